/*
 * Wraps one list-row view and looks up its title, number, time and message TextViews on first
 * request. Each lookup is cached, so later binds of the recycled row skip findViewById.
 */
package com.britenix.privateline.modules.calltextlog;

import android.view.View;
import android.widget.TextView;

import com.britenix.privateline.R;

public class CallTextLogItemWrapper {

	/**
	 * Every lookup searches only within this row view.
	 */
	private final View base;
	private TextView mTitle;
	private TextView mNumber;
	private TextView mTime;
	private TextView mSmsText;

	public CallTextLogItemWrapper(View base) {
		this.base = base;
	}

	public TextView getTitle() {
		if (mTitle == null) {
			mTitle = (TextView) base.findViewById(R.id.title);
		}
		return mTitle;
	}

	public TextView getNumber() {
		if (mNumber == null) {
			mNumber = (TextView) base.findViewById(R.id.number);
		}
		return mNumber;
	}

	public TextView getTime() {
		if (mTime == null) {
			mTime = (TextView) base.findViewById(R.id.time);
		}
		return mTime;
	}

	public TextView getSmsText() {
		if (mSmsText == null) {
			mSmsText = (TextView) base.findViewById(R.id.sms_text);
		}
		return mSmsText;
	}

}
