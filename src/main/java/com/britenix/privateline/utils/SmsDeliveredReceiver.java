/*
 * Logs the outcome of an SMS delivery report, taken from the result code set on the broadcast
 * rather than from the intent.
 */
package com.britenix.privateline.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Logs the delivery result of sent sms messages.
 */
public class SmsDeliveredReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = SmsDeliveredReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other result code is ignored without a log line.
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                Log.d(LOG_TAG, "SMS was delivered");
                break;
            case Activity.RESULT_CANCELED:
                Log.d(LOG_TAG, "SMS was not delivered");
                break;
        }
    }

}
