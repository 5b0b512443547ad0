/*
 * Base activity for the call and text log screens. Subclasses set list and mAdapter and attach the
 * protected listeners; a click or long click on a row then stores that row's number and opens a
 * dialog offering to call or text it. The dialog is built once in onCreateDialog from
 * iconContextMenu. onPrepareDialog gives it a fresh list adapter each time it is shown, so the
 * icons reflect whether the number belongs to a hot-list contact. Focus and selection listeners
 * recolour the highlighted row and restore the previous row's colours through lastSelected.
 */
package com.britenix.privateline.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.britenix.privateline.R;
import com.britenix.privateline.modules.calltextlog.CallTextCursorAdapter;
import com.britenix.privateline.modules.calltextlog.CallTextLogItemWrapper;
import com.britenix.privateline.modules.calltextlog.IconContextMenu;
import com.britenix.privateline.modules.calltextlog.IconContextMenuItem;
import com.britenix.privateline.modules.calltextlog.IconMenuAdapter;
import com.britenix.privateline.utils.DialogUtils;
import com.britenix.privateline.utils.HotContactsUtils;
import com.britenix.privateline.utils.PhoneContactsUtils;

public class IconMenuActivity extends Activity {

	/**
	 * Serves both as the dialog id passed to showDialog and as the menu id given to
	 * IconContextMenu; DialogUtils.DLG_BACK_BTN must have a different value, or the switch in
	 * onCreateDialog has duplicate case labels and does not compile.
	 */
	public static final int CONTEXT_MENU_ID = 1;
	/**
	 * Menu ids reported back to the click listener; onPrepareDialog reuses them, so its rebuilt
	 * items reach the same switch cases.
	 */
	public static final int MENU_CALL_ACTION = 1;
	public static final int MENU_TEXT_ACTION = 2;

	/** Instance of a helper object to display our context menu */
	protected IconContextMenu iconContextMenu = null;
	protected ListView list;
	protected CallTextCursorAdapter mAdapter;
	/**
	 * Number of the row last clicked. getNumber sets it before the dialog is shown, and both
	 * onPrepareDialog and the menu actions read it, so it is null until the first click.
	 */
	protected String number;

