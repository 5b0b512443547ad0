/*
 * Logs the outcome of an SMS send attempt, taken from the result code set on the broadcast rather
 * than from the intent's contents.
 */
package com.britenix.privateline.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;

/**
 * Logs the send result of sms messages.
 */
public class SmsSentReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = SmsSentReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Handles success and four SmsManager error codes. Any other code falls through and
        // nothing is logged.
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                Log.d(LOG_TAG, "SMS  was sent");
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                Log.d(LOG_TAG, "Generic failure");
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                Log.d(LOG_TAG, "No service");
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                Log.d(LOG_TAG, "Null PDU");
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                Log.d(LOG_TAG, "Radio off");
                break;
        }
    }

}
