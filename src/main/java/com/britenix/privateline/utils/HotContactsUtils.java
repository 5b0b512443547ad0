package com.britenix.privateline.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.britenix.privateline.data.HotContactData;
import com.britenix.privateline.data.NotifyOption;
import com.britenix.privateline.data.PhoneData;
import com.britenix.privateline.provider.HotContactsReader;

/**
 * HotContactsUtils - Various methods to interact with the Hotlist content provider.
 * Hotlist contacts can be added, retrieved, edited or removed.
 *
 */
public class HotContactsUtils {

    private static final String LOG_TAG = "HotListActivity";


    /**
     * Static helpers only; the constructor throws so the class is never instantiated.
     */
    private HotContactsUtils() {
        throw new AssertionError();
    }



    /**
     * Returns every hot-list row with id, lookup key and notify option; the caller must close the
     * cursor.
     */
    public static Cursor getAllHotContactsCursor(ContentResolver cr) {
        Cursor cursor = cr.query(HotContactsReader.Contacts.CONTENT_URI,
                getHotContactsProjection(),
                null,
                null,
                null);

        return cursor;
    }

    /**
     * Retrieves hot-list contact by id.
     *
     * @param cr        Content resolver to use.
     * @param contactId Contact's id.
     * @return HotContact if such exists in hot list, null otherwise.
     */
    public static HotContactData getHotContactDataById(ContentResolver cr, long contactId) {
        HotContactData hotlist = null;

        // Construct a content provider URI for this particular hot contact id
        Uri contactUri = Uri.withAppendedPath(HotContactsReader.Contacts.CONTENT_URI,
                String.valueOf(contactId));

        Cursor cur = cr.query(contactUri,
                getHotContactsProjection(),
                null,
                null,
                null);

        // With no matching row the cursor is empty and null is returned.
        if (cur.moveToFirst()) {
            hotlist = getHotContactDataFromCursor(cur);
        }
        cur.close();

        return hotlist;
    }

