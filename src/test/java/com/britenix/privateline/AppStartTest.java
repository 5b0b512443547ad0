package com.britenix.privateline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.britenix.privateline.modules.calls.VoiceMailForwarder;
import com.britenix.privateline.screens.HotListActivity;
import com.britenix.privateline.screens.HotModeActivity;
import com.britenix.privateline.screens.HotlineTabActivity;
import com.britenix.privateline.screens.LogActivity;
import com.britenix.privateline.utils.HotContactsUtils;
import com.britenix.privateline.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(HostRunner.class)
public class AppStartTest {

    /** The phone as an earlier hot mode left it when the app died: Ann forwarded by it, Cat by the user. */
    public static class AfterEarlierHotMode extends HostApplication {
        @Override
        protected void beforeStart() {
            Host.contact("Ann", "ann", "5550101");
            Host.contact("Cat", "cat", "5550103");
            VoiceMailForwarder.setForwardingYesByLookup(getContentResolver(), "ann");
            VoiceMailForwarder.setForwardingYesByLookup(getContentResolver(), "cat");
            PreferenceUtils.storeLookupsWithVoiceMail(this, Arrays.asList("cat"));
        }
    }

    @Test
    @Config(application = AfterEarlierHotMode.class)
    public void launchShowsFourTabsOnHotModeAndPutsBackVoicemailFlags() {
        HotlineTabActivity tabs = Host.launch();

        assertEquals(0, tabs.getTabHost().getCurrentTab());
        String[] screens = {"HotModeActivity", "HotListActivity", "LogActivity", "SettingsActivity"};
        for (int i = 0; i < screens.length; i++) {
            Intent content = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(Host.TABS[i])).getContentAsIntent();
            assertEquals("com.britenix.privateline.screens." + screens[i], content.getComponent().getClassName());
        }
        assertEquals(0, Host.sendsToVoicemail("ann"));
        assertEquals(1, Host.sendsToVoicemail("cat"));
        assertEquals(0, PreferenceUtils.restoreLookupsWithVoiceMail(Host.app()).length);
    }

    @Test
    public void hotModeButtonStartsAndStopsHotMode() {
        AudioManager audio = Host.app().getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        HotModeActivity hotMode = Host.tab(Host.launch(), 0);
        TextView indicator = hotMode.findViewById(R.id.tvModeIndicator);
        TextView button = hotMode.findViewById(R.id.btnMode);
        assertEquals("Hot mode is OFF", indicator.getText().toString());

        button.performClick();
        button.performClick();
        Host.idle();
        assertFalse(Host.manager().isDone());
        assertEquals("Hot mode is ON", indicator.getText().toString());
        assertEquals("Stop hot mode", button.getText().toString());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        button.performClick();
        Host.idle();
        assertTrue(Host.manager().isDone());
        assertEquals("Hot mode is OFF", indicator.getText().toString());
        assertEquals("Start hot mode", button.getText().toString());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void hotlistAddsPickedContactsTogglesNotifyAndDeletes() {
        Uri ann = Host.contact("Ann", "ann", "5550101");
        Uri bob = Host.contact("Bob", "bob", "5550102");
        HotListActivity hotlist = Host.tab(Host.launch(), 1);

        pick(hotlist, Activity.RESULT_OK, ann);
        pick(hotlist, Activity.RESULT_OK, bob);
        pick(hotlist, Activity.RESULT_CANCELED, null);
        Host.idle();
        ListAdapter adapter = hotlist.getListView().getAdapter();
        assertEquals(2, adapter.getCount());

        View row = adapter.getView(0, null, hotlist.getListView());
        assertEquals("Ann", ((TextView) row.findViewById(R.id.tv_contact_name)).getText().toString());
        assertEquals("5550101", ((TextView) row.findViewById(R.id.tv_contact_number)).getText().toString());
        assertEquals("MOBILE", ((TextView) row.findViewById(R.id.tv_contact_label)).getText().toString());
        row.findViewById(R.id.chb_contact_notify).performClick();
        Cursor notified = HotContactsUtils.getHotContactsWithNotificationsCursor(Host.cr());
        assertTrue(notified.moveToFirst());
        assertEquals("ann", notified.getString(notified.getColumnIndexOrThrow("lookup_key")));
        assertEquals(1, notified.getCount());

        final long annId = adapter.getItemId(0);
        hotlist.onContextItemSelected(new RoboMenuItem(R.id.menu_delete_contact) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, annId);
            }
        });
        Host.idle();
        assertEquals(1, adapter.getCount());
        assertFalse(HotContactsUtils.isContactInHotList(Host.cr(), "ann"));
        assertTrue(HotContactsUtils.isContactInHotList(Host.cr(), "bob"));
    }

    private static void pick(HotListActivity hotlist, int result, Uri contact) {
        hotlist.findViewById(R.id.btnAddContact).performClick();
        Intent pick = shadowOf(hotlist).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(hotlist).receiveResult(pick, result, contact == null ? null : new Intent().setData(contact));
    }

    @Test
    public void voicemailMenuItemCallsTheVoicemailNumber() {
        HotModeActivity hotMode = Host.tab(Host.launch(), 0);

        shadowOf(hotMode).clickMenuItem(R.id.menu_voicemail);

        Intent call = Host.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://" + HostApplication.VOICEMAIL_NUMBER, call.getDataString());
    }

    @Test
    public void backWhileHotModeRunsShowsDialogAndSwitchesToHotModeTab() {
        HotlineTabActivity tabs = Host.launch();
        LogActivity log = Host.tab(tabs, 2);
        tabs.getTabHost().setCurrentTab(2);
        log.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(log.isFinishing());

        Host.manager().startService();
        Host.idle();
        LogActivity running = Host.tab(tabs, 2);
        running.onBackPressed();

        assertEquals(0, tabs.getTabHost().getCurrentTab());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(Host.app().getString(R.string.dlg_back_btn),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(running.isFinishing());
    }
}
