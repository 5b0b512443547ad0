package com.britenix.privateline.utils;

import android.content.Context;
import android.telephony.SmsManager;
import android.util.Log;

public class SmsUtils {

    private static final String LOG_TAG = "SmsHelper";

    public static final String SENT = "SMS_SENT";
    public static final String DELIVERED = "SMS_DELIVERED";

    /**
     * Constructor throws so the class is used only through its static methods.
     */
    public SmsUtils() {
        throw new AssertionError();
    }

    public static void sendSmsMessage(Context context, String destinationNumber, String text) {


        SmsManager sm = SmsManager.getDefault();

        if (sm != null) {
            // Sent as a single part with no sent or delivery intents, so the SENT and DELIVERED
            // receivers get no result for this message.
            sm.sendTextMessage(destinationNumber, null, text, null, null);
        } else {
            Log.e(LOG_TAG, "SmsManager = null! ");
        }
    }

}
