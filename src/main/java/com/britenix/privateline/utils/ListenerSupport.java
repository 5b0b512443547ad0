package com.britenix.privateline.utils;

/**
 * Interface for listener support.
 *
 */
public interface ListenerSupport<T>
{
    /**
     * Registers a listener to receive the implementer's events.
     */
    public void addListener(T listener);
    public void removeListener(T listener);
}
