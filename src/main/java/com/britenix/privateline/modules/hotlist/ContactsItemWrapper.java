/*
 * Holds one list row's view and finds its name, number, label and checkbox children by id only on
 * first request, caching each one so that rebinding a recycled row skips the search; it also
 * carries the hotlist row id that was last bound to the row.
 */
package com.britenix.privateline.modules.hotlist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.britenix.privateline.R;

public class ContactsItemWrapper {

    private final View base;
    private TextView mName;
    private TextView mNumber;
    private TextView mLabel;
    private CheckBox mCheckBox;
    /**
     * The hotlist row id that the adapter sets on every bind; it stays zero until the first
     * setContactId call.
     */
    private int mContactId;

    public ContactsItemWrapper(View base) {
        this.base = base;
    }

    public void setContactId(int contactId) {
        this.mContactId = contactId;
    }

    public int getContactId() {
        return this.mContactId;
    }

    public TextView getName() {
        if (mName == null) {
            mName = (TextView) base.findViewById(R.id.tv_contact_name);
        }
        return mName;
    }

    public TextView getNumber() {
        if (mNumber == null) {
            mNumber = (TextView) base.findViewById(R.id.tv_contact_number);
        }
        return mNumber;
    }

    public TextView getType() {
        if (mLabel == null) {
            mLabel = (TextView) base.findViewById(R.id.tv_contact_label);
        }
        return mLabel;
    }

    public CheckBox getCheckBox() {
        if (mCheckBox == null) {
            mCheckBox = (CheckBox) base.findViewById(R.id.chb_contact_notify);
        }
        return mCheckBox;
    }

}
