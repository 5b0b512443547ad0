/*
 * Runs hotline mode, a started or stopped state held in mDone (true means stopped) that decides
 * whether incoming calls, texts and call-log cursor changes are acted on and passed to registered
 * HotlineListeners. startService and stopService post tasks to a Handler tied to the constructing
 * thread, so doStart, doStop and the start and stop callbacks all run on that thread. Starting
 * saves the voicemail lookups and audio settings to preferences, applies the configured ringer,
 * arms the auto-stop timer, starts call-log observing and may turn on forwarding. Stopping
 * restores forwarding and audio from those saved values. While running, configuration changes
 * apply the timer, ringer and forwarding again.
 */
package com.britenix.privateline.modules.manager;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.britenix.privateline.HotlineApplication;
import com.britenix.privateline.data.ContactData;
import com.britenix.privateline.modules.calls.CallEvent;
import com.britenix.privateline.modules.calls.VoiceMailForwarder;
import com.britenix.privateline.modules.calltextlog.HotlistCallTextObserver;
import com.britenix.privateline.modules.settings.ConfigurationChangeListener;
import com.britenix.privateline.modules.settings.DefaultConfiguration;
import com.britenix.privateline.modules.smsdispatch.SmsEvent;
import com.britenix.privateline.utils.Config;
import com.britenix.privateline.utils.HotContactsUtils;
import com.britenix.privateline.utils.HotNotificationUtils;
import com.britenix.privateline.utils.ListenerHolder;
import com.britenix.privateline.utils.PhoneContactsUtils;
import com.britenix.privateline.utils.PreferenceUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DefaultHotlineManager implements HotlineDispatcher, ConfigurationChangeListener {

    private static final String LOG_TAG = "DefaultHotlineManager";
    /**
     * True means stopped. It starts true so the first startService is accepted, and it is atomic
     * because the event methods read it outside the handler tasks.
     */
    private final AtomicBoolean mDone = new AtomicBoolean(true);
    private final Context mContext;
    private final ListenerHolder<HotlineListener> listenerHolder = new ListenerHolder<HotlineListener>(
            HotlineListener.class);
    /**
     * Wall-clock milliseconds when the last start ran; zero before the first start and left
     * unchanged by a stop.
     */
    private long startTime = 0;
    private DefaultConfiguration mDefConfig;
    /**
     * Made with new Handler(), so the constructing thread must have a Looper; the start, stop and
     * auto-stop tasks all run on that thread.
     */
    private Handler mHandler;


    public DefaultHotlineManager(Context context) {
        this.mContext = context;
        mDefConfig = new DefaultConfiguration(context);
        mDefConfig.addListener(this);
        mHandler = new Handler();
    }

    /**
     * Runs doStart to completion before telling listeners, so onServiceStarted always sees the
     * running state.
     */
    private final Runnable mStartTask = new Runnable() {
        @Override
        public void run() {
            doStart();
            notifyServiceStarted();
        }
    };

    private final Runnable mStopTask = new Runnable() {
        @Override
        public void run() {
            doStop();
            notifyServiceStopped();
        }
    };

    /**
     * Posted by startAutoStop. On expiry it goes through stopService, which does nothing if
     * hotline mode has already stopped.
     */
    private final Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (Config.IF_SHOW_DEBUG_LOGS) {
                Log.d(LOG_TAG, "Hotline mode auto off");
            }
            stopService();
        }
    };

    private void doStart() {
        // save lookup keys of contacts with voice mail notification
        List<String> lookups = PhoneContactsUtils.getLookupsWithVoiceMail(mContext.getContentResolver());
        // The contacts that have voicemail set are saved before forwarding is changed, so that
        // doStop can hand this list back to setForwardingNo.
        PreferenceUtils.storeLookupsWithVoiceMail(mContext, lookups);

        //Save ringer mode and vibrate setting before changing
        PreferenceUtils.storeAudioSettings(mContext);

        // update audio settings
        updateAudioManager(mDefConfig);

        // Cleared before the timer and observer start, so calls, texts and cursor changes that
        // arrive from here on are handled.
        mDone.set(false);

        if (Config.IF_SHOW_DEBUG_LOGS) {
            Log.d(LOG_TAG, " ------------ HotMode was started! ------------");
        }

        // start auto stop timer if set
        startAutoStop();

        // Set before observing starts, because the observer is given this start time, read back
        // through the application's hotline manager.
        startTime = Calendar.getInstance().getTimeInMillis();

        // Start observing the call_log for changes
        HotlistCallTextObserver.startObserve(getHotlineApplication().getHotlistObserver(), getHotlineApplication().getHotlineManager().getStartTime());

        // Set call forwarding
        if (mDefConfig.isCallBlocked()) {
            VoiceMailForwarder.setForwardingYes(mContext.getContentResolver());
        }

        if (Config.IF_NOTIFICATIONS_ENABLED) {
            HotNotificationUtils.sendNotifications(mContext);
        }
    }

    private HotlineApplication getHotlineApplication() {
        return (HotlineApplication) mContext.getApplicationContext();
    }

    private void startAutoStop() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        // The expire time is in minutes: for example, 30 gives 30 * 60 * 1000 = 1,800,000 ms. Zero
        // turns auto-stop off. The removeCallbacks call above keeps at most one timer pending, and
        // each call restarts the countdown.
        if (mDefConfig.getServiceExpireTime() != 0) {
            long expireTime = mDefConfig.getServiceExpireTime() * 60 * 1000;
            if (Config.IF_SHOW_DEBUG_LOGS) {
                Log.d(LOG_TAG, " ------------ HotMode will be stopped after " + expireTime
                        + " millis ------------");
            }
            mHandler.postDelayed(mUpdateTimeTask, expireTime);
        }
    }

    private void doStop() {
        // Marks the mode as stopped before teardown, so events that arrive meanwhile are ignored,
        // and cancels any pending auto-stop.
        mDone.set(true);
        mHandler.removeCallbacks(mUpdateTimeTask);

        // Stop observing call_log
        HotlistCallTextObserver.stopObserve(getHotlineApplication().getHotlistObserver());

        if (Config.IF_SHOW_DEBUG_LOGS) {
            Log.d(LOG_TAG, " ------------ HotMode was stopped! ------------");
        }

        // restore lookup keys of contacts with voice mail notification where it was set
        String[] lookups = PreferenceUtils.restoreLookupsWithVoiceMail(mContext);
        // Turns forwarding off for the saved lookups, then empties the saved list so that a later
        // stop has nothing left to restore.
        VoiceMailForwarder.setForwardingNo(mContext.getContentResolver(), lookups);
        PreferenceUtils.storeLookupsWithVoiceMail(mContext, new ArrayList<String>());

        // restore audio settings
        PreferenceUtils.restoreAudioSettings(mContext);
    }

    private void notifyCallReceived(CallEvent event) {
        if (Config.IF_SHOW_DEBUG_LOGS) {
            Log.d(LOG_TAG, " ------------ notify about call! ------------");
        }
        listenerHolder.getNotifier().onCallReceived(event);
    }

    private void notifySmsReceived(SmsEvent event) {
        if (Config.IF_SHOW_DEBUG_LOGS) {
            Log.d(LOG_TAG, " ------------ notify about sms! ------------");
        }
        listenerHolder.getNotifier().onSmsReceived(event);
    }

    private void notifyCursorChanged(Cursor cursor, boolean showSmsChanges, boolean showCallChanges) {
        if (Config.IF_SHOW_DEBUG_LOGS) {
            Log.d(LOG_TAG, " ------------ notify about cursor! ------------");
        }
        listenerHolder.getNotifier().onLogCursorChanged(cursor, showSmsChanges, showCallChanges);
    }

    private void notifyServiceStarted() {
        listenerHolder.getNotifier().onServiceStarted();
    }

    private void notifyServiceStopped() {
        listenerHolder.getNotifier().onServiceStopped();
    }


    @Override
    public void performCallReceived(CallEvent callEvent) {
        if (Config.IF_SHOW_DEBUG_LOGS) {
            Log.d(LOG_TAG, " ------------ call was received! ------------");
        }
        // Calls are screened only while running with call blocking on; otherwise a call is neither
        // ended nor reported to listeners.
        if (mDefConfig.isCallBlocked() && !mDone.get()) {
            boolean isContactExist = PhoneContactsUtils.isPhoneNumberInContact(mContext.getContentResolver(),
                    callEvent.getIncomingNumber());
            ContactData contactData = PhoneContactsUtils
                    .getContactDataByPhoneNumber(mContext.getContentResolver(), callEvent.getIncomingNumber());
            // The contact check and the contact data come from two separate lookups by number, and
            // the hot and voicemail flags stay false when no contact data is found.
            boolean isHot = false, isSendToVoiceMail = false;
            if (contactData != null) {
                isHot = HotContactsUtils.isNumberInHotList(mContext.getContentResolver(),
                        callEvent.getIncomingNumber());

                isSendToVoiceMail = (contactData.getIfSendToVoiceMail() != 0);
            }
            // A call is ended when its number is not in contacts, or when its contact neither
            // sends to voicemail nor is on the hotlist. For example, an unknown number is ended,
            // while a hotlist number or a contact flagged for voicemail gets through.
            if (!isContactExist || (!isSendToVoiceMail && !isHot)) {
                //Make call silent
                setAudioManagerSilentMode();

                // The ringer is silenced before the end request so the call does not ring
                // meanwhile, and the configured mode is put back once endCall returns.
                try {
                    endCall(mContext);
                    // The call is over: the ringer goes back to what the configuration sets
                    updateAudioManager(mDefConfig);

                    if (Config.IF_SHOW_DEBUG_LOGS) {
                        Log.d(LOG_TAG, "----------------- Call was ended! -----------------");
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Exception while blocking unknown call " + e.getMessage(), e);
                }
            }
            // Listeners hear about every call screened while running, whether or not it was ended.
            notifyCallReceived(callEvent);
        }
    }

    @Override
    public void performSmsReceived(SmsEvent smsEvent) {
        if (Config.IF_SHOW_DEBUG_LOGS) {
            Log.d(LOG_TAG, " ------------ sms was received! ------------");
        }
        ContactData contactData = PhoneContactsUtils.
                getContactDataByPhoneNumber(mContext.getContentResolver(), smsEvent.getAddress());
        boolean isHotContact = false;
        // A sender with no matching contact counts as not hot. The hotlist check here uses the
        // contact's lookup key, while calls are checked by number.
        if (contactData != null) {
            isHotContact = HotContactsUtils.isContactInHotList(mContext.getContentResolver(), contactData.getLookupKey());
        }
        // A text reaches listeners only while running, and then only if text blocking is off or
        // the sender is a hotlist contact.
        if ((isHotContact || !mDefConfig.isTextBlocked()) && !mDone.get()) {
            notifySmsReceived(smsEvent);
        }
    }

    @Override
    public void performCursorChanged(Cursor cursor) {
        if (Config.IF_SHOW_DEBUG_LOGS) {
            Log.d(LOG_TAG, " ------------ cursor was changed! ------------");
        }
        if (!mDone.get()) {
            // Listeners get the cursor together with the current blocking flags, read at the
            // moment of the change.
            boolean showSmsChanges = mDefConfig.isTextBlocked();
            boolean showCallChanges = mDefConfig.isCallBlocked();
            notifyCursorChanged(cursor, showSmsChanges, showCallChanges);
        }
    }


    /**
     * Start is posted only when stopped and stop only when running; a request in the wrong state
     * is ignored, and a request made again before its task runs replaces the one pending.
     */
    @Override
    public void startService() {
        if (mDone.get()) {
            mHandler.removeCallbacks(mStartTask);
            // A delay of 0 still queues the task behind work already on the handler, so
            // startService returns before doStart runs and isDone stays true until then.
            mHandler.postDelayed(mStartTask, 0);
        }
    }

    @Override
    public void stopService() {
        if (!mDone.get()) {
            mHandler.removeCallbacks(mStopTask);
            mHandler.postDelayed(mStopTask, 0);
        }
    }


    @Override
    public void addListener(HotlineListener listener) {
        listenerHolder.addListener(listener);
    }

    @Override
    public void removeListener(HotlineListener listener) {
        listenerHolder.removeListener(listener);
    }


    @Override
    public boolean isDone() {
        return mDone.get();
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public void onConfigurationChanged(String name) {
        // Ignored while stopped, since doStart reads the current configuration itself on the next
        // start.
        if (!mDone.get()) {
            startAutoStop();
            updateAudioManager(mDefConfig);
            if (mDefConfig.isCallBlocked()) {
                VoiceMailForwarder.setForwardingYes(mContext.getContentResolver());
            } else {
                // restore lookup keys of contacts with voice mail notification where it was set
                String[] lookups = PreferenceUtils.restoreLookupsWithVoiceMail(mContext);
                VoiceMailForwarder.setForwardingNo(mContext.getContentResolver(), lookups);
            }
        }
    }

    private void updateAudioManager(DefaultConfiguration configuration) {

        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        boolean ringerOn = configuration.isRingerOn();
        boolean vibrateOn = configuration.isVibrateOn();

        // Ringer off gives VIBRATE when vibrate is on and SILENT otherwise. Ringer on gives NORMAL
        // and also sets ringer vibration from vibrateOn.
        if (!ringerOn) {
            if (vibrateOn) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            } else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        } else {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, vibrateOn ? AudioManager.VIBRATE_SETTING_ON : AudioManager.VIBRATE_SETTING_OFF);
        }

    }

    /**
     * Reaches the telephony service by calling TelephonyManager's non-public getITelephony through
     * reflection, then asks it to end the call. Any failure in the lookup, the access or the call
     * is thrown to the caller, which logs it.
     */
    private void endCall(Context context) throws Exception {
        TelephonyManager tm =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class c = Class.forName(tm.getClass().getName());
        Method m = c.getDeclaredMethod("getITelephony");
        m.setAccessible(true);
        ITelephony telephonyService = (ITelephony) m.invoke(tm);
        telephonyService.endCall();
    }

    //Makes call silent
    private void setAudioManagerSilentMode() {
        ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }
}
