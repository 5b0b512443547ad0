/*
 * Sends the configured notification text by SMS to each hot-list contact whose notify option is
 * on. sendNotifications walks a HotContactsUtils cursor of those contacts and resolves each lookup
 * key to phone rows through PhoneContactsUtils. It then reads the message from
 * DefaultConfiguration and hands the number and text to SmsUtils.
 */
package com.britenix.privateline.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.britenix.privateline.data.PhoneData;
import com.britenix.privateline.modules.settings.DefaultConfiguration;
import com.britenix.privateline.provider.HotContactsReader;

import java.util.List;

/**
 * Utils for sending notifications during incoming call.
 *
 */
public class HotNotificationUtils {
    private static final String LOG_TAG = HotNotificationUtils.class.getSimpleName();



    private HotNotificationUtils() {
        throw new AssertionError();
    }

    public static void sendNotifications(Context context) {
        ContentResolver cr = context.getContentResolver();



        // Only rows whose notify option equals NotifyOption.ON come back, so contacts left at the
        // OFF value set on insert get no message.
        Cursor cursor = HotContactsUtils.getHotContactsWithNotificationsCursor(cr);

        while (cursor.moveToNext()) {
            String lookup = cursor.getString(cursor.getColumnIndex(HotContactsReader.Contacts.LOOKUP_KEY));

            List<PhoneData> phoneDatas = PhoneContactsUtils.getPhoneDataByLookup(cr, lookup);

            // A null list means the contact has no phone rows, and the contact is skipped.
            // Otherwise only the first number, in provider order, gets the message.
            if (phoneDatas != null) {
                PhoneData phoneData  = phoneDatas.get(0);
                String phoneNumber = phoneData.getPhoneNumber();

                if (!TextUtils.isEmpty(phoneNumber)) {
                    DefaultConfiguration defaultConfiguration = new DefaultConfiguration(context);
                    String messageText =  defaultConfiguration.getNotificationText();

                    // An empty notification text means nothing is sent or logged for this contact.
                    if (!TextUtils.isEmpty(messageText)) {
                        if (Config.IF_SHOW_DEBUG_LOGS) {
                            Log.d(LOG_TAG, "SENDING A NOTIFICATION SMS MESSAGE" + "["  +
                                    "number: " + phoneNumber + ", text: " + messageText  + " ]");
                        }

                        SmsUtils.sendSmsMessage(context, phoneNumber, messageText);
                    }
                }
            }


        }

        cursor.close();
    }
}
