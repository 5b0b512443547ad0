/*
 * Builds content-provider queries for incoming and missed calls and for inbox SMS newer than a
 * start time, optionally limited to the numbers of hot-list contacts. getHotContactsNumbers turns
 * hot-list lookup keys into digit strings, and the two where-builders turn those into LIKE
 * clauses. getMergedCursor joins both results into one cursor with the call rows first and the SMS
 * rows after. The SMS query's fixed projection, SMS_FIELDS, is what lets CallTextCursorAdapter
 * tell the two kinds of rows apart.
 */
package com.britenix.privateline.modules.calltextlog;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.britenix.privateline.data.PhoneData;
import com.britenix.privateline.utils.Config;
import com.britenix.privateline.utils.HotContactsUtils;
import com.britenix.privateline.utils.PhoneContactsUtils;

public class CallTextLogManager {
	private Context context;
	private static final String LOG_TAG = "CallTextLogManager";

	public static final Uri SMS_CONTENT_URI = Uri.parse("content://sms");
	public static final Uri SMS_INBOX_CONTENT_URI = Uri.withAppendedPath(SMS_CONTENT_URI, "inbox");

	public static final String SMS_ID = "_id";// The _id of the message
	public static final String SMS_THREAD_ID = "thread_id";// The thread_id of
															// the message
	// The address of the other party
	public static final String SMS_ADDRESS = "address";
	public static final String SMS_PERSON = "person";// sender
	// The date the message was received
	public static final String SMS_DATE = "date";

	// The body of the message
	public static final String SMS_BODY = "body";

	public static final String TIME_FORMAT = "hh:mm aaa";

	public CallTextLogManager(Context context) {
		this.context = context;
	}