    /**
     * Reads the row at the cursor's current position; the caller must already have moved it onto a
     * row.
     */
    private static HotContactData getHotContactDataFromCursor(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID));
        String lookupKey = cursor.getString(cursor.getColumnIndexOrThrow(HotContactsReader.Contacts.LOOKUP_KEY));
        int notifyInt = cursor.getInt(cursor.getColumnIndexOrThrow(HotContactsReader.Contacts.NOTIFY_OPTION));

        HotContactData result = new HotContactData(id, lookupKey, notifyInt);

        return result;
    }

    /**
     * Returns a cursor over hot-list contacts that have notifications turned on.
     *
     * @param cr Content resolver to use.
     * @return cursor over the matching hot-list contacts.
     */
    public static Cursor getHotContactsWithNotificationsCursor(ContentResolver cr) {
        // The value is passed as a bound argument, so it needs no quoting in the SQL text.
        String selection = HotContactsReader.Contacts.NOTIFY_OPTION +
                " = ?";

        // Only rows whose stored notify option equals the ON value match.
        String[] selectionArgs = {String.valueOf(NotifyOption.ON.getValue())};

        Cursor cursor = cr.query(HotContactsReader.Contacts.CONTENT_URI,
                getHotContactsProjection(),
                selection,
                selectionArgs,
                null);

        return cursor;
    }


    /**
     * Checks if Contact is in the hot list.
     *
     * @param cr            Content resolver to use.
     * @param contactLookup Contact's lookup key
     * @return true if Contact is present in the hot list, false otherwise.
     */
    public static boolean isContactInHotList(ContentResolver cr, String contactLookup) {
        String selection = HotContactsReader.Contacts.LOOKUP_KEY +
                " = ?";

        String[] selectionArgs = {contactLookup};

        Cursor cursor = cr.query(HotContactsReader.Contacts.CONTENT_URI,
                getHotContactsProjection(),
                selection,
                selectionArgs,
                null);

        boolean result = false;

        // do we have resulting rows?
        if (cursor.getCount() > 0) {
            result = true;
        }
        cursor.close();

        return result;
    }



    /**
     * Matches by phone number, not lookup key: every phone of every hot-list contact is compared
     * and any match gives true.
     */
    public static boolean isNumberInHotList(ContentResolver cr, String phoneNumber) {
        boolean result = false;

        String[] lookupKeys = getAllHotContactLookups(cr);

        // With no hot-list rows the lookup array is null, which buildArrayString turns into an
        // empty IN list.
        PhoneData[] plist = PhoneContactsUtils.getPhoneDataByLookup(cr, lookupKeys);

        if (plist != null) {
            for (int i = 0; i < plist.length; i++) {
                PhoneData phoneData = plist[i];
                String number = phoneData.getPhoneNumber();

                Log.d("TESTING", "Number 1: " + phoneNumber);
                Log.d("TESTING", "Number 2: " + number);

                // PhoneNumberUtils.compare tolerates formatting differences, so "+1 555 0100" can
                // equal "5550100".
                if (PhoneNumberUtils.compare(phoneNumber, number)) {
                    result = true;
                }
            }
        }

        return result;

    }




    /**
     * Returns null rather than an empty array when the hot list is empty; callers must check for
     * null.
     */
    public static String[] getAllHotContactLookups(ContentResolver cr) {
       String[] projection = {
                HotContactsReader.Contacts.LOOKUP_KEY
        };

        Cursor cursor = cr.query(HotContactsReader.Contacts.CONTENT_URI,
                projection,
                null,
                null,
                null);

        String[] result = null;

        int count = cursor.getCount();
        // do we have resulting rows?
        if (count > 0) {
            // Sized from getCount before iterating, so the loop fills exactly count slots.
            result = new String[count];
            int i = 0;
            while (cursor.moveToNext()) {

                String lookup = cursor.getString(cursor.getColumnIndex(HotContactsReader.Contacts.LOOKUP_KEY));
                result[i] = lookup;
                i++;
            }

        }
        cursor.close();

        return result;
    }


    /**
     * Updates notify option for HotContact by its id.
     *
     * @param cr            Content resolver to use.
     * @param contactId Contact's hot-list id
     * @param notifyOption New notify option.
     */
    public static void setHotContactNotifyOptionById(ContentResolver cr, int contactId,
                                                     NotifyOption notifyOption) {
        ContentValues values = new ContentValues();
        values.put(HotContactsReader.Contacts.NOTIFY_OPTION, notifyOption.getValue());


        // Matches on the hot-list row id, not on a contacts lookup key; nothing changes if no row
        // has that id.
        cr.update(HotContactsReader.Contacts.CONTENT_URI, values,
                BaseColumns._ID + " = ?", new String[]{String.valueOf(contactId)});

    }



    /**
     * Updates notify option for HotContact by its lookup.
     *
     * @param cr            Content resolver to use.
     * @param lookup     Contact's unique lookup
     * @param notifyOption New notify option.
     */
    public static void setHotContactNotifyOptionByLookup(ContentResolver cr, String lookup,
                                                     NotifyOption notifyOption) {
        ContentValues values = new ContentValues();
        values.put(HotContactsReader.Contacts.NOTIFY_OPTION, notifyOption.getValue());


        // Every hot-list row sharing this lookup key gets the new option.
        cr.update(HotContactsReader.Contacts.CONTENT_URI, values,
                HotContactsReader.Contacts.LOOKUP_KEY + " = ?", new String[]{lookup});

    }



    /**
     * Deletes hotlist contact by its id.
     * @param cr            Content resolver to use.
     * @param contactId            Contact's id.
     * @return The number of rows deleted (should be 1 or 0).
     */
    public static int deleteHotContactById(ContentResolver cr, long contactId) {
        if (Config.IF_SHOW_DEBUG_LOGS) {
        Log.d(LOG_TAG, "deleteContactById : " + contactId);
        }

        // Setup the selection clause and selection arguments
        String where = BaseColumns._ID +
                " = ?";

        String[] selectionArgs = {String.valueOf(contactId)};

        // The selection pins the delete to one id, so at most the single row with that id is
        // removed.
        int rowsDeleted = cr.delete(HotContactsReader.Contacts.CONTENT_URI,
                where,
                selectionArgs);

        return rowsDeleted;
    }


    /**
     * Add new HotContact to Hot List.
     * @param cr            Content resolver to use.
     * @param lookup Contact's unique lookup
     * @return Uri of the added contact.
     */
    public static Uri addHotContact(ContentResolver cr, String lookup) {

        // Inserts the parameters into a ContentValues object
        ContentValues values = new ContentValues();
        // Nothing checks whether the lookup key is already listed, so calling twice adds two rows.
        values.put(HotContactsReader.Contacts.LOOKUP_KEY, lookup);
        // New entries start with notifications off.
        values.put(HotContactsReader.Contacts.NOTIFY_OPTION,
                NotifyOption.OFF.getValue());

        // Inserts the row into your table
        Uri hotContactUri = cr.insert(HotContactsReader.Contacts.CONTENT_URI, values);

        return hotContactUri;
    }





    /**
     * Column order here is what getHotContactDataFromCursor expects to find by name; all three
     * must be present since it uses getColumnIndexOrThrow.
     */
    private static String[] getHotContactsProjection() {
        String[] projection = new String[]{
                BaseColumns._ID,
                HotContactsReader.Contacts.LOOKUP_KEY,
                HotContactsReader.Contacts.NOTIFY_OPTION,
        };

        return projection;
    }

}
