package com.britenix.privateline.modules.calltextlog;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * One row of the icon menu: its text, its icon and the action id handed to the click listener.
 */
public class IconContextMenuItem {

	private final CharSequence mText;
	private final Drawable mImage;
	private final int mActionTag;

	public IconContextMenuItem(Resources res, CharSequence title, int imageResourceId, int actionTag) {
		mText = title;
		mImage = res.getDrawable(imageResourceId, null);
		mActionTag = actionTag;
	}

	public CharSequence getText() {
		return mText;
	}

	public Drawable getImage() {
		return mImage;
	}

	public int getActionTag() {
		return mActionTag;
	}
}
