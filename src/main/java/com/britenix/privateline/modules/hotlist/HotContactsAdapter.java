/*
 * Binds hotlist rows from a cursor to contact list items. Each row's id and notify option come
 * from the cursor, while the name and first phone number shown come from the phone's contacts,
 * looked up by the row's lookup key. newView attaches a ContactsItemWrapper as the view tag and
 * bindView casts it back, so every view this adapter binds must have been made by newView. Ticking
 * a row's checkbox writes the notify option straight to the hotlist through the content resolver,
 * and no selection state is kept in the adapter.
 */
package com.britenix.privateline.modules.hotlist;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ResourceCursorAdapter;

import com.britenix.privateline.R;
import com.britenix.privateline.data.ContactData;
import com.britenix.privateline.data.NotifyOption;
import com.britenix.privateline.data.PhoneData;
import com.britenix.privateline.provider.HotContactsReader;
import com.britenix.privateline.utils.Config;
import com.britenix.privateline.utils.HotContactsUtils;
import com.britenix.privateline.utils.PhoneContactsUtils;

import java.util.List;

public class HotContactsAdapter extends ResourceCursorAdapter {

    private static final String LOG_TAG = "HotContactsAdapter";
    private static final int LAYOUT_ID = R.layout.contacts_list_item;
    private final Context mContext;

    /**
     * Passing true for autoRequery makes the adapter requery the cursor when its content changes.
     * The count is read from c here when debug logs are on.
     */
    public HotContactsAdapter(Context context, Cursor c) {
        super(context, LAYOUT_ID, c, true);
        mContext = context;
        if (Config.IF_SHOW_DEBUG_LOGS) {
            Log.d(LOG_TAG, "cursor size : " + c.getCount());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // Moves the shared cursor to the row first, since bindView reads whatever row the cursor
        // is on; an out-of-range position throws rather than binding the wrong row.
        if (!getCursor().moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        if (convertView == null) {
            v = newView(mContext, getCursor(), parent);
        } else {
            v = convertView;
        }
        bindView(v, mContext, getCursor());
        return v;
    }

    @Override
    public int getCount() {
        return getCursor().getCount();
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup viewGroup) {
        View v = super.newView(context, c, viewGroup);
        ContactsItemWrapper cWrapper = new ContactsItemWrapper(v);
        // The tag is the only link from a view to its wrapper, and bindView depends on it being
        // set here.
        v.setTag(cWrapper);
        return v;
    }

    @Override
    public void bindView(View view, final Context context, Cursor c) {
        ContactsItemWrapper cWrapper = (ContactsItemWrapper) view.getTag();

        int idIndex = c.getColumnIndex(BaseColumns._ID);
        // The _ID column is the hotlist row id, used by the wrapper and by the click listener to
        // update that same row.
        final int hotlistId = c.getInt(idIndex);

        cWrapper.setContactId(hotlistId);
        if (Config.IF_SHOW_DEBUG_LOGS) {
            Log.d(LOG_TAG, "ContactId " + hotlistId);
        }

        int notifyOption = c.getInt(c.getColumnIndex(HotContactsReader.Contacts.NOTIFY_OPTION));
        // Only the ON value ticks the box; any other stored value shows it unticked. Setting it in
        // both branches clears the state left by a recycled view.
        if (NotifyOption.ON.getValue() == notifyOption) {
            cWrapper.getCheckBox().setChecked(true);
        } else {
            cWrapper.getCheckBox().setChecked(false);
        }

        if (Config.IF_SHOW_DEBUG_LOGS) {
            Log.d(LOG_TAG, "notifyOption" + notifyOption);
        }

        // The listener captures this row's hotlistId, so it is rebuilt and set again on every
        // bind; keeping an old listener on a recycled view would update the row that view showed
        // before. When onClick runs, isChecked already reports the toggled state, so a tick stores
        // ON and an untick stores OFF.
        View.OnClickListener onCheckBoxClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()) {
                    HotContactsUtils.setHotContactNotifyOptionById(context.getContentResolver(), hotlistId,
                            NotifyOption.ON);
                    if (Config.IF_SHOW_DEBUG_LOGS) {
                        Log.d(LOG_TAG, "Selected " + hotlistId);
                    }
                } else {
                    HotContactsUtils.setHotContactNotifyOptionById(context.getContentResolver(), hotlistId,
                            NotifyOption.OFF);
                    if (Config.IF_SHOW_DEBUG_LOGS) {
                        Log.d(LOG_TAG, "Not Selected " + hotlistId);
                    }
                }
            }
        };

        cWrapper.getCheckBox().setOnClickListener(onCheckBoxClickListener);

        //get contact using lookup
        String lookup = c.getString(c.getColumnIndex(HotContactsReader.Contacts.LOOKUP_KEY));
        // When no contact matches the lookup key, the name is blanked rather than keeping the text
        // from the view's previous row.
        ContactData contactData = PhoneContactsUtils.getContactDataByLookup(context.getContentResolver(), lookup);
        //set contact name
        if (contactData != null) {
            cWrapper.getName().setText(contactData.getName());
        } else {
            cWrapper.getName().setText("");
        }
        //hide number and label views
        cWrapper.getNumber().setVisibility(View.GONE);
        // Both views are hidden first and shown again only when the first phone entry has a
        // non-empty value for them, so a recycled row never keeps another contact's number or
        // label.
        cWrapper.getType().setVisibility(View.GONE);
        List<PhoneData> phoneDataList = PhoneContactsUtils.getPhoneDataByLookup(context.getContentResolver(), lookup);
        if (phoneDataList != null) {
            //Get only first phone number of each contact
            PhoneData phoneData = phoneDataList.get(0);
            if (Config.IF_SHOW_DEBUG_LOGS) {
                Log.d(LOG_TAG, "PhoneData = " + phoneData.toString());
            }
            if (phoneData != null) {
                if (!TextUtils.isEmpty(phoneData.getPhoneNumber())) {
                    cWrapper.getNumber().setText(phoneData.getPhoneNumber());
                    cWrapper.getNumber().setVisibility(View.VISIBLE);
                }
                // The phone entry's type is used as a string resource id, and the resolved text is
                // shown upper-cased.
                String label = mContext.getString(phoneData.getType()).toUpperCase();
                if (!TextUtils.isEmpty(label)) {
                    cWrapper.getType().setText(label);
                    cWrapper.getType().setVisibility(View.VISIBLE);
                }

            }
        }
        String number = "555-555-0100";
        boolean numberExistsInContacts = PhoneContactsUtils.isPhoneNumberInContact(mContext.getContentResolver(), number);
        Log.d(LOG_TAG, "!!!!!!! "+number+" !!!!!!!");

        if (numberExistsInContacts) {
            Log.d(LOG_TAG, "Number exists in contacts");
            boolean numberExistsInHotlist = HotContactsUtils
                    .isNumberInHotList(mContext.getContentResolver(), number);
            if (numberExistsInHotlist) {
                Log.d(LOG_TAG, "Number exists in hotlist");
            } else {
                Log.d(LOG_TAG, "Number does not exist in hotlist");
            }
        }else{
            Log.d(LOG_TAG, "Number does not exist in contacts");
        }


    }
}
