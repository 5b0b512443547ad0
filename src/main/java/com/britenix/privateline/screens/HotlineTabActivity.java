package com.britenix.privateline.screens;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.britenix.privateline.R;

/**
 * Launcher screen: the hot mode, hotlist, log and settings screens as tabs, hot mode first.
 */
@SuppressWarnings("deprecation")
public class HotlineTabActivity extends TabActivity {

	public static final int TAB_HOTMODE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TabHost tabHost = getTabHost();
		addTab(tabHost, "hotmode", R.string.tab_main, HotModeActivity.class);
		addTab(tabHost, "hotlist", R.string.tab_hotlist, HotListActivity.class);
		addTab(tabHost, "log", R.string.tab_log, LogActivity.class);
		addTab(tabHost, "settings", R.string.tab_settings, SettingsActivity.class);
		tabHost.setCurrentTab(TAB_HOTMODE);
	}

	private void addTab(TabHost tabHost, String tag, int titleId, Class<? extends Activity> screen) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(titleId))
				.setContent(new Intent(this, screen)));
	}

	/**
	 * Switches the tabs of the activity's parent, for screens shown as a tab.
	 */
	public static void setCurrentTab(Activity activity, int tab) {
		if (activity.getParent() instanceof TabActivity) {
			((TabActivity) activity.getParent()).getTabHost().setCurrentTab(tab);
		}
	}
}
