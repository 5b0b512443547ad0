package com.britenix.privateline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.britenix.privateline.data.NotifyOption;
import com.britenix.privateline.modules.calls.VoiceMailForwarder;
import com.britenix.privateline.modules.manager.HotlineListener;
import com.britenix.privateline.screens.LogOverlayActivity;
import com.britenix.privateline.utils.HotContactsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Calendar;

@RunWith(HostRunner.class)
public class CallsTest {

    private static void startHotMode() {
        Host.manager().startService();
        Host.idle();
        assertFalse(Host.manager().isDone());
    }

    private static void ring(String number) {
        shadowOf(Host.app().getSystemService(TelephonyManager.class))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, number);
    }

    @Test
    public void hotModeForwardsNonHotlistContactsTextsNotifiedHotlistAndPutsBackOnStop() {
        Host.contact("Ann", "ann", "5550101");
        Host.contact("Bob", "bob", "5550102");
        Host.contact("Cat", "cat", "5550103");
        Host.contact("Dan", "dan", "5550104");
        HotContactsUtils.addHotContact(Host.cr(), "ann");
        HotContactsUtils.addHotContact(Host.cr(), "bob");
        HotContactsUtils.setHotContactNotifyOptionByLookup(Host.cr(), "ann", NotifyOption.ON);
        VoiceMailForwarder.setForwardingYesByLookup(Host.cr(), "cat");
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();

        startHotMode();
        assertEquals(0, Host.sendsToVoicemail("ann"));
        assertEquals(0, Host.sendsToVoicemail("bob"));
        assertEquals(1, Host.sendsToVoicemail("cat"));
        assertEquals(1, Host.sendsToVoicemail("dan"));
        assertEquals("5550101", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(Host.app().getString(R.string.def_notification_text),
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        Host.manager().stopService();
        Host.manager().stopService();
        Host.idle();
        assertEquals(1, Host.sendsToVoicemail("cat"));
        assertEquals(0, Host.sendsToVoicemail("dan"));
    }

    @Test
    public void ringingCallIsEndedOnlyForUnknownOrNonHotlistUnforwardedCallers() {
        Host.contact("Ann", "ann", "5550101");
        Host.contact("Dan", "dan", "5550104");
        HotContactsUtils.addHotContact(Host.cr(), "ann");
        AudioManager audio = Host.app().getSystemService(AudioManager.class);
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("ringer_off", false).commit();

        ring("5550199");
        assertEquals(0, Host.app().phone.endedCalls);

        startHotMode();
        Host.contact("Eve", "eve", "5550105");
        ring("+1 555 0101");
        ring("5550104");
        assertEquals(0, Host.app().phone.endedCalls);

        ring("5550199");
        assertEquals(1, Host.app().phone.endedCalls);
        assertEquals(AudioManager.RINGER_MODE_SILENT, Host.app().phone.ringerAtEnd);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        ring("5550105");
        assertEquals(2, Host.app().phone.endedCalls);
    }

    @Test
    public void hotModeStopsItselfWhenTheExpireTimeHasPassed() {
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
                .putString("service_expire_time", "30").commit();
        startHotMode();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertFalse(Host.manager().isDone());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(Host.manager().isDone());
    }

    @Test
    public void hotlistCallInHotModeOpensTheOverlayOnceAndClosingMovesItsStartTime() throws Exception {
        Host.contact("Ann", "ann", "5550101");
        HotContactsUtils.addHotContact(Host.cr(), "ann");
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("texts_blocked", false).commit();
        Host.tab(Host.launch(), 0);
        startHotMode();
        long start = Host.manager().getStartTime();
        Object[][] changed = new Object[1][];
        Host.manager().addListener((HotlineListener) Proxy.newProxyInstance(HotlineListener.class.getClassLoader(),
                new Class<?>[]{HotlineListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onLogCursorChanged")) {
                        changed[0] = args;
                    }
                    return method.getName().equals("equals") ? (Object) (proxy == args[0]) : null;
                }));

        Host.call("5550101", CallLog.Calls.INCOMING_TYPE, start + 1);
        Host.idle();
        Intent overlay = Host.nextStarted();
        assertEquals(LogOverlayActivity.class.getName(), overlay.getComponent().getClassName());
        assertNull(Host.nextStarted());
        // calls are blocked and texts are not: show the call changes, not the text changes
        assertEquals(false, changed[0][1]);
        assertEquals(true, changed[0][2]);
        Cursor observed = Host.app().getHotlistObserver().getCursor();

        ActivityController<LogOverlayActivity> controller = Robolectric.buildActivity(LogOverlayActivity.class, overlay).setup();
        ListView list = controller.get().findViewById(R.id.overlay_list);
        assertEquals(1, list.getAdapter().getCount());
        Thread.sleep(2);
        long beforeClose = Calendar.getInstance().getTimeInMillis();
        controller.get().findViewById(R.id.btnDialogClose).performClick();
        assertTrue(controller.get().isFinishing());
        assertTrue(Host.app().getHotlistObserver().getStartTime() >= beforeClose);
        assertTrue(observed.isClosed());

        LogOverlayActivity second = Robolectric.buildActivity(LogOverlayActivity.class, overlay).setup().get();
        Thread.sleep(2);
        long beforeBack = Calendar.getInstance().getTimeInMillis();
        second.onBackPressed();
        assertTrue(Host.app().getHotlistObserver().getStartTime() >= beforeBack);
    }

    @Test
    public void lowMemoryTwiceLeavesHotModeRunning() {
        startHotMode();
        Host.app().onLowMemory();
        Host.app().onLowMemory();
        Host.idle();

        assertFalse(Host.manager().isDone());
        ring("5550199");
        assertEquals(1, Host.app().phone.endedCalls);
    }

    /** The phone's handler for uncaught exceptions, which the app's handler hands on to. */
    public static class WithDefaultHandler extends HostApplication {
        Throwable handed;

        @Override
        protected void beforeStart() {
            Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handed = ex);
        }
    }

    @Test
    @Config(application = WithDefaultHandler.class)
    public void crashInHotModePutsBackRingerAndVoicemailThenHandsOn() {
        Host.contact("Cat", "cat", "5550103");
        Host.contact("Dan", "dan", "5550104");
        VoiceMailForwarder.setForwardingYesByLookup(Host.cr(), "cat");
        AudioManager audio = Host.app().getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        startHotMode();
        assertEquals(1, Host.sendsToVoicemail("dan"));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        RuntimeException crash = new RuntimeException("crash");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(0, Host.sendsToVoicemail("dan"));
        assertEquals(1, Host.sendsToVoicemail("cat"));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertSame(crash, ((WithDefaultHandler) Host.app()).handed);
    }
}
