package com.britenix.privateline;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.pm.ProviderInfo;
import android.media.AudioManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.robolectric.shadows.ShadowContentResolver;

import standin.CallLogStandInProvider;
import standin.ContactsStandInProvider;
import standin.SmsStandInProvider;

/**
 * The host's phone: puts the stand-in contacts, call log and SMS providers and the stand-in phone
 * in place before the app starts, as they are on a phone.
 */
public class HostApplication extends HotlineApplication {

    public static final String VOICEMAIL_NUMBER = "5550199";

    /** Stand-in phone: ending a call hangs up the ringing call, counts it and notes the ringer then. */
    public final class Phone implements ITelephony {
        public int endedCalls;
        public int ringerAtEnd;

        @Override
        public boolean endCall() {
            endedCalls++;
            // Read at hang-up, before whatever the app does once the call is over.
            ringerAtEnd = getSystemService(AudioManager.class).getRingerMode();
            shadowOf(getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
            return true;
        }
    }

    public final Phone phone = new Phone();

    @Override
    public void onCreate() {
        // All of this comes before super.onCreate(), so the app finds the providers, phone and
        // voicemail number from its start; beforeStart() runs after registering, so it can already
        // insert rows.
        register(new ContactsStandInProvider(), ContactsContract.AUTHORITY);
        register(new CallLogStandInProvider(), CallLog.AUTHORITY);
        register(new SmsStandInProvider(), "sms");
        TelephonyManager.setupITelephonyForTest(phone);
        shadowOf(getSystemService(TelephonyManager.class)).setVoiceMailNumber(VOICEMAIL_NUMBER);
        beforeStart();
        super.onCreate();
    }

    /** What the phone held before the app started; for a test's own application. */
    protected void beforeStart() {
    }

    private void register(ContentProvider provider, String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        // attachInfo() calls onCreate(), so the tables exist before the resolver can reach the
        // provider.
        provider.attachInfo(this, info);
        ShadowContentResolver.registerProviderInternal(authority, provider);
    }
}
