package com.britenix.privateline.utils;

/**
 * Listener for swipe events in Viewers.
 *
 */
public interface SwipeListener {
    /**
     * Called when a left-to-right swipe is detected.
     */
    public void onSwipe();
}
