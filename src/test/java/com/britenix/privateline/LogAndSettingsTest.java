/*
 * Robolectric tests of the log and settings tabs. Each test fills contacts, the call log and the
 * inbox through Host, starts hot mode through the manager and drains the looper. It then opens a
 * tab with Host.tab and checks one of two things: row views built straight from the list adapter,
 * with the icon menu a tapped row opens and the intents its items start; or the preferences'
 * summaries and their effect on ringer and expiry.
 */
package com.britenix.privateline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.britenix.privateline.modules.calltextlog.IconContextMenuItem;
import com.britenix.privateline.screens.HotlineTabActivity;
import com.britenix.privateline.screens.IconMenuActivity;
import com.britenix.privateline.screens.LogActivity;
import com.britenix.privateline.screens.SettingsActivity;
import com.britenix.privateline.utils.HotContactsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * HostRunner loads the test ITelephony; Robolectric builds a fresh HostApplication for each test,
 * so its providers start empty.
 */
@RunWith(HostRunner.class)
public class LogAndSettingsTest {

    private static View row(ListView list, int position) {
        // Asks the adapter for a new view with nothing to recycle, so rows past what the list laid
        // out can be read too.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // A header or text that is not visible counts as null, so a row without a header asserts
        // as null.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** Taps the row and returns the icon menu it opens. */
    private static AlertDialog tap(LogActivity log, ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        // The menu is taken as the latest dialog shown, so the click must be what opened it.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Robolectric prepares a new dialog before the dialog builds its list, which then takes
        // back its first adapter; a phone builds the list first. Prepare it again as a phone has it.
        ReflectionHelpers.callInstanceMethod(log, "onPrepareDialog",
                ReflectionHelpers.ClassParameter.from(int.class, IconMenuActivity.CONTEXT_MENU_ID),
                ReflectionHelpers.ClassParameter.from(Dialog.class, menu));
        return menu;
    }

    private static int icon(AlertDialog menu, int item) {
        IconContextMenuItem menuItem = (IconContextMenuItem) menu.getListView().getAdapter().getItem(item);
        // Each menu item is an IconContextMenuItem; its icon is compared by the drawable resource
        // it was created from.
        return shadowOf(menuItem.getImage()).getCreatedFromResId();
    }

    @Test
    public void logListsCallsThenTextsSinceHotModeStartedAndItsMenuCallsOrTexts() {
        Host.contact("Ann", "ann", "5550101");
        Host.contact("Bob", "bob", "5550102");
        HotContactsUtils.addHotContact(Host.cr(), "ann");
        HotlineTabActivity tabs = Host.launch();
        Host.manager().startService();
        Host.idle();
        long start = Host.manager().getStartTime();
        // Of these five calls, the outgoing one and the one 1000 ms before start are expected to
        // be left out, as is the old text.
        Host.call("5550101", CallLog.Calls.MISSED_TYPE, start + 10);
        Host.call("5550102", CallLog.Calls.INCOMING_TYPE, start + 20);
        Host.call("5550199", CallLog.Calls.MISSED_TYPE, start + 30);
        Host.call("5550101", CallLog.Calls.OUTGOING_TYPE, start + 40);
        Host.call("5550101", CallLog.Calls.MISSED_TYPE, start - 1000);
        Host.sms("5550101", "Call me back", start + 50);
        Host.sms("5550101", "Old news", start - 1000);

        LogActivity log = Host.tab(tabs, 2);
        ListView list = log.findViewById(R.id.loglist);
        ListAdapter adapter = list.getAdapter();
        // Three calls (+10, +20, +30) and the text at +50; calls come newest first, so 5550199 at
        // +30 is row 0, Bob row 1 and Ann row 2.
        assertEquals(4, adapter.getCount());

        View unknown = row(list, 0);
        assertEquals("Missed calls", text(unknown, R.id.log_list_header));
        // 5550199, the voicemail number HostApplication sets, has no contact, so it shows as N/A
        // in dark grey, while Ann, on the hotlist, shows in white on the row drawable.
        assertEquals("N/A", text(unknown, R.id.title));
        assertEquals(Color.rgb(0x3a, 0x3a, 0x3a), ((TextView) unknown.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals("Bob", text(row(list, 1), R.id.title));
        // Only the first call row carries the Missed calls header, and only the first text row the
        // Missed texts one.
        assertEquals(null, text(row(list, 1), R.id.log_list_header));
        View ann = row(list, 2);
        assertEquals("Ann", text(ann, R.id.title));
        assertEquals(Color.WHITE, ((TextView) ann.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(R.drawable.row, shadowOf(ann.getBackground()).getCreatedFromResId());
        View texted = row(list, 3);
        assertEquals("Missed texts", text(texted, R.id.log_list_header));
        assertEquals("Call me back", text(texted, R.id.sms_text));

        // A hotlist caller's menu has green call and text icons, others get red ones; item 0 calls
        // and item 1 texts the row's number.
        AlertDialog annMenu = tap(log, list, 2);
        assertEquals(R.drawable.call_green, icon(annMenu, 0));
        assertEquals(R.drawable.text_green, icon(annMenu, 1));
        shadowOf(annMenu).clickOnItem(0);
        // nextStarted takes the intent off the application's queue, so each check sees the one the
        // click just before started.
        Intent call = Host.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550101", call.getDataString());

        AlertDialog unknownMenu = tap(log, list, 0);
        assertEquals(R.drawable.call_red, icon(unknownMenu, 0));
        assertEquals(R.drawable.text_red, icon(unknownMenu, 1));
        shadowOf(unknownMenu).clickOnItem(1);
        Intent sms = Host.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5550199", sms.getDataString());
    }

    @Test
    public void logRowSelectedBelowTheFirstScreenIsHighlightedAgainWhenTheListRegainsFocus() {
        HotlineTabActivity tabs = Host.launch();
        Host.manager().startService();
        Host.idle();
        long start = Host.manager().getStartTime();
        for (int i = 0; i < 10; i++) {
            // Ten unknown numbers 5550210 to 5550219, dated start+100 down to start+91, so
            // newest-first row i holds the i-th.
            Host.call("555021" + i, CallLog.Calls.MISSED_TYPE, start + 100 - i);
        }
        LogActivity log = Host.tab(tabs, 2);
        ListView list = log.findViewById(R.id.loglist);
        // Idling lets the list apply the selection of row 8.
        list.setSelection(8);
        Host.idle();

        // Losing and regaining focus must repaint the selected row's title white, though no caller
        // is on the hotlist.
        list.getOnFocusChangeListener().onFocusChange(list, false);
        list.getOnFocusChangeListener().onFocusChange(list, true);
        assertEquals(Color.WHITE, ((TextView) list.getSelectedView().findViewById(R.id.title)).getCurrentTextColor());
    }

    @Test
    public void destroyedLogScreenIsNoLongerRefreshedWhenHotModeStarts() {
        ActivityController<LogActivity> controller = Robolectric.buildActivity(LogActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.loglist);
        controller.destroy();

        Host.manager().startService();
        Host.idle();
        // No adapter was set on the destroyed screen's list when hot mode started.
        assertNull(list.getAdapter());
    }

    @Test
    public void settingsShowSummariesAndRefuseLongNotificationText() {
        SettingsActivity settings = Host.tab(Host.launch(), 3);
        ListPreference expire = (ListPreference) settings.findPreference("service_expire_time");
        // Unset expiry reads Off; 120 reads 2 Hours.
        assertEquals("Off", expire.getSummary().toString());
        expire.setValue("120");
        assertEquals("2 Hours", expire.getSummary().toString());

        EditTextPreference notification = (EditTextPreference) settings.findPreference("notification_text");
        String old = notification.getText();
        // 161 'x' characters: new char[161] is all '\0', each replaced by 'x'. The value is
        // refused with a toast, and text and summary keep the old value.
        notification.setText(new String(new char[161]).replace('\0', 'x'));
        assertEquals(Host.app().getString(R.string.msg_large_notification), ShadowToast.getTextOfLatestToast());
        assertEquals(old, notification.getText());
        assertEquals(old, notification.getSummary().toString());
    }

    @Test
    public void settingsChangedWhileHotModeRunsApplyAtOnce() {
        AudioManager audio = Host.app().getSystemService(AudioManager.class);
        SettingsActivity settings = Host.tab(Host.launch(), 3);
        Host.manager().startService();
        Host.idle();
        // Hot mode with default settings sets the ringer to vibrate; unchecking ringer_off while
        // it runs restores normal at once.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        ((CheckBoxPreference) settings.findPreference("ringer_off")).setChecked(false);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        ListPreference expire = (ListPreference) settings.findPreference("service_expire_time");
        expire.setValue("30");
        // Trace: 30 is set at minute 0 and becomes 60 at minute 20. At minute 79 hot mode still
        // runs, so the 30-minute end was dropped; at minute 80, 60 after the change, it is done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        expire.setValue("60");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertFalse(Host.manager().isDone());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(Host.manager().isDone());
    }
}
