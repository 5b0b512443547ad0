/*
 * Sets the send-to-voicemail flag on system contacts through ContentResolver updates: for one
 * contact by lookup key, for a given set of lookup keys, or for every contact not on the hot list.
 * The bulk path reads lookup keys from the HotContactsReader provider, turns them and any extra
 * keys into quoted SQL IN or NOT IN clauses, and updates ContactsContract.Contacts with 1 or 0
 * from ForwardingOption. All entry points are static, and the class cannot be instantiated.
 */
package com.britenix.privateline.modules.calls;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.britenix.privateline.provider.HotContactsReader;
import com.britenix.privateline.utils.Config;

public class VoiceMailForwarder {

	private static final String LOG_TAG = "VoiceMailForwarder";

	/**
	 * Throws, so even a reflective call to this constructor fails.
	 */
	private VoiceMailForwarder() {
		throw new AssertionError();
	}

	public static void setForwardingYesByLookup(ContentResolver cr,
			String lookup) {
		setForwardingForContactByLookup(cr, lookup, ForwardingOption.YES);
	}

	public static void setForwardingNoByLookup(ContentResolver cr, String lookup) {
		setForwardingForContactByLookup(cr, lookup, ForwardingOption.NO);
	}

	public static void setForwardingYes(ContentResolver cr) {
		// A null list skips the extra exclusion, so only hot-list contacts are left out of the
		// update.
		setForwardingForNotHotContacts(cr, ForwardingOption.YES, null);
	}

	/**
	 * Contacts whose lookups are passed here are kept out of the update, so they keep their
	 * current voicemail flag.
	 */
	public static void setForwardingNo(ContentResolver cr, String[] lookupsWithVM) {
		setForwardingForNotHotContacts(cr, ForwardingOption.NO, lookupsWithVM);
	}

	public static void setForwardingYesForLookups(ContentResolver cr,
			String[] lookups) {
		int numberOfRowsUpdated = 0;
		ContentValues values = createForwardingContentValues(ForwardingOption.YES);

		// Example: keys a and b give LOOKUP_KEY IN ('a','b' ), so only those two contacts get flag
		// 1.
		String whereStr = buildWhereStringLookups(lookups);
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		numberOfRowsUpdated = cr.update(uri, values, whereStr, null);

		if (Config.IF_SHOW_DEBUG_LOGS) {
			Log.d(LOG_TAG, "numberOfRowsUpdated = " + numberOfRowsUpdated);
		}
	}

	private static void setForwardingForNotHotContacts(ContentResolver cr,
			ForwardingOption forwardingOption, String[] lookupsWithVM) {

		if (Config.IF_SHOW_DEBUG_LOGS) {
			Log.d(LOG_TAG, "setForwardingForNotHotContacts, value = "
					+ forwardingOption.getValue());
		}

		Cursor hotContactsCursor = cr.query(HotContactsReader.Contacts.CONTENT_URI,
				new String[] { HotContactsReader.Contacts.LOOKUP_KEY }, null, null, null);

		// This is false when the hot list is empty, and then no hot-list NOT IN clause is added.
		boolean hasHotlistContacts = hotContactsCursor.moveToFirst();

		int numberOfRowsUpdated = 0;
		ContentValues values = createForwardingContentValues(forwardingOption);

		Uri uri = ContactsContract.Contacts.CONTENT_URI;

		String whereStr = "";
		if (hasHotlistContacts) {
			whereStr = buildWhereString(hotContactsCursor);
		}
		// The extra exclusion applies only to NO, and with YES a non-null list is ignored.
		// Example: hot keys a and b plus voicemail key c give LOOKUP_KEY NOT IN ('a','b' ) AND
		// LOOKUP_KEY NOT IN ('c' ).
		if (lookupsWithVM != null
				&& forwardingOption.equals(ForwardingOption.NO)) {
			// AND is needed only when a hot-list clause came first.
			if (!whereStr.equals("")) {
				whereStr += " AND ";
			}
			whereStr += buildWhereStringVM(lookupsWithVM);
		}

		numberOfRowsUpdated = cr.update(uri, values, whereStr, null);
		hotContactsCursor.close();

		if (Config.IF_SHOW_DEBUG_LOGS) {
			Log.d(LOG_TAG, "numberOfRowsUpdated = " + numberOfRowsUpdated);
		}
	}

