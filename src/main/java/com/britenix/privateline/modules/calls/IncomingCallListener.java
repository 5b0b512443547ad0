/*
 * Telephony listener that turns a ringing call into a CallEvent for the HotlineDispatcher.
 * startListen registers an instance with the TelephonyManager for call-state changes and
 * stopListen removes it, and both go through process. Only the ringing state reaches the
 * dispatcher; idle, off-hook and unknown states just get a name for the debug log.
 */
package com.britenix.privateline.modules.calls;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.britenix.privateline.modules.manager.HotlineDispatcher;
import com.britenix.privateline.utils.Config;

public class IncomingCallListener extends PhoneStateListener {

	private static final String LOG_TAG = "IncomingCallListener";
	private final HotlineDispatcher mDispatcher;

	public IncomingCallListener(HotlineDispatcher dispatcher) {
		mDispatcher = dispatcher;
	}

	@Override
	public void onMessageWaitingIndicatorChanged(boolean mwi) {
		super.onMessageWaitingIndicatorChanged(mwi);
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);

		String stateName;
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			stateName = "STATE_IDLE";
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			stateName = "STATE_OFFHOOK";
			break;
		// Only this state builds a CallEvent, carrying the number the platform reports, and it is
		// handed to the dispatcher before any logging happens.
		case TelephonyManager.CALL_STATE_RINGING:
			stateName = "STATE_RINGING";
			CallEvent callEvent = new CallEvent(incomingNumber);
			mDispatcher.performCallReceived(callEvent);
			break;
		default:
			stateName = "STATE_UNKNOWN";
		}

		if (Config.IF_SHOW_DEBUG_LOGS) {
			Log.d(LOG_TAG, "--------------------------------------");
			Log.d(LOG_TAG, "onCallStateChanged: tel:" + incomingNumber
					+ "; state: " + stateName);
		}
	}

	public static void startListen(Context context,
			IncomingCallListener phoneCallListener) {
		process(context, phoneCallListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * LISTEN_NONE removes the registration only for the listener instance passed in, so this must
	 * be the same object that was given to startListen.
	 */
	public static void stopListen(Context context,
			IncomingCallListener phoneCallListener) {
		process(context, phoneCallListener, PhoneStateListener.LISTEN_NONE);
	}

	private static void process(Context context,
			IncomingCallListener phoneCallListener, int listenEvent) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneCallListener, listenEvent);
	}

}
