package com.britenix.privateline.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.britenix.privateline.R;

/**
 * Different dialogs in app.
 */
public class DialogUtils {

    /**
     * Id callers can use to tell this dialog apart from others.
     */
    public static final int DLG_BACK_BTN = 0;


    /**
     * Creates a dialog on some action.
     */
    public static Dialog createBackBtnDialog(Context context) {
        // The dialog carries only a title, so it has no buttons of its own.
        return new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.dlg_back_btn))
                .create();
    }
}
