/*
 * Watches a call-log cursor limited to hot-list numbers since a start time, and on every change
 * requeries it and hands it to the HotlineDispatcher. setStartTime, or the static startObserve,
 * must run first, since it opens the cursor and registers this observer. The instance startObserve
 * alone would dereference a null cursor. stopObserve unregisters and closes the cursor.
 */
package com.britenix.privateline.modules.calltextlog;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.britenix.privateline.HotlineApplication;
import com.britenix.privateline.modules.manager.HotlineDispatcher;

public class HotlistCallTextObserver extends ContentObserver {
	private static final String LOG_TAG = "HotlistCallTextObserver";
	private Context context;
	private long startTime;
	private Cursor cursor;
	private CallTextLogManager callTextLogManager;
	private final HotlineDispatcher mDispatcher;

	public HotlistCallTextObserver(Context context, Handler handler, HotlineDispatcher dispatcher) {
		super(handler);
		this.startTime = 0;
		this.context = context;
		mDispatcher = dispatcher;
		callTextLogManager = new CallTextLogManager(context);
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// The same cursor object is refreshed in place and passed on, so the dispatcher always
		// receives this observer's current cursor.
		cursor.requery();
		mDispatcher.performCursorChanged(cursor);
	}

	public void startObserve() {		
		cursor.registerContentObserver(this);
	}

	public void stopObserve() {
		if (cursor != null) {
			try {
				cursor.unregisterContentObserver(this);
				// If unregistering throws, the close is skipped and the exception is only logged.
				cursor.close();
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, "stopObserve#IllegalStateException : " + e.getMessage(), e);
			}
		}
	}

	private HotlineApplication getHotlineApp() {
		return (HotlineApplication) context.getApplicationContext();
	}

	public void setStartTime(long startTime) {
		// The old cursor is unregistered and closed before the field is replaced. Otherwise it
		// would keep calling this observer.
		stopObserve();
		this.startTime = startTime;
		// Only calls are watched here, not SMS, through the hot-list-only call query.
		this.cursor = callTextLogManager.getCallLogCursor(startTime, true);
		startObserve();
	}

	public long getStartTime() {
		return startTime;
	}

	public Cursor getCursor() {
		return cursor;
	}

	public void setCursor(Cursor cursor) {
		// This only swaps the reference and does not register on the new cursor. Call startObserve
		// to register.
		this.cursor = cursor;
	}

	public CallTextLogManager getCallTextLogManager() {
		return callTextLogManager;
	}

	/**
	 * setStartTime opens the cursor for this start time and registers on it.
	 */
	public static void startObserve(HotlistCallTextObserver callTextObserver, long startTime) {
		callTextObserver.setStartTime(startTime);
	}

	public static void stopObserve(HotlistCallTextObserver callTextObserver) {
		callTextObserver.stopObserve();
	}
}
