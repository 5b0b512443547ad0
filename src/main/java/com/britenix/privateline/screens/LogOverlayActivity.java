/*
 * Overlay list of calls and texts since the hot-list observer's start time, using
 * IconMenuActivity's row click handling for calling or texting a row. Leaving through the close
 * button or back moves that start time to the current moment, so the next overlay's query starts
 * from then.
 */
package com.britenix.privateline.screens;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.britenix.privateline.HotlineApplication;
import com.britenix.privateline.R;
import com.britenix.privateline.modules.calltextlog.CallTextCursorAdapter;
import com.britenix.privateline.modules.calltextlog.CallTextLogManager;

import java.util.Calendar;

public class LogOverlayActivity extends IconMenuActivity {

	private static final String TAG = "LogOverlayActivity";
	private long startTime;
	private Cursor callTextCursor;
	private CallTextLogManager callTextLogManager;
	private Button mDialogClose;

	public void onCreate(Bundle savedInstanceState) {

		Log.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_log_overlay);

		callTextLogManager = new CallTextLogManager(this);

		// Stored in a field, but loadCursor reads the start time from the observer again rather
		// than using this field.
		startTime = getHotlineApp().getHotlistObserver().getStartTime();

		loadCursor();

		mAdapter = new CallTextCursorAdapter(this, R.layout.log_overlay_list_item, callTextCursor, true);

		list = (ListView) findViewById(R.id.overlay_list);
		list.setAdapter(mAdapter);

		mDialogClose = (Button) findViewById(R.id.btnDialogClose);
		mDialogClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The start time is reset before finish so the update happens on the close button
				// too.
				setNewTime();
				finish();
			}
		});

		list.setOnItemLongClickListener(itemLongClickHandler);
		list.setOnItemClickListener(itemClickHandler);

	}

	@Override
	public void onBackPressed() {
		// super finishes the activity, and the start time is still moved to now afterwards,
		// matching the close button.
		super.onBackPressed();
		setNewTime();
	}

	private void setNewTime() {
		long newtime = Calendar.getInstance().getTimeInMillis();
		getHotlineApp().getHotlistObserver().setStartTime(newtime);
	}

	private HotlineApplication getHotlineApp() {
		return (HotlineApplication) getApplication();
	}

	private void loadCursor() {
		long startTime = getHotlineApp().getHotlistObserver().getStartTime();
		// Queries through the observer's own CallTextLogManager rather than the one created in
		// onCreate.
		callTextCursor = getHotlineApp().getHotlistObserver().getCallTextLogManager()
				.getMergedCursor(startTime, true);
	}

}
