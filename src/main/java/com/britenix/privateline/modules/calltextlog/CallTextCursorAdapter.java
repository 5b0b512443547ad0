/*
 * Binds rows of a cursor that mixes call-log rows and SMS rows into list items, and tells the two
 * kinds apart only by column count: a row whose cursor has exactly
 * CallTextLogManager.SMS_FIELDS.length columns is an SMS, and any other row is a call. getView
 * first walks the whole cursor with calculateIndexes to find where each kind starts, then moves
 * back to the requested position and binds that row. bindView looks the number up in the phone
 * contacts and the hot list, and from that sets the title, section header, background, text
 * colours, time and message text. Views must come from newView, which attaches the
 * CallTextLogItemWrapper tag that bindView reads.
 */
package com.britenix.privateline.modules.calltextlog;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.britenix.privateline.R;
import com.britenix.privateline.data.ContactData;
import com.britenix.privateline.utils.HotContactsUtils;
import com.britenix.privateline.utils.PhoneContactsUtils;

import java.util.Calendar;

public class CallTextCursorAdapter extends SimpleCursorAdapter {
	private String voiceMailNumber;
	public static final String N_A = "N/A";

	private CallTextLogManager callTextLogManager;
	private Context context;
	private int layout;

	/**
	 * These hold the positions of the first call row and the first SMS row, or -1 when that kind
	 * is absent. bindView shows a section header only on these rows.
	 */
	private int callIndex = -1;
	private int textIndex = -1;

	boolean showOnlyHotlist = false;

	public CallTextCursorAdapter(Context context, int layout, Cursor c, boolean showOnlyHotlist) {
		// The empty from/to arrays mean SimpleCursorAdapter maps no columns itself, so all binding
		// happens in bindView.
		super(context, layout, c, new String[] {}, new int[] {});
		callTextLogManager = new CallTextLogManager(context);
		this.context = context;
		this.layout = layout;
		this.showOnlyHotlist = showOnlyHotlist;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The voicemail number is read once here, and every voicemail button in the list calls it.
		voiceMailNumber = tm.getVoiceMailNumber();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);
		CallTextLogItemWrapper callTextLogItemWrapper = new CallTextLogItemWrapper(view);
		view.setTag(callTextLogItemWrapper);
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// calculateIndexes leaves the cursor past its last row, so the moveToPosition below must
		// come after it.
		calculateIndexes();

