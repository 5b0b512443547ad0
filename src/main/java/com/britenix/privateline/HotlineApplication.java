/*
 * Builds one hotline manager at app start and hands it to an incoming-call listener, an SMS
 * receiver and a call/text log observer, so all three act on the same shared state. onCreate
 * creates the manager first, then the three objects that need it, then starts the call listener
 * and SMS receiver and restores the send-to-voice setting. onTerminate stops each piece and clears
 * every holder.
 */
package com.britenix.privateline;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.britenix.privateline.modules.calls.IncomingCallListener;
import com.britenix.privateline.modules.calltextlog.HotlistCallTextObserver;
import com.britenix.privateline.modules.manager.DefaultHotlineManager;
import com.britenix.privateline.modules.manager.HotlineManager;
import com.britenix.privateline.modules.smsdispatch.SmsReceiver;
import com.britenix.privateline.utils.Config;
import com.britenix.privateline.utils.PreferenceUtils;

import java.util.concurrent.atomic.AtomicReference;

public class HotlineApplication extends Application {
    private static final String LOG_TAG = "PrivatelineApplication";

    private AtomicReference<IncomingCallListener> mCallListenerHolder = new AtomicReference<IncomingCallListener>();
    private AtomicReference<SmsReceiver> mSmsReceiverHolder = new AtomicReference<SmsReceiver>();
    private AtomicReference<DefaultHotlineManager> mHotlineManagerHolder = new AtomicReference<DefaultHotlineManager>();
    private AtomicReference<HotlistCallTextObserver> mHotlistObserverHolder = new AtomicReference<HotlistCallTextObserver>();

    @Override
    public void onCreate() {
        super.onCreate();
        
        // Set before any setup so that a crash in the steps below also reaches this handler.
        Thread.setDefaultUncaughtExceptionHandler(new HotlineExceptionHandler(this));
        
        //create the manager, listeners and observer
        mHotlineManagerHolder.compareAndSet(null, new DefaultHotlineManager(this));
        // Each of the three reads the manager back from its holder, so the manager must be stored
        // first; compareAndSet fills only an empty holder, so one already set keeps its object.
        mCallListenerHolder.compareAndSet(null, new IncomingCallListener(mHotlineManagerHolder.get()));
        mSmsReceiverHolder.compareAndSet(null, new SmsReceiver(mHotlineManagerHolder.get()));
        // A no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread.
        mHotlistObserverHolder.compareAndSet(null, new HotlistCallTextObserver(this, new Handler(), mHotlineManagerHolder.get()));

        //start the listeners
        IncomingCallListener.startListen(this, mCallListenerHolder.get());
        // The observer is only built above and is not started in this method.
        SmsReceiver.startReceive(this, mSmsReceiverHolder.get());
        //restore the state
        PreferenceUtils.restoreSendToVoiceFromPrefs(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (Config.IF_SHOW_DEBUG_LOGS) Log.d(LOG_TAG, " --------------- App onTerminate -----------------");
        //stop the listeners, the observer and the manager
        IncomingCallListener.stopListen(this, mCallListenerHolder.get());
        SmsReceiver.stopReceive(this, mSmsReceiverHolder.get());
        HotlistCallTextObserver.stopObserve(mHotlistObserverHolder.get());
        // The holders are cleared only after the stop calls, because those calls read the objects
        // from them.
        mHotlineManagerHolder.get().stopService();
        mHotlistObserverHolder.set(null);
        mHotlineManagerHolder.set(null);
        mCallListenerHolder.set(null);
        mSmsReceiverHolder.set(null);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (Config.IF_SHOW_DEBUG_LOGS) Log.d(LOG_TAG, " --------------- App onLowMemory -----------------");
        // The listeners, the observer and the manager keep running: nothing would start them
        // again, and hot mode must go on while the app lives.
    }

    /**
     * Returns null once onTerminate has run.
     */
    public HotlineManager getHotlineManager() {
        return mHotlineManagerHolder.get();
    }

	/**
	 * Like getHotlineManager, this returns null once onTerminate has cleared the holder.
	 */
	public HotlistCallTextObserver getHotlistObserver() {
		return mHotlistObserverHolder.get();
	}
}
