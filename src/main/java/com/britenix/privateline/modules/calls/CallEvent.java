/*
 * Mutable carrier for an incoming call's number, passed from the call listeners to the
 * HotlineDispatcher.
 */
package com.britenix.privateline.modules.calls;

public class CallEvent {

	private String mIncomingNumber;

	public CallEvent(String inComingNumber) {
		mIncomingNumber = inComingNumber;
	}

	public String getIncomingNumber() {
		return mIncomingNumber;
	}

	public void setIncomingNumber(String mIncomingNumber) {
		this.mIncomingNumber = mIncomingNumber;
	}

}
