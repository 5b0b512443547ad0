/*
 * Reads the system contacts provider and turns rows into ContactData and PhoneData objects. Public
 * methods search by lookup key, contact URI or phone number: each builds a URI or selection,
 * queries through the given ContentResolver, maps rows with the private cursor readers and closes
 * the cursor before returning. Each projection matches its reader: getContactsProjection pairs
 * with getContactDataFromCursor, and getPhoneProjection with getPhoneDataFromCursor. No match
 * gives null for single objects, arrays and the per-key phone list, an empty list from
 * getLookupsWithVoiceMail, and an empty string from getLookUpByNumber.
 */
package com.britenix.privateline.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.britenix.privateline.R;
import com.britenix.privateline.data.ContactData;
import com.britenix.privateline.data.PhoneData;

import java.util.ArrayList;
import java.util.List;

/**
 * PhoneContactsUtils - Various methods to query the contacts content provider.
 */
public class PhoneContactsUtils {

    private PhoneContactsUtils() {
        throw new AssertionError();
    }





    /**
     * Builds a contact URI from the lookup key and delegates to getContactDataByUri, so the result
     * is null when the key resolves to no contact.
     */
    public static ContactData getContactDataByLookup(ContentResolver cr, String lookup) {

        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookup);

        ContactData result = getContactDataByUri(cr, contactUri);

