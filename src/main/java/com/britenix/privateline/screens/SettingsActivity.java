/*
 * Preference screen showing the service expire time and notification text as summaries, refreshing
 * each when DefaultConfiguration reports its key as changed. It registers with the configuration
 * in onCreate, and unregisters and frees it in onDestroy. Notification text over 160 characters is
 * refused: the last accepted text is put back and a toast is shown. While the manager is not done,
 * back switches to the hot mode tab and opens the back-button dialog.
 */
package com.britenix.privateline.screens;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.britenix.privateline.HotlineApplication;
import com.britenix.privateline.R;
import com.britenix.privateline.data.ExpireType;
import com.britenix.privateline.modules.settings.ConfigurationChangeListener;
import com.britenix.privateline.modules.settings.DefaultConfiguration;
import com.britenix.privateline.modules.settings.TimeEntry;
import com.britenix.privateline.utils.DialogUtils;

public class SettingsActivity extends PreferenceActivity implements ConfigurationChangeListener {

	DefaultConfiguration configuration;
	private String oldNotificationText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.options);

		configuration = new DefaultConfiguration(this);
		configuration.addListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Captures the current text before the controls refresh, so a too-long value found later
		// can be reverted to it.
		oldNotificationText = configuration.getNotificationText();
		initControls();
	}

	@Override
	protected void onDestroy() {
		configuration.removeListener(this);
		configuration.free();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(String key) {
		// Changes to any other key leave the summaries as they are.
		if (DefaultConfiguration.SERVICE_EXPIRE_TIME.equals(key)) {
			initServiceExpireTimeControl();
		} else if (DefaultConfiguration.NOTIFICATION_TEXT.equals(key)) {
			initNotificationTextControl();
		}
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		// While the service is running, back switches to the hot mode tab and shows the back-button
		// dialog.
		if (getHotlineApp().getHotlineManager().isDone())
			super.onBackPressed();
		else {
			// The tab switch runs on every back press, not only when the dialog is first created.
			HotlineTabActivity.setCurrentTab(this, HotlineTabActivity.TAB_HOTMODE);
			showDialog(DialogUtils.DLG_BACK_BTN);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DialogUtils.DLG_BACK_BTN:
			dialog = DialogUtils.createBackBtnDialog(this);
			break;

		default:
			break;
		}
		return dialog;
	}
	
	private HotlineApplication getHotlineApp() {
		return (HotlineApplication) getApplication();
	}

	private void initControls() {
		initServiceExpireTimeControl();
		initNotificationTextControl();
		initRingerVibrateControl();
	}

	private void initServiceExpireTimeControl() {
		ExpireType serviceExpireTime = configuration.getServiceExpireType();
		TimeEntry timeEntry = new TimeEntry(serviceExpireTime.getExpireMin());
		Preference preference = findPreference(DefaultConfiguration.SERVICE_EXPIRE_TIME);
		// The summary shows the expire type's minutes as formatted by TimeEntry.getHoursMinutes.
		preference.setSummary(timeEntry.getHoursMinutes());
	}

	private void initNotificationTextControl() {

		String notificationText = configuration.getNotificationText();
		// A 161-character text is reverted to the previous accepted one with a toast; a text of
		// exactly 160 characters is kept and becomes the new fallback.
		if (notificationText.length() > 160) {
			notificationText = oldNotificationText;
			Toast.makeText(this, getString(R.string.msg_large_notification), Toast.LENGTH_LONG).show();
		} else
			oldNotificationText = notificationText;
		EditTextPreference preference = (EditTextPreference) findPreference(DefaultConfiguration.NOTIFICATION_TEXT);
		preference.setSummary(notificationText);
		// Writing the text back keeps the edit field in step with the summary, including after a
		// revert.
		preference.setText(notificationText);
	}

	private void initRingerVibrateControl() {
	}
}
