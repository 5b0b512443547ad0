package com.android.internal.telephony;

/**
 * Stand-in for the phone's internal telephony interface, which the SDK does not publish: only the
 * call the manager makes. The phone (or the host's stand-in phone) hands in the implementation.
 */
public interface ITelephony {

    /**
     * Ends the ringing or active call; true when a call was ended.
     */
    boolean endCall();
}