        return result;
    }


    /**
     * Reads only the first row the URI returns, using the contacts projection. Any URI passed here
     * must expose those four contact columns, or getContactDataFromCursor throws.
     */
    public static ContactData getContactDataByUri(ContentResolver cr, Uri contactUri) {

        Cursor cursor = cr.query(contactUri,
                getContactsProjection(),
                null,
                null,
                null);

        ContactData result = null;
        if (cursor.moveToFirst()) {
            result = getContactDataFromCursor(cursor);
        }

        cursor.close();
        return result;
    }


    /**
     * Returns every phone row stored under one lookup key, in the order the provider returns them.
     * When there are none it returns null rather than an empty list, so a caller must check for
     * null before reading an element.
     */
    public static List<PhoneData> getPhoneDataByLookup(ContentResolver cr, String lookup) {


        List<PhoneData> result = null;

        // retrieve the list of phones
        Cursor cursor = getPhoneCursorByLookup(cr, lookup);

        if (cursor.getCount() > 0) {
            result = new ArrayList<>(cursor.getCount());

            // Moving by index instead of moveToNext keeps the loop independent of where the cursor
            // starts.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                PhoneData phoneData = getPhoneDataFromCursor(cursor);

                result.add(phoneData);
            }
        }
        cursor.close();

        return result;
    }


    /**
     * Fetches phone rows for many contacts in one query by putting the quoted keys inside an IN
     * clause, so no selection arguments are passed. Example: keys a and b give LOOKUP_KEY IN
     * ('a','b'). Rows for all keys land in one array with no grouping by key, and the result is
     * null when none match.
     */
    public static PhoneData[] getPhoneDataByLookup(ContentResolver cr, String[] lookups) {

        Uri contactsUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        // retrieve the list of phones
        String selection = ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY
                + " IN (" + buildArrayString(lookups) + ") ";


        Cursor cursor = cr.query(
                contactsUri,
                getPhoneProjection(),
                selection,
                null,
                null);

        PhoneData[] result = null;
        if (cursor.getCount() > 0) {
            result = new PhoneData[cursor.getCount()];

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                PhoneData phoneData = getPhoneDataFromCursor(cursor);

                result[i] = phoneData;
            }
        }

        cursor.close();

        return result;
    }




    /**
     * Uses the same IN-clause pattern against the contacts table, returning one ContactData per
     * returned row, or null when there are none.
     */
    public static ContactData[] getContactDatasByLookups(ContentResolver cr, String[] lookups) {

        Uri lookupsUri = ContactsContract.Contacts.CONTENT_URI;

        // retrieve the list of contacts
        String selection = ContactsContract.Contacts.LOOKUP_KEY
                + " IN (" + buildArrayString(lookups) + ") ";


        Cursor cursor = cr.query(
                lookupsUri,
                getContactsProjection(),
                selection,
                null,
                null);

        ContactData[] result = null;


        int count = cursor.getCount();
        if (count > 0) {
            result =  new ContactData[count];

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                ContactData contactData = getContactDataFromCursor(cursor);

                result[i] = contactData;
            }
        }

        cursor.close();

        return result;
    }





    /**
     * Checks if a particular phone number is in Contacts Content Provider.
     *
     * @param cr           Content resolver to use.
     * @param phoneNumber Phone number to check.
     * @return false if it is unknown number (not in Contacts Content Provider), true otherwise.
     */
    public static boolean isPhoneNumberInContact(ContentResolver cr, String phoneNumber) {
        // The number is URI-encoded before it is appended to the PhoneLookup filter URI, so
        // characters such as + or # stay part of the path. Any returned row makes the result true.
        boolean result = false;

        // define the columns I want the query to return
        String[] projection = new String[]{
                ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.LOOKUP_KEY,
                ContactsContract.PhoneLookup.NUMBER};


        // encode the phone number and build the filter URI
        Uri contactUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));


        Cursor cursor = cr.query(contactUri,
                projection,
                null, null, null);

        // do we have resulting rows?
        if (cursor.getCount() > 0) {
            result = true;
        }
        cursor.close();

        return result;
    }





    /**
     * Searches by number through the PhoneLookup filter URI, as isPhoneNumberInContact does, but
     * reads the first match into a ContactData with the contacts projection. Returns null when no
     * contact has that number.
     */
    public static ContactData getContactDataByPhoneNumber(ContentResolver cr, String phoneNumber) {
        ContactData result = null;


        // encode the phone number and build the filter URI
        Uri contactUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));


        Cursor cursor = cr.query(contactUri,
                getContactsProjection(),
                null, null, null);

        if (cursor.moveToFirst()) {
            result = getContactDataFromCursor(cursor);
        }
        cursor.close();


        return result;
    }


    /**
     * Collects the lookup keys of every contact whose send-to-voicemail flag is 1. Unlike the
     * other queries, it returns an empty list rather than null when no contact is flagged.
     */
    public static List<String> getLookupsWithVoiceMail(ContentResolver cr) {

        // define the columns I want the query to return
        String[] projection = new String[]{
                ContactsContract.Contacts.LOOKUP_KEY
        };


        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, projection,
                ContactsContract.Contacts.SEND_TO_VOICEMAIL + " = 1", null, null);

        List<String> result = new ArrayList<>(cursor.getCount());

        if (cursor.moveToFirst()) {
            // do we have resulting rows?

            for (int i = 0; i < cursor.getCount(); i++) {
                // moveToFirst before the loop and moveToNext at the end of each pass keep the
                // cursor on row i, so the count-bounded loop reads each row once.
                String lookup = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));

                result.add(lookup);

                cursor.moveToNext();
            }
        }
        cursor.close();

        return result;
    }




    /**
     * Reads the first PhoneLookup match directly, using the column names of its own projection
     * instead of getPhoneDataFromCursor. The type integer is mapped to a label resource the same
     * way as for phone rows, and the result is null when nothing matches.
     */
    public static PhoneData getPhoneDataByPhoneNumber(ContentResolver cr, String phoneNumber) {
        PhoneData result = null;

        // define the columns I want the query to return
        String[] projection = new String[]{
                ContactsContract.PhoneLookup.LOOKUP_KEY,
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.SEND_TO_VOICEMAIL,
                ContactsContract.PhoneLookup.HAS_PHONE_NUMBER,
                ContactsContract.PhoneLookup.TYPE,
                ContactsContract.PhoneLookup.NUMBER,
        };


        // encode the phone number and build the filter URI
        Uri contactUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));

        Cursor cursor = cr.query(contactUri, projection, null, null, null);

        if (cursor.moveToFirst()) {
            String lookup = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY));
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.NUMBER));
            int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.PhoneLookup.TYPE));

            result = new PhoneData(lookup, number, getTypeLabelResource(type));
        }
        cursor.close();

        return result;
    }



    /**
     * Finds a lookup key by exact text equality on the stored number, so formatting must match: a
     * number saved with spaces or dashes does not match the same digits without them. Returns the
     * empty string when no row matches and the first row's key when several do.
     */
    public static String getLookUpByNumber(ContentResolver cr, String phoneNumber) {
        String result = "";

        Cursor lookUpNumberCursor = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                getLookupProjection(),
                 ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
                new String[]{phoneNumber}, null);

        // do we have resulting rows?
        if (lookUpNumberCursor.moveToFirst()){
            result = lookUpNumberCursor.
                    getString(lookUpNumberCursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.LOOKUP_KEY));
        }

        lookUpNumberCursor.close();

        return  result;
    }




    /**
     * Precondition: the cursor is on a row and includes the lookup, number and type columns that
     * getPhoneProjection supplies.
     */
    private static PhoneData getPhoneDataFromCursor(Cursor cursor) {
        String lookup = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
        String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));


        PhoneData phoneData = new PhoneData(lookup, number, PhoneContactsUtils.getTypeLabelResource(type));

        return phoneData;
    }


    /**
     * Returns an open cursor over one key's phone rows, and the caller is responsible for closing
     * it.
     */
    private static Cursor getPhoneCursorByLookup(ContentResolver cr, String lookup) {
        Uri contactsUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        // retrieve the list of phones
        String selection = ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + " = ?";

        String[] selectionArgs = new String[] {lookup};


        Cursor cursor = cr.query(
                contactsUri,
                getPhoneProjection(),
                selection,
                selectionArgs,
                null);
        return cursor;
    }




    /**
     * Builds the body of an SQL IN list by quoting each value and doubling any single quote inside
     * it. Example: {"ab", "c'd"} gives 'ab','c''d'. A null or empty array gives the empty string,
     * and a null element becomes the text null.
     */
    public static String buildArrayString(String[] ids) {
        StringBuilder result = new StringBuilder();
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                result.append((i == 0) ? "'" : ",'");
                // double single quotes so a value cannot break out of the SQL literal
                result.append(String.valueOf(ids[i]).replace("'", "''")).append("'");
            }
        }
        return result.toString();
    }


    /**
     * These are the columns getContactDataFromCursor reads; dropping one makes that reader throw.
     */
    private static String[] getContactsProjection() {
        String[] projection = new String[]{
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.SEND_TO_VOICEMAIL,
                ContactsContract.Contacts.HAS_PHONE_NUMBER};

        return projection;
    }


    /**
     * These are the columns getPhoneDataFromCursor reads, plus the data row id.
     */
    private static String[] getPhoneProjection() {
        String[] projection = new String[] {
                ContactsContract.Data._ID,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE
        };

        return projection;
    }



    private static String[] getLookupProjection() {
        String[] projection = new String[]{
                ContactsContract.PhoneLookup.LOOKUP_KEY
        };

        return projection;
    }




    /**
     * getColumnIndexOrThrow makes a missing column fail with IllegalArgumentException. The
     * constructor takes hasPhoneNumber before ifSendToVoiceMail, the reverse of the order they are
     * read here.
     */
    private static ContactData getContactDataFromCursor(Cursor cursor) {
        String lookup = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY));
        String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
        int ifSendToVoiceMail = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.SEND_TO_VOICEMAIL));
        int hasPhoneNumber = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));

        ContactData result = new ContactData(lookup, name, hasPhoneNumber, ifSendToVoiceMail);
        return result;
    }




    /**
     * Returns the string resource that best describes the given
     * {@link android.provider.ContactsContract.CommonDataKinds.Phone} type. Will always return a valid resource.
     */
    private static int getTypeLabelResource(Integer type) {

        // Starting from the other label means a null type also yields a valid resource.
        int res = R.string.type_other;

        if (type == null) {
            return res;
        }

        switch (type) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                res = R.string.type_assistant;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                res = R.string.type_callback;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                res = R.string.type_car;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                res = R.string.type_company_main;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                res = R.string.type_fax_home;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                res = R.string.type_fax_work;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                res = R.string.type_home;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                res = R.string.type_isdn;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                res = R.string.type_main;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
                res = R.string.type_mms;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                res = R.string.type_mobile;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                res = R.string.type_other;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                res = R.string.type_other_fax;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                res = R.string.type_pager;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                res = R.string.type_radio;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
                res = R.string.type_telex;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                res = R.string.type_tty_tdd;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                res = R.string.type_work;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                res = R.string.type_work_mobile;
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                res = R.string.type_work_pager;
                break;
            // Any type not listed above, such as the custom type, maps to the custom label.
            default:
                res = R.string.type_custom;
                break;

        }
        return res;
    }
}