		if (!getCursor().moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}
		View view;
		// A recycled convertView already carries the wrapper tag from newView, so only fresh rows
		// go through newView.
		if (convertView == null) {
			view = newView(context, getCursor(), parent);
		} else {
			view = convertView;
		}
		bindView(view, context, getCursor());
		return view;
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// At this point getCursor() still returns the cursor being replaced. getView recomputes
		// the indexes on each call.
		calculateIndexes();
		super.changeCursor(cursor);
	}

	/**
	 * Walks every row once and records the first position of each kind. For example, three call
	 * rows followed by two SMS rows give callIndex 0 and textIndex 3. In a MergeCursor the column
	 * count is that of the sub-cursor holding the current row, which is what lets this test
	 * separate the kinds.
	 */
	private void calculateIndexes() {
		textIndex = -1;
		callIndex = -1;
		boolean callFound = false, textFound = false;
		int index = 0;
		if (getCursor().moveToFirst()) {
			do {
				if (getCursor().getColumnCount() == CallTextLogManager.SMS_FIELDS.length && !textFound) {
					textIndex = index;
					textFound = true;
				}
				if (getCursor().getColumnCount() != CallTextLogManager.SMS_FIELDS.length && !callFound) {
					callIndex = index;
					callFound = true;
				}
				index++;
			} while (getCursor().moveToNext());
		}
	}

	private void setCallListener(View view, final String telNumber) {
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// ACTION_CALL places the call at once and is used only for the voicemail button.
				// The dial listener below instead opens the dialer with the number filled in.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + telNumber));
				context.startActivity(intent);
			}
		});
	}

	private void setDialListener(View view, final String telNumber) {
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + telNumber));
				context.startActivity(intent);
			}
		});
	}

	private void setSmsListener(View view, final String telNumber) {
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The smsto: URI opens a message composer addressed to the number.
				Uri uri = Uri.parse("smsto:" + telNumber);
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				context.startActivity(intent);
			}
		});
	}

	public void bindView(View view, final Context context, final Cursor c) {
		CallTextLogItemWrapper callTextLogItemWrapper = (CallTextLogItemWrapper) view.getTag();
		int count = c.getColumnCount();
		String numberColumnName = "";
		if (count == CallTextLogManager.SMS_FIELDS.length) {
			numberColumnName = CallTextLogManager.SMS_ADDRESS;
		} else {
			numberColumnName = CallLog.Calls.NUMBER;
		}

		int numberCol = c.getColumnIndex(numberColumnName);
		String number = c.getString(numberCol);// Person address or sendto
												// address

		String titleText = N_A;

		boolean inHotlist = false;

		// If no contact matches, the title stays N/A and the row is treated as outside the hot
		// list.
		ContactData contactData = PhoneContactsUtils.getContactDataByPhoneNumber(context.getContentResolver(), number);

		if (contactData != null) {
			titleText = contactData.getName();
			inHotlist = HotContactsUtils.isContactInHotList(context.getContentResolver(), contactData.getLookupKey());
		}

		// Only in hot-list mode do the icons act as buttons. SMS rows get a reply button and no
		// voicemail button, while call rows get a dial button plus a voicemail button.
		if (showOnlyHotlist) {
			ImageView vmail = (ImageView) view.findViewById(R.id.voice_mail);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			if (count == CallTextLogManager.SMS_FIELDS.length) {
				vmail.setVisibility(View.GONE);
				setSmsListener(icon, number);
				icon.setImageResource(R.drawable.button_sms_selector);
			} else {
				vmail.setVisibility(View.VISIBLE);
				setCallListener(vmail, voiceMailNumber);
				setDialListener(icon, number);
				icon.setImageResource(R.drawable.button_call_selector);
			}
		}
		// section header
		TextView headerView = (TextView) view.findViewById(R.id.log_list_header);
		// Each kind gets one heading, above its first row. Other rows hide the header, which also
		// clears a header left on a recycled view.
		if (count == CallTextLogManager.SMS_FIELDS.length) {
			if (textIndex != -1 && c.getPosition() == textIndex) {
				headerView.setText(R.string.calltext_log_missed_texts);
				headerView.setVisibility(View.VISIBLE);
			} else {
				headerView.setVisibility(View.GONE);
			}
		} else {
			if (callIndex != -1 && c.getPosition() == callIndex) {
				headerView.setText(R.string.calltext_log_missed_calls);
				headerView.setVisibility(View.VISIBLE);
			} else {
				headerView.setVisibility(View.GONE);
			}
		}

		// listview background
		if (inHotlist && !showOnlyHotlist) {
			view.setBackgroundResource(R.drawable.row);
		} else if (!showOnlyHotlist) {
			view.setBackgroundResource(android.R.color.transparent);
		}

		callTextLogItemWrapper.getTitle().setText(titleText);

		// Rows outside the hot list use grey text. Hot-list rows use a white title and message
		// with black time and number, except in hot-list mode, where no colour is set here.
		if (!inHotlist) {
			callTextLogItemWrapper.getTitle().setTextColor(Color.rgb(0x3a, 0x3a, 0x3a));
			callTextLogItemWrapper.getTime().setTextColor(Color.rgb(0x59, 0x59, 0x59));
			callTextLogItemWrapper.getNumber().setTextColor(Color.rgb(0x59, 0x59, 0x59));
			callTextLogItemWrapper.getSmsText().setTextColor(Color.rgb(0x59, 0x59, 0x59));
		} else if (!showOnlyHotlist) {
			callTextLogItemWrapper.getTitle().setTextColor(Color.rgb(0xff, 0xff, 0xff));
			callTextLogItemWrapper.getTime().setTextColor(Color.rgb(0x0, 0x0, 0x0));
			callTextLogItemWrapper.getNumber().setTextColor(Color.rgb(0x0, 0x0, 0x0));
			callTextLogItemWrapper.getSmsText().setTextColor(Color.rgb(0xff, 0xff, 0xff));
		}

		// Field 1 reads the same number column as above: address for SMS rows and number for call
		// rows.
		callTextLogItemWrapper.getNumber().setText(getValue(c, 1));

		// The date column holds milliseconds since the epoch in both the call log and the SMS
		// inbox.
		long longTime = Long.parseLong(getValue(c, 2));
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(longTime);
		// TIME_FORMAT gives a 12-hour time with an AM/PM marker, for example "03:07 PM".
		String time = (String) DateFormat.format(CallTextLogManager.TIME_FORMAT, calendar);
		callTextLogItemWrapper.getTime().setText(time);

		// The message view is hidden on call rows, which also clears text left over from a
		// recycled SMS row.
		if (c.getColumnCount() == CallTextLogManager.SMS_FIELDS.length) {
			callTextLogItemWrapper.getSmsText().setText(getValue(c, 3));
			callTextLogItemWrapper.getSmsText().setVisibility(View.VISIBLE);
		} else {
			callTextLogItemWrapper.getSmsText().setVisibility(View.GONE);
		}
	}

	// field: 0 = name, 1 = number, 2 = date, 3 = sms body
	public String getValue(Cursor c, int field) {
		// Maps a field number to the column name for this row's kind. For SMS rows field 0 gives
		// the address, since SMS_FIELDS has no name column.
		String columnName = "";
		int count = c.getColumnCount();
		switch (field) {
		case 0: {
			if (count == CallTextLogManager.SMS_FIELDS.length) {
				columnName = CallTextLogManager.SMS_ADDRESS;
			} else {
				columnName = CallLog.Calls.CACHED_NAME;
			}
			break;
		}
		case 1: {
			if (count == CallTextLogManager.SMS_FIELDS.length) {
				columnName = CallTextLogManager.SMS_ADDRESS;
			} else {
				columnName = CallLog.Calls.NUMBER;
			}
			break;
		}
		case 2: {
			if (count == CallTextLogManager.SMS_FIELDS.length) {
				columnName = CallTextLogManager.SMS_DATE;
			} else {
				columnName = CallLog.Calls.DATE;
			}
			break;
		}
		case 3: {
			// Case 3 falls into the default branch, which only breaks, so columnName stays
			// SMS_BODY. bindView requests field 3 only for SMS rows.
			columnName = CallTextLogManager.SMS_BODY;
		}
		default:
			break;
		}
		// Any other field leaves columnName empty.
		int columnIndex = c.getColumnIndex(columnName);
		return c.getString(columnIndex);
	}
}
