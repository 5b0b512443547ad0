package com.britenix.privateline.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britenix.privateline.HotlineApplication;
import com.britenix.privateline.R;
import com.britenix.privateline.modules.calls.CallEvent;
import com.britenix.privateline.modules.calls.VoiceMailUtils;
import com.britenix.privateline.modules.manager.HotlineListener;
import com.britenix.privateline.modules.manager.HotlineManager;
import com.britenix.privateline.modules.smsdispatch.SmsEvent;
import com.britenix.privateline.utils.DialogUtils;

/**
 * Hot mode tab: starts and stops hot mode, shows its state, opens the text prompt for incoming
 * texts and the log overlay for logged hotlist calls.
 */
public class HotModeActivity extends Activity implements HotlineListener {

	private TextView mModeIndicator;
	private Button mModeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotmode);

		mModeIndicator = (TextView) findViewById(R.id.tvModeIndicator);
		mModeButton = (Button) findViewById(R.id.btnMode);
		mModeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (getHotlineManager().isDone()) {
					getHotlineManager().startService();
				} else {
					getHotlineManager().stopService();
				}
			}
		});

		getHotlineManager().addListener(this);
		updateMode();
	}

	@Override
	protected void onDestroy() {
		getHotlineManager().removeListener(this);
		super.onDestroy();
	}

	private void updateMode() {
		boolean on = !getHotlineManager().isDone();
		mModeIndicator.setText(on ? R.string.tv_main_hotmode_on : R.string.tv_main_hotmode_off);
		mModeButton.setText(on ? R.string.btn_main_hotmode_stop : R.string.btn_main_hotmode_start);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.hotmod_options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_voicemail) {
			startActivity(VoiceMailUtils.createVoiceMailIntent(this));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// While hot mode runs, back shows the back-button dialog in place of leaving.
		if (getHotlineManager().isDone())
			super.onBackPressed();
		else
			showDialog(DialogUtils.DLG_BACK_BTN);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return id == DialogUtils.DLG_BACK_BTN ? DialogUtils.createBackBtnDialog(this) : null;
	}

	@Override
	public void onCallReceived(CallEvent event) {
	}

	@Override
	public void onSmsReceived(SmsEvent smsEvent) {
		Intent intent = new Intent(this, SmsDialogActivity.class);
		intent.putExtra(getString(R.string.extra_tag_sms_event), smsEvent);
		startActivity(intent);
	}

	@Override
	public void onServiceStarted() {
		updateMode();
	}

	@Override
	public void onServiceStopped() {
		updateMode();
	}

	@Override
	public void onLogCursorChanged(Cursor cursor, boolean showSmsChanges, boolean showCallChanges) {
		if (cursor.getCount() > 0) {
			startActivity(new Intent(this, LogOverlayActivity.class));
		}
	}

	private HotlineManager getHotlineManager() {
		return ((HotlineApplication) getApplication()).getHotlineManager();
	}
}
