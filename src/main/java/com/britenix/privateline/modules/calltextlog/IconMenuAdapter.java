package com.britenix.privateline.modules.calltextlog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each icon menu item as its text with its icon on the left.
 */
public class IconMenuAdapter extends BaseAdapter {

	private static final int PADDING = 16;

	private final Context mContext;
	private final List<IconContextMenuItem> mItems = new ArrayList<IconContextMenuItem>();

	public IconMenuAdapter(Context context) {
		mContext = context;
	}

	public void addItem(IconContextMenuItem menuItem) {
		mItems.add(menuItem);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public IconContextMenuItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getActionTag();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IconContextMenuItem item = getItem(position);
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(mContext);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(PADDING, PADDING, PADDING, PADDING);
			textView.setCompoundDrawablePadding(PADDING);
		}
		textView.setText(item.getText());
		textView.setCompoundDrawablesWithIntrinsicBounds(item.getImage(), null, null, null);
		return textView;
	}
}