	public Cursor getCallLogCursor(long startTime, boolean showHotlistOnly) {
		ContentResolver cr = context.getContentResolver();
		String[] hotContactsPhoneNumbers = getHotContactsNumbers(cr);
		String where = buildWhereConditionForCalls(startTime, showHotlistOnly, hotContactsPhoneNumbers);
		if (Config.IF_SHOW_DEBUG_LOGS) {
			Log.d(LOG_TAG, where);
		}
		String orderBy = CallLog.Calls.DEFAULT_SORT_ORDER;
		// A null projection returns every call-log column.
		Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, where, null, orderBy);
		return c;
	}

	public Cursor getTextLogCursor(long startTime, boolean showHotlistOnly) {
		ContentResolver cr = context.getContentResolver();
		String[] hotContactsPhoneNumbers = getHotContactsNumbers(cr);
		String where = buildWhereConditionForSms(startTime, showHotlistOnly, hotContactsPhoneNumbers);
		Log.d(LOG_TAG, "whereCondition: " + where);
		// CallLog.Calls.DEFAULT_SORT_ORDER sorts by the date column, newest first. The SMS table
		// uses the same column name, so the order applies here too.
		String orderBy = CallLog.Calls.DEFAULT_SORT_ORDER;
		Cursor c = context.getContentResolver().query(SMS_INBOX_CONTENT_URI, SMS_FIELDS, where, null, orderBy);
		return c;
	}

	public Cursor getMergedCursor(long startTime, boolean showHotlistOnly) {
		Cursor c1 = getCallLogCursor(startTime, showHotlistOnly);
		Cursor c2 = getTextLogCursor(startTime, showHotlistOnly);
		// Call rows come first in the merged cursor, then SMS rows.
		Cursor[] cursors = { c1, c2 };
		Cursor mergedCursor = new MergeCursor(cursors);
		return mergedCursor;
	}

	/**
	 * Its length is the column count that CallTextCursorAdapter uses to recognise SMS rows.
	 */
	public static final String[] SMS_FIELDS = new String[] { SMS_ID, SMS_THREAD_ID, SMS_ADDRESS, SMS_PERSON, SMS_DATE, SMS_BODY };

	private String buildWhereConditionForSms(long startTime, boolean showHotlistOnly, String[] hotContactsPhoneNumber) {
		StringBuilder sb = new StringBuilder();
		// startTime is compared with the message date in milliseconds, so a startTime of 0 keeps
		// every message.
		sb.append(startTime).append(" < ").append(SMS_DATE).append(" ");
		if (showHotlistOnly) {
			// With no hot numbers, a single placeholder number keeps the AND clause in place, so
			// hot-list mode never widens to all messages. Only addresses matching that digit
			// string pass.
			if (hotContactsPhoneNumber.length == 0) {
				hotContactsPhoneNumber = new String[] { Integer.toString(Integer.MAX_VALUE) };
			}
			if (hotContactsPhoneNumber.length > 0) {
				sb.append(" AND (");
				for (int i = 0; i < hotContactsPhoneNumber.length; i++) {
					// Each number yields two patterns: an exact match, and one starting with '_',
					// which in SQL LIKE matches any single leading character. For example, the hot
					// number 15551234567 matches both "15551234567" and "+15551234567".
					sb.append(SMS_ADDRESS).append(" LIKE '").append(hotContactsPhoneNumber[i]).append("' ");
					sb.append("OR ").append(SMS_ADDRESS).append(" LIKE '_").append(hotContactsPhoneNumber[i]).append("' ");
					if (i < hotContactsPhoneNumber.length - 1) {
						sb.append("OR ");
					}
				}
				sb.append(")");
			}
		}
		return (sb.toString());
	}

	private String buildWhereConditionForCalls(long startTime, boolean showHotlistOnly, String[] hotContactsPhoneNumber) {
		StringBuilder sb = new StringBuilder();
		// Besides the date filter, only missed and incoming calls are kept.
		sb.append(startTime).append(" < ").append(CallLog.Calls.DATE).append(" AND (").append(CallLog.Calls.TYPE).append(" = ").append(CallLog.Calls.MISSED_TYPE)
				.append(" OR ").append(CallLog.Calls.TYPE).append(" = ").append(CallLog.Calls.INCOMING_TYPE).append(") ");
		if (showHotlistOnly) {
			if (hotContactsPhoneNumber.length == 0) {
				hotContactsPhoneNumber = new String[] { Integer.toString(Integer.MAX_VALUE) };
			}
			if (hotContactsPhoneNumber.length > 0) {
				sb.append(" AND (");
				for (int i = 0; i < hotContactsPhoneNumber.length; i++) {
					sb.append(CallLog.Calls.NUMBER).append(" LIKE '").append(hotContactsPhoneNumber[i]).append("' ");
					// This applies the same two-pattern match as buildWhereConditionForSms to the
					// call number.
					sb.append("OR ").append(CallLog.Calls.NUMBER).append(" LIKE '_").append(hotContactsPhoneNumber[i]).append("' ");
					if (i < hotContactsPhoneNumber.length - 1) {
						sb.append("OR ");
					}
				}
				sb.append(")");
			}
		}
		return (sb.toString());
	}

	private String[] getHotContactsNumbers(ContentResolver cr) {
		String[] hotContactLookupKeys = HotContactsUtils.getAllHotContactLookups(cr);
		PhoneData[] phoneData = PhoneContactsUtils.getPhoneDataByLookup(cr, hotContactLookupKeys);
		String[] numbers = new String[0];
		// When no phone data comes back, an empty array is returned.
		if (phoneData != null) {
			numbers = new String[phoneData.length];

			for (int i = 0; i < phoneData.length; i++) {
				// Separators such as spaces and dashes are stripped and a leading '+' is dropped,
				// so stored numbers with a '+' are caught by the '_' pattern. For example, "+1
				// 555-123" becomes "1555123".
				String phoneNumber = PhoneNumberUtils.stripSeparators(phoneData[i].getPhoneNumber());

				if (phoneNumber.length() > 0 && phoneNumber.charAt(0) == '+') {
					phoneNumber = phoneNumber.substring(1);
				}
				numbers[i] = phoneNumber;
			}
			return numbers;
		} else {
			return numbers;
		}
	}
}