	private static void setForwardingForContactByLookup(ContentResolver cr,
			String lookup, ForwardingOption forwardingOption) {

		if (Config.IF_SHOW_DEBUG_LOGS) {
			Log.d(LOG_TAG, "setForwardingForContactByLookup, lookup = "
					+ lookup + " value = " + forwardingOption.getValue());
		}

		// A lookup URI names a single contact, so the update needs no selection.
		Uri uri = Uri.withAppendedPath(
				ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookup);
		ContentValues values = createForwardingContentValues(forwardingOption);

		int numberOfRowsUpdated = cr.update(uri, values, null, null);
		if (Config.IF_SHOW_DEBUG_LOGS) {
			Log.d(LOG_TAG,
					"setForwardingForContactByLookup, numberOfRowsUpdated = "
							+ numberOfRowsUpdated);
		}
	}

	private static String buildWhereString(Cursor hotContactsCursor) {

		StringBuilder builder = new StringBuilder();
		builder.append(ContactsContract.Contacts.LOOKUP_KEY).append(" NOT IN (");

		// Walks the cursor by position and reads the lookup column each time; the first key opens
		// with a quote, and later ones are preceded by a comma.
		for (int i = 0; i < hotContactsCursor.getCount(); i++) {
			hotContactsCursor.moveToPosition(i);
			String contactKey = hotContactsCursor
					.getString(hotContactsCursor
							.getColumnIndex(HotContactsReader.Contacts.LOOKUP_KEY));
			builder.append(i == 0 ? "'" : ",'").append(escapeSql(contactKey)).append("'");
		}

		builder.append(" )");

		String whereString = builder.toString();
		if (Config.IF_SHOW_DEBUG_LOGS) {
			Log.d(LOG_TAG, "whereString : " + whereString);
		}
		return whereString;
	}

	private static String buildWhereStringVM(String[] lookupsWithVM) {

		StringBuilder builder = new StringBuilder();
		builder.append(ContactsContract.Contacts.LOOKUP_KEY).append(" NOT IN (");

		for (int i = 0; i < lookupsWithVM.length; i++) {
			// Uses the same quoting as buildWhereString, but over an array instead of a cursor.
			builder.append(i == 0 ? "'" : ",'").append(escapeSql(lookupsWithVM[i]))
					.append("'");
		}

		builder.append(" )");

		String whereString = builder.toString();
		if (Config.IF_SHOW_DEBUG_LOGS) {
			Log.d(LOG_TAG, "whereString : " + whereString);
		}
		return whereString;
	}

	private static String buildWhereStringLookups(String[] lookups) {

		StringBuilder builder = new StringBuilder();
		builder.append(ContactsContract.Contacts.LOOKUP_KEY).append(" IN (");

		for (int i = 0; i < lookups.length; i++) {
			builder.append(i == 0 ? "'" : ",'").append(escapeSql(lookups[i])).append("'");
		}

		builder.append(" )");

		String whereString = builder.toString();
		if (Config.IF_SHOW_DEBUG_LOGS) {
			Log.d(LOG_TAG, "whereString : " + whereString);
		}
		return whereString;
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		// Example: O'Neil becomes O''Neil, and a null value is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	private static ContentValues createForwardingContentValues(
			ForwardingOption forwardingOption) {

		ContentValues values = new ContentValues();
		// Stores 1 for YES or 0 for NO under SEND_TO_VOICEMAIL, and this one column is all that
		// each update writes.
		values.put(ContactsContract.Contacts.SEND_TO_VOICEMAIL, forwardingOption.getValue());
		return values;
	}

}
