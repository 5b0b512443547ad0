package com.britenix.privateline;

import android.util.Log;

import com.britenix.privateline.modules.calls.VoiceMailForwarder;
import com.britenix.privateline.modules.manager.HotlineManager;
import com.britenix.privateline.utils.PreferenceUtils;

/**
 * Puts back the voicemail flags and the ringer when the app crashes while hot mode runs, so the
 * phone is not left silenced and forwarded; then hands the exception to the handler that was the
 * default before.
 */
public class HotlineExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String LOG_TAG = "HotlineExceptionHandler";

    private final HotlineApplication mApplication;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public HotlineExceptionHandler(HotlineApplication application) {
        mApplication = application;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(LOG_TAG, "Uncaught exception: " + ex.getMessage(), ex);
        HotlineManager manager = mApplication.getHotlineManager();
        if (manager != null && !manager.isDone()) {
            VoiceMailForwarder.setForwardingNo(mApplication.getContentResolver(),
                    PreferenceUtils.restoreLookupsWithVoiceMail(mApplication));
            PreferenceUtils.restoreAudioSettings(mApplication);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
