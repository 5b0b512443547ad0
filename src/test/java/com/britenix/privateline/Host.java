/*
 * Static helpers shared by the Robolectric tests. They reach the running HostApplication, its
 * HotlineManager and its content resolver, and write contacts, calls and texts through that
 * resolver into the providers registered for those authorities. They also drain the main looper
 * and start the tab activity, then one of its tabs as a child activity. A test calls launch first
 * and passes its result to tab, which finds the screen by the tag at TABS[index] and reads the
 * activity class from that tab's intent.
 */
package com.britenix.privateline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.TabHost;

import com.britenix.privateline.modules.manager.HotlineManager;
import com.britenix.privateline.screens.HotlineTabActivity;
import com.britenix.privateline.utils.PhoneContactsUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helpers: fills the phone's stand-in providers and runs the app's tabs as the host does.
 */
public final class Host {

    /**
     * Tags in tab order; index 2 in tab looks up the spec tagged log.
     */
    public static final String[] TABS = {"hotmode", "hotlist", "log", "settings"};

    private Host() {
        // Also stops instances made through reflection.
        throw new AssertionError();
    }

    public static HostApplication app() {
        // Fails with ClassCastException unless the runner built a HostApplication for this test.
        return (HostApplication) RuntimeEnvironment.getApplication();
    }

    public static HotlineManager manager() {
        return app().getHotlineManager();
    }

    public static ContentResolver cr() {
        return app().getContentResolver();
    }

    public static void idle() {
        // Runs every task already due on the main looper, so the app's posted work and broadcasts
        // land before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds a contact with one mobile number; returns its contacts URI. */
    public static Uri contact(String name, String lookup, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        values.put(ContactsContract.Contacts.LOOKUP_KEY, lookup);
        values.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, 1);
        Uri uri = cr().insert(ContactsContract.Contacts.CONTENT_URI, values);
        ContentValues phone = new ContentValues();
        // Links the phone row by the id that ends the URI insert returned, e.g. .../contacts/3
        // gives contact_id 3.
        phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, uri.getLastPathSegment());
        phone.put(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, lookup);
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        cr().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
        return uri;
    }

    public static int sendsToVoicemail(String lookup) {
        // Goes through the app's own lookup by key, so the test reads the flag as the app does.
        return PhoneContactsUtils.getContactDataByLookup(cr(), lookup).getIfSendToVoiceMail();
    }

    public static void call(String number, int type, long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        cr().insert(CallLog.Calls.CONTENT_URI, values);
    }

    public static void sms(String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        cr().insert(Uri.parse("content://sms/inbox"), values);
    }

    public static HotlineTabActivity launch() {
        return Robolectric.buildActivity(HotlineTabActivity.class).setup().get();
    }

    /** Runs the tab with the given index as its own activity, a child of the tab activity. */
    @SuppressWarnings({"deprecation", "unchecked"})
    public static <T extends Activity> T tab(HotlineTabActivity tabs, int index) {
        // Only the shadow exposes the intent a spec was built with; its component names the tab's
        // activity class.
        TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getSpecByTag(TABS[index]);
        Intent intent = shadowOf(spec).getContentAsIntent();
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
            // The parent is set before setup, so the child already sees the tab activity as its
            // parent during onCreate.
            shadowOf(controller.get()).setParent(tabs);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            // A tab naming a class absent from the test classpath fails the test here.
            throw new IllegalStateException(e);
        }
    }

    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }
}
