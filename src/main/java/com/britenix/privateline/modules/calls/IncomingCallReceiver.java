/*
 * Broadcast receiver that, on each intent, reads the current call state from TelephonyManager
 * rather than from the intent. When the phone is ringing, it sends a CallEvent with the number
 * from the intent's "incoming_number" extra to the HotlineDispatcher. The dispatcher comes in
 * through the constructor, so instances are created and registered from code.
 */
package com.britenix.privateline.modules.calls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.britenix.privateline.modules.manager.HotlineDispatcher;
import com.britenix.privateline.utils.Config;

public class IncomingCallReceiver extends BroadcastReceiver {

	private static final String LOG_TAG = "IncomingCallReceiver";
	private final HotlineDispatcher mDispatcher;
	
	public IncomingCallReceiver(HotlineDispatcher dispatcher) {
		mDispatcher =  dispatcher;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// This line is logged on every broadcast, outside the debug-log switch.
		Log.d(LOG_TAG, "isOrderedBroadcast() " + isOrderedBroadcast());

		String stateName;
		int state = telephony.getCallState();
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			stateName = "STATE_IDLE";
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			stateName = "STATE_OFFHOOK";
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			stateName = "STATE_RINGING";
			// The number comes from the broadcast's extras, not from TelephonyManager, which only
			// supplies the state.
			String incomingNumber = intent.getExtras().getString(
					"incoming_number");
			CallEvent callEvent = new CallEvent(incomingNumber);
			mDispatcher.performCallReceived(callEvent);
			break;
		default:
			stateName = "STATE_UNKNOWN";
		}
		if (Config.IF_SHOW_DEBUG_LOGS) {
			Log.d(LOG_TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			Log.d(LOG_TAG, "onCallStateChanged: state: " + stateName);
		}
	}
}
