/*
 * Incoming-SMS screen that reads an SmsEvent from the intent and shows the sender's number,
 * contact name, phone type and message, with a sliding drawer for replying. Closing the drawer
 * opens SmsReplyActivity for the sender. If that has not happened within SMS_DIALOG_DELAY_SEC
 * seconds, a delayed task finishes the screen and, for senders in the hot list, opens
 * LogOverlayActivity. The swiped flag and the callback removal in onDestroy keep the delayed task
 * from acting once the user has moved on. A single vibration runs on creation when the
 * configuration has vibrate turned on.
 */
package com.britenix.privateline.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.britenix.privateline.R;
import com.britenix.privateline.data.ContactData;
import com.britenix.privateline.data.PhoneData;
import com.britenix.privateline.modules.calltextlog.CallTextCursorAdapter;
import com.britenix.privateline.modules.settings.DefaultConfiguration;
import com.britenix.privateline.modules.smsdispatch.SmsEvent;
import com.britenix.privateline.utils.HotContactsUtils;
import com.britenix.privateline.utils.PhoneContactsUtils;

public class SmsDialogActivity extends Activity {

	private static final int SMS_REQUEST_CODE = 24;

	/**
	 * Length of the single vibration in milliseconds.
	 */
	private static final int SMS_VIBRATE_MILISEC = 500;

	/**
	 * Seconds before the delayed task runs; runOpenOverlayTask turns 10 into 10000 ms.
	 */
	private static final int SMS_DIALOG_DELAY_SEC = 10;

	private TextView mName;
	private TextView mNumber;
	private TextView mMessage;
	private TextView mType;

	private String mNameValue;
	private String mNumberValue;

	private Handler mHandler;

	private SlidingDrawer mSlider;

	/**
	 * Set once the drawer is closed; the delayed task checks it and does nothing after a reply has
	 * been started.
	 */
	private boolean swiped = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_sms_dialog);

		initialize();

		runOpenOverlayTask();
	}

	private void initialize() {
		mName = (TextView) findViewById(R.id.tvName);
		mNumber = (TextView) findViewById(R.id.tvNumber);
		mType = (TextView) findViewById(R.id.tvType);
		mMessage = (TextView) findViewById(R.id.tvMessage);

		mHandler = new Handler();

		mSlider = (SlidingDrawer) findViewById(R.id.slidingDrawer);

		// Toggled before the listeners are registered, so this initial change of state reaches
		// neither of them.
		mSlider.toggle();
		mSlider.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			public void onDrawerClosed() {
				onUnlock();
			}
		});

		mSlider.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				// Any later opening of the drawer hides it.
				mSlider.setVisibility(View.GONE);
			}
		});

		// Without an event extra every field stays blank and mNumberValue stays null, and that
		// null is what reaches the reply screen and the later contact lookup.
		SmsEvent smsEvent = getIntent().getParcelableExtra(getString(R.string.extra_tag_sms_event));

		if (smsEvent != null) {
			mNumberValue = smsEvent.getAddress();
			mNumber.setText(smsEvent.getAddress());
			mMessage.setText(smsEvent.getMessage());
			ContactData contactData = PhoneContactsUtils.getContactDataByPhoneNumber(this.getContentResolver(),
					mNumberValue);
			if (contactData != null) {
				mNameValue = contactData.getName();
			} else {
				// N_A marks an unmatched sender; IconMenuActivity greys rows with this title.
				mNameValue = CallTextCursorAdapter.N_A;
			}

			// After the N_A fallback, the name is empty only when the matched contact's name is
			// empty or null, and then the name view is hidden.
			if (TextUtils.isEmpty(mNameValue)) {
				mName.setVisibility(View.GONE);
			} else {
				mName.setText(mNameValue);
			}

			PhoneData phoneData = PhoneContactsUtils.getPhoneDataByPhoneNumber(this.getContentResolver(), mNumberValue);

			if (phoneData != null) {
				// The type value is used as a string resource id and shown upper-cased; when no
				// phone data is found, the type view keeps its layout text.
				String typeValue = getString(phoneData.getType()).toUpperCase();

				if (TextUtils.isEmpty(typeValue)) {
					mType.setVisibility(View.GONE);
				} else
					mType.setText(typeValue);
			}
		}
	}

	/**
	 * Hands the number and name to the reply screen, then finishes so this dialog does not stay
	 * behind it.
	 */
	public void onUnlock() {
		swiped = true;

		Intent replyIntent = new Intent(this, SmsReplyActivity.class);
		replyIntent.putExtra(getString(R.string.extra_tag_number), mNumberValue);
		replyIntent.putExtra(getString(R.string.extra_tag_name), mNameValue);

		startActivity(replyIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Removing the pending task keeps it from running after the activity is gone.
		mHandler.removeCallbacks(mRunOverlayTask);
		super.onDestroy();
	}

	/**
	 * Left empty, so the back key does not dismiss this screen.
	 */
	public void onBackPressed() {

	}

	private Runnable mRunOverlayTask = new Runnable() {
		public void run() {
			// Skipped once the user has swiped to reply.
			if (!swiped) {
				openOverlay();
			}
		}
	};

	private void runOpenOverlayTask() {
		// Removing any earlier posting leaves just one delayed task pending.
		mHandler.removeCallbacks(mRunOverlayTask);
		long expireMillis = SMS_DIALOG_DELAY_SEC * 1000; // sec to milisec
		mHandler.postDelayed(mRunOverlayTask, expireMillis);

		// A new DefaultConfiguration is created here only to read the vibrate setting.
		boolean isVibrate = new DefaultConfiguration(this).isVibrateOn();
		if (isVibrate) {
			Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vb.vibrate(SMS_VIBRATE_MILISEC);
		}
	}

	private void openOverlay() {
		// Looks up the sender again; unknown senders and contacts outside the hot list simply end
		// the screen.
		ContactData data = PhoneContactsUtils.getContactDataByPhoneNumber(getContentResolver(), mNumberValue);
		if (data != null) {
			boolean isContactInHotList = HotContactsUtils.isContactInHotList(getContentResolver(), data.getLookupKey());
			if (isContactInHotList) {
				Intent dialogIntent = new Intent(this, LogOverlayActivity.class);
				startActivity(dialogIntent);
			}
		}
		// Runs in every case, whether or not the overlay was started.
		finish();
	}
}
