/*
 * Shows the merged call and text log for the current service session. It reloads the log on resume
 * and when an SMS event arrives, and rebuilds it when the service starts. It registers as a
 * HotlineListener in onCreate and unregisters in onDestroy. The list is bound to the adapter only
 * while the manager is not done and has a start time, and during that time back opens the
 * back-button dialog instead of leaving.
 */
package com.britenix.privateline.screens;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.britenix.privateline.HotlineApplication;
import com.britenix.privateline.R;
import com.britenix.privateline.modules.calls.CallEvent;
import com.britenix.privateline.modules.calltextlog.CallTextCursorAdapter;
import com.britenix.privateline.modules.calltextlog.CallTextLogManager;
import com.britenix.privateline.modules.manager.HotlineListener;
import com.britenix.privateline.modules.smsdispatch.SmsEvent;
import com.britenix.privateline.utils.DialogUtils;

import java.util.Calendar;

public class LogActivity extends IconMenuActivity implements HotlineListener {

	private Cursor callTextCursor;
	private CallTextLogManager callTextLogManager;

	public void onCreate(Bundle savedInstanceState) {

		Toast.makeText(this, "Released by sample_user", Toast.LENGTH_LONG).show();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log);

		// Registers for service events; onDestroy removes the listener.
		getHotlineApp().getHotlineManager().addListener(this);

		// Must exist before initLog, because loadCursor queries through it.
		callTextLogManager = new CallTextLogManager(this);

		setContentView(R.layout.activity_log);
		initLog();
	}

	private void initLog() {
		// The cursor of an earlier start is replaced below, so it is closed first.
		if (callTextCursor != null) {
			callTextCursor.close();
		}
		loadCursor();

		mAdapter = new CallTextCursorAdapter(this, R.layout.log_list_item, callTextCursor, false);

		list = (ListView) findViewById(R.id.loglist);
		// The adapter is attached only when the manager is not done and has a nonzero start time;
		// otherwise the list stays unbound, though the listeners below are still set.
		if (!getHotlineApp().getHotlineManager().isDone() && getHotlineApp().getHotlineManager().getStartTime() != 0) {
			list.setAdapter(mAdapter);
			list.setEmptyView(findViewById(android.R.id.empty));
		}
		list.setOnItemLongClickListener(itemLongClickHandler);
		list.setOnItemClickListener(itemClickHandler);
		list.setOnItemSelectedListener(itemSelectHandler);
		list.setOnFocusChangeListener(listFocusHandler);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		loadCursor();

		// CursorAdapter.changeCursor closes the cursor it replaces; for example, the cursor from
		// onCreate is closed when the first resume swaps in a fresh one.
		mAdapter.changeCursor(callTextCursor);
	}

	@Override
	protected void onDestroy() {
		getHotlineApp().getHotlineManager().removeListener(this);
		super.onDestroy();
	}

	/** Dialogs are created by IconMenuActivity */
	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}

	@Override
	public void onCallReceived(CallEvent callEvent) {
	}

	@Override
	public void onSmsReceived(SmsEvent message) {
		// Requeries from the session start so the new message shows up; the previous cursor is
		// closed by changeCursor.
		loadCursor();
		mAdapter.changeCursor(callTextCursor);

	}

	@Override
	public void onServiceStarted() {
		// Rebuilds the adapter and re-evaluates initLog's start-time condition, so a list left
		// unbound before the service started gets bound now.
		initLog();

	}

	@Override
	public void onServiceStopped() {
	}

	@Override
	public void onLogCursorChanged(Cursor cursor, boolean showSmsChanges, boolean showCallChanges) {
	}

	private HotlineApplication getHotlineApp() {
		return (HotlineApplication) getApplication();
	}

	@Override
	public void onBackPressed() {
		// While the service is running, back shows the back-button dialog in place of leaving.
		if (getHotlineApp().getHotlineManager().isDone())
			super.onBackPressed();
		else
			showDialog(DialogUtils.DLG_BACK_BTN);
	}

	/**
	 * A start time of 0 means none has been recorded, and the query falls back to the current
	 * time.
	 */
	private void loadCursor() {
		long startTime = getHotlineApp().getHotlineManager().getStartTime();
		if (startTime == 0) {
			startTime = Calendar.getInstance().getTimeInMillis();
		}
		callTextCursor = callTextLogManager.getMergedCursor(startTime, false);
	}
}
