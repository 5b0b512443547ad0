/*
 * Turns a mostly horizontal left-to-right fling into one SwipeListener.onSwipe call and ignores
 * every other fling. The fling is always reported as not consumed.
 */
package com.britenix.privateline.utils;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Class that handles different gestures in Viewers of contact and call.
 */
public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private static final String LOG_TAG = MyGestureDetector.class.getSimpleName();

	private static final int SWIPE_MAX_OFF_PATH = 250;
    private final SwipeListener mSwipeListener;

    public MyGestureDetector(SwipeListener mSwipeListener) {
        this.mSwipeListener = mSwipeListener;
    }

    @Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		try {
			// Example: a fling from (50,300) to (200,320) drifts 20 vertically, which is within
			// 250, and moves 150 horizontally, which exceeds 100. With a speed above 200 it
			// triggers onSwipe.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH){
                return false;
            }

			if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                mSwipeListener.onSwipe();
			}
		} catch (Exception e) {
            Log.e(LOG_TAG, "Exception in onFling, e = " + e.getMessage(), e);
		}
		return false;
	}

}
