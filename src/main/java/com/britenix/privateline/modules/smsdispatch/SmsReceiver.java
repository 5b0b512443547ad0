package com.britenix.privateline.modules.smsdispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import com.britenix.privateline.modules.manager.HotlineDispatcher;
import com.britenix.privateline.utils.Config;

/**
 * Receives incoming texts and hands each one, its parts joined, to the dispatcher as one SmsEvent.
 */
public class SmsReceiver extends BroadcastReceiver {

	private static final String LOG_TAG = "SmsReceiver";
	private final HotlineDispatcher mDispatcher;

	public SmsReceiver(HotlineDispatcher dispatcher) {
		mDispatcher = dispatcher;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null || messages.length == 0) {
			return;
		}
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : messages) {
			body.append(message.getMessageBody());
		}
		SmsEvent smsEvent = new SmsEvent(messages[0].getOriginatingAddress(), body.toString());
		if (Config.IF_SHOW_DEBUG_LOGS) {
			Log.d(LOG_TAG, "onReceive: " + smsEvent);
		}
		mDispatcher.performSmsReceived(smsEvent);
	}

	/**
	 * Registers for incoming texts; pair each start with stopReceive using the same instance.
	 */
	public static void startReceive(Context context, SmsReceiver smsReceiver) {
		context.registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
	}

	public static void stopReceive(Context context, SmsReceiver smsReceiver) {
		context.unregisterReceiver(smsReceiver);
	}
}
