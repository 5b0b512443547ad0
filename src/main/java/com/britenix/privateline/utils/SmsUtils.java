/*
 * Sends a text message through the default SmsManager and attaches PendingIntents for the SENT and
 * DELIVERED actions, so the send and delivery results come back as broadcasts.
 */
package com.britenix.privateline.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;

public class SmsUtils {

    private static final String LOG_TAG = "SmsHelper";

    public static final String SENT = "SMS_SENT";
    public static final String DELIVERED = "SMS_DELIVERED";

    public SmsUtils() {
        throw new AssertionError();
    }

    public static void sendSmsMessage(Context context, String destinationNumber, String text) {


        SmsManager sm = SmsManager.getDefault();

        if (sm != null) {
            // Sent as a single part; the SENT and DELIVERED receivers get its results.
            sm.sendTextMessage(destinationNumber, null, text, createResultIntent(context, SENT),
                    createResultIntent(context, DELIVERED));
        } else {
            Log.e(LOG_TAG, "SmsManager = null! ");
        }
    }

    private static PendingIntent createResultIntent(Context context, String action) {
        // setPackage limits the result broadcast to this app. With request code 0, only the action
        // tells the two PendingIntents apart, so each send reuses the same pair.
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

}