	/** Our Activity's OnCreate */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Prepare our context menu
		Resources res = getResources();
		// These items carry the green icons; the dialog's list adapter is replaced in
		// onPrepareDialog before every showing.
		iconContextMenu = new IconContextMenu(this, CONTEXT_MENU_ID);
		iconContextMenu.addItem(res, getText(R.string.calltext_log_context_call), R.drawable.call_green, MENU_CALL_ACTION);
		iconContextMenu.addItem(res, getText(R.string.calltext_log_context_text), R.drawable.text_green, MENU_TEXT_ACTION);
		// Acts on whichever number the latest click stored. ACTION_CALL dials at once, while
		// ACTION_SENDTO with an smsto: URI opens a compose screen addressed to it; for example,
		// number "5551234" becomes "tel:5551234".
		iconContextMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
			@Override
			public void onClick(int menuId) {

				switch (menuId) {
				case MENU_CALL_ACTION: {
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
					startActivity(callIntent);
					break;
				}
				case MENU_TEXT_ACTION: {
					Intent textIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
					startActivity(textIntent);
					break;
				}
				// Unknown menu ids are ignored.
				default:
					break;
				}
			}
		});

	}

	/**
	 * Returning true consumes the long press, so the list does not also fire an ordinary item
	 * click for it.
	 */
	protected AdapterView.OnItemLongClickListener itemLongClickHandler = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

			getNumber(parent, position);
			return true;
		}
	};

	protected AdapterView.OnItemClickListener itemClickHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			getNumber(parent, position);
		}
	};

	/**
	 * Moves the adapter's cursor to the tapped row, reads column 1 of that row into number, then
	 * shows the context menu. The number must be stored first, because onPrepareDialog runs inside
	 * showDialog and looks it up.
	 */
	private void getNumber(AdapterView<?> parent, int position) {
		Cursor cursor = ((CallTextCursorAdapter) parent.getAdapter()).getCursor();
		cursor.moveToPosition(position);

		number = mAdapter.getValue(cursor, 1);
		showDialog(CONTEXT_MENU_ID);
	}

	/**
	 * Methods for creating/handling dialog Simply pass on to iconContextMenu
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch (id) {
		case DialogUtils.DLG_BACK_BTN:

			// The back-button dialog: the tab switch happens when it is first built,
			// and showDialog caches dialogs, so later showings skip it.
			HotlineTabActivity.setCurrentTab(this, HotlineTabActivity.TAB_HOTMODE);
			dlg = DialogUtils.createBackBtnDialog(this);

			break;
		case CONTEXT_MENU_ID:

			// Built once and cached by the activity, so anything that must change per showing
			// belongs in onPrepareDialog.
			dlg = iconContextMenu.createMenu();

			break;

		default:
			break;
		}

		return dlg;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		// Only the context menu is rebuilt; the back-button dialog is shown as cached.
		if (id == CONTEXT_MENU_ID) {
			Resources res = getResources();
			IconMenuAdapter iconMenuAdapter = new IconMenuAdapter(this);

			// Contacts in the hot list get green icons, all others red ones.

			String lookupKey = PhoneContactsUtils.getLookUpByNumber(getContentResolver(), number);

			// The number is first mapped to a contact lookup key, and hot-list membership is
			// checked by that key. The item ids stay MENU_CALL_ACTION and MENU_TEXT_ACTION in both
			// branches, so only the icons differ.
			if (HotContactsUtils.isContactInHotList(getContentResolver(), lookupKey)) {
				iconMenuAdapter.addItem(new IconContextMenuItem(res, getText(R.string.calltext_log_context_call),
						R.drawable.call_green, MENU_CALL_ACTION));
				iconMenuAdapter.addItem(new IconContextMenuItem(res, getText(R.string.calltext_log_context_text),
						R.drawable.text_green, MENU_TEXT_ACTION));
			} else {
				iconMenuAdapter.addItem(new IconContextMenuItem(res, getText(R.string.calltext_log_context_call),
						R.drawable.call_red, MENU_CALL_ACTION));
				iconMenuAdapter.addItem(new IconContextMenuItem(res, getText(R.string.calltext_log_context_text),
						R.drawable.text_red, MENU_TEXT_ACTION));
			}
			((AlertDialog) dialog).getListView().setAdapter(iconMenuAdapter);
		}

	}

	/**
	 * Keeps the highlight in step with list focus. Losing focus restores the highlighted row and
	 * clears lastSelected; gaining focus with a valid selection repaints the selected row as if it
	 * had just been selected.
	 */
	protected View.OnFocusChangeListener listFocusHandler = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			int pos = ((ListView) view).getSelectedItemPosition();
			if (!hasFocus && lastSelected != null) {
				returnColors();
				lastSelected = null;
			} else if (hasFocus && pos != Spinner.INVALID_POSITION) {
				// The handler reads only the view argument, so a null parent and zero position and
				// id are enough here.
				itemSelectHandler.onItemSelected(null, ((ListView) view).getSelectedView(), 0, 0);
			}
		}
	};

	/**
	 * Restores the previous row before painting the new one, then records the new view so the next
	 * selection or loss of focus can undo it; the view's tag must be a CallTextLogItemWrapper.
	 */
	protected AdapterView.OnItemSelectedListener itemSelectHandler = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (lastSelected != null) {
				returnColors();
			}

			CallTextLogItemWrapper itemwrapper = (CallTextLogItemWrapper) view.getTag();
			// Highlight colours: white title and message text, black time and number.
			itemwrapper.getTitle().setTextColor(Color.rgb(255, 255, 255));
			itemwrapper.getTime().setTextColor(Color.rgb(0, 0, 0));
			itemwrapper.getNumber().setTextColor(Color.rgb(0, 0, 0));
			itemwrapper.getSmsText().setTextColor(Color.rgb(255, 255, 255));

			lastSelected = view;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};

	/**
	 * Row currently drawn highlighted, or null when there is none; returnColors dereferences it,
	 * so every caller checks it first.
	 */
	private View lastSelected;

	/**
	 * Restores a row's normal colours; rows titled N_A (no matched contact) are drawn in greys.
	 * Requires lastSelected to be non-null.
	 */
	private void returnColors() {
		CallTextLogItemWrapper itemwrapper = (CallTextLogItemWrapper) lastSelected.getTag();
		// N_A is matched by exact comparison with the title's displayed text.
		if (itemwrapper.getTitle().getText().toString().equals(CallTextCursorAdapter.N_A)) {
			itemwrapper.getTitle().setTextColor(Color.rgb(58, 58, 58));
			itemwrapper.getTime().setTextColor(Color.rgb(89, 89, 89));
			itemwrapper.getNumber().setTextColor(Color.rgb(89, 89, 89));
			itemwrapper.getSmsText().setTextColor(Color.rgb(89, 89, 89));
		} else {
			// A row titled with a contact's name gets white title and message text and black time
			// and number, the same colours onItemSelected uses for the highlight.
			itemwrapper.getTitle().setTextColor(Color.rgb(255, 255, 255));
			itemwrapper.getTime().setTextColor(Color.rgb(0, 0, 0));
			itemwrapper.getNumber().setTextColor(Color.rgb(0, 0, 0));
			itemwrapper.getSmsText().setTextColor(Color.rgb(255, 255, 255));
		}

	}

}
