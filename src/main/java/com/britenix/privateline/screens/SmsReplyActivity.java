/*
 * Reply screen opened with the sender's number and name as extras. Send passes the typed text to
 * SmsUtils for that number and closes; cancel closes without sending.
 */
package com.britenix.privateline.screens;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.britenix.privateline.R;
import com.britenix.privateline.utils.SmsUtils;

public class SmsReplyActivity extends Activity {

	private TextView mName;
	private TextView mNumber;
	
	private EditText mMessage;
	
	private Button mCancel;
	private Button mSend;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_sms_reply);

		initialize();
	}
	
	private void initialize() {
		mName = (TextView) findViewById(R.id.tvName);
		mNumber = (TextView) findViewById(R.id.tvNumber);
		mMessage = (EditText) findViewById(R.id.etMessage);
		mCancel = (Button) findViewById(R.id.btnCancel);
		mSend = (Button) findViewById(R.id.btnSend);
		
		// Final so the send listener can capture it; read with the same extra keys that
		// SmsDialogActivity writes.
		final String number = getIntent().getStringExtra(getString(R.string.extra_tag_number));
		String name = getIntent().getStringExtra(getString(R.string.extra_tag_name));
		
		// A missing or empty name hides the name view; SmsDialogActivity passes N_A for unmatched
		// senders, so that text appears as the name.
		if(TextUtils.isEmpty(name)) {
			mName.setVisibility(View.GONE);
		} else {
			mName.setText(name);
		}
		mNumber.setText(number);
		
		mSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String message = mMessage.getText().toString();
				// Empty input is refused with a toast and the screen stays open; any non-empty
				// text, even one made only of spaces, is sent and the activity finishes.
				if(!TextUtils.isEmpty(message)) {
					SmsUtils.sendSmsMessage(SmsReplyActivity.this, number, message);
					finish();
				} else {
					Toast.makeText(SmsReplyActivity.this, "You can't send empty message!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
