/*
 * Implements Configuration on top of the app's default SharedPreferences, reading each setting by
 * key and falling back to a default held as a string resource. The constructor registers this
 * object with the preferences, and each preference change is forwarded by key to every listener
 * added through addListener. Call free() once the object is no longer needed so it stops receiving
 * preference changes.
 */
package com.britenix.privateline.modules.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.britenix.privateline.R;
import com.britenix.privateline.data.ExpireType;

import java.util.ArrayList;
import java.util.List;

public class DefaultConfiguration implements Configuration, SharedPreferences.OnSharedPreferenceChangeListener {

	public static final String SERVICE_EXPIRE_TIME = "service_expire_time";

	public static final String CALLS_BLOCKED = "calls_blocked";

	public static final String TEXTS_BLOCKED = "texts_blocked";

	public static final String RINGER_OFF = "ringer_off";

	public static final String VIBRATE = "vibrate";

	public static final String NOTIFICATION_TEXT = "notification_text";

	private final Context context;

	private final SharedPreferences preferences;

	/**
	 * Listeners are called in the order added; a listener added twice is called twice, and
	 * removeListener drops only its first occurrence.
	 */
	private List<ConfigurationChangeListener> changeListeners;

	public DefaultConfiguration(Context context) {

		changeListeners = new ArrayList<ConfigurationChangeListener>();

		this.context = context;
		preferences =
			   PreferenceManager.getDefaultSharedPreferences(this.context);

		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	private String getDefSettingValue(int resourceId) {
		return context.getResources().getString(resourceId);
	}

	private boolean getDefSettingBooleanValue(int resourceId) {
		// The default resource must hold text such as "true"; any other text, case ignored, parses
		// to false.
		return Boolean.parseBoolean(context.getResources().getString(resourceId));
	}


	private String getStringSettingValue(String key, int defaultValue) {
		return preferences.getString(key, getDefSettingValue(defaultValue));
	}

	private boolean getBooleanSettingValue(String key, int defaultValue) {
		return preferences.getBoolean(key,
			   getDefSettingBooleanValue(defaultValue));
	}

	@Override
	public ExpireType getServiceExpireType() {
        // The expiry is stored as a string preference, so it is parsed here; non-numeric text
        // throws NumberFormatException.
        int value = Integer.parseInt(getStringSettingValue(SERVICE_EXPIRE_TIME,
                R.string.def_service_expire_time));
		return ExpireType.lookupExpireTime(value);
	}

	@Override
	public int getServiceExpireTime() {
        // Same stored value as getServiceExpireType, returned as the raw number rather than mapped
        // through ExpireType.
        int value = Integer.parseInt(getStringSettingValue(SERVICE_EXPIRE_TIME,
			   R.string.def_service_expire_time));
		return value;
	}

	@Override
	public boolean isCallBlocked() {
		return getBooleanSettingValue(CALLS_BLOCKED, R.string.def_blocked_hotlist_calls);
	}

	@Override
	public boolean isTextBlocked() {
		return getBooleanSettingValue(TEXTS_BLOCKED, R.string.def_blocked_hotlist_texts);
	}

	@Override
	public boolean isRingerOn() {
		// The stored flag records that the ringer is off, so it is negated: a stored true gives
		// false.
		return !getBooleanSettingValue(RINGER_OFF, R.string.def_ringer_off);
	}

	@Override
	public boolean isVibrateOn() {
		return getBooleanSettingValue(VIBRATE, R.string.def_vibrate);
	}

	@Override
	public String getNotificationText() {
		return getStringSettingValue(NOTIFICATION_TEXT,
			   R.string.def_notification_text);
	}

	@Override
	public void removeListener(ConfigurationChangeListener listener) {

		if (listener != null) {

			changeListeners.remove(listener);
		}
	}

	@Override
	public void addListener(ConfigurationChangeListener listener) {

		if (listener != null) {

			changeListeners.add(listener);
		}
	}

	private void notifyListeners(String key) {

		// Each listener receives the same key, one after another within this call.
		for (ConfigurationChangeListener listener : changeListeners) {

			listener.onConfigurationChanged(key);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
										  String key) {
		notifyListeners(key);
	}

	public void free() {

		// After this, preference changes no longer reach this object or its listeners.
		preferences.unregisterOnSharedPreferenceChangeListener(this);
	}
}
