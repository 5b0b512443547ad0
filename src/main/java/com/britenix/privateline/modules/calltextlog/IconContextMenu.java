package com.britenix.privateline.modules.calltextlog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

/**
 * Builds the call/text menu as a dialog with an icon list. A click acts on the item of the adapter
 * the list shows at that moment, since the owner may swap the adapter before each showing.
 */
public class IconContextMenu {

	/**
	 * Told the action id of the item clicked.
	 */
	public interface IconContextMenuOnClickListener {
		void onClick(int menuId);
	}

	private final Activity mParentActivity;
	private final IconMenuAdapter mMenuAdapter;
	private IconContextMenuOnClickListener mClickHandler;

	/**
	 * The parent shows the menu as its managed dialog dialogId.
	 */
	public IconContextMenu(Activity parent, int dialogId) {
		mParentActivity = parent;
		mMenuAdapter = new IconMenuAdapter(parent);
	}

	public void addItem(Resources res, CharSequence title, int imageResourceId, int actionId) {
		mMenuAdapter.addItem(new IconContextMenuItem(res, title, imageResourceId, actionId));
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		mClickHandler = listener;
	}

	@SuppressWarnings("deprecation")
	public AlertDialog createMenu() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mParentActivity);
		builder.setAdapter(mMenuAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				IconContextMenuItem item = (IconContextMenuItem) ((AlertDialog) dialog).getListView()
						.getAdapter().getItem(which);
				if (mClickHandler != null) {
					mClickHandler.onClick(item.getActionTag());
				}
			}
		});
		return builder.create();
	}
}
