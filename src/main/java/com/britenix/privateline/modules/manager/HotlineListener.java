/*
 * Callbacks that a hotline manager sends to registered listeners: handled calls and texts, start
 * and stop, and changed log cursors along with the blocking flags.
 */
package com.britenix.privateline.modules.manager;

import android.database.Cursor;

import com.britenix.privateline.modules.calls.CallEvent;
import com.britenix.privateline.modules.smsdispatch.SmsEvent;

public interface HotlineListener {
    void onCallReceived(CallEvent event);

    void onSmsReceived(SmsEvent smsEvent);

    void onServiceStarted();

    void onServiceStopped();

    void onLogCursorChanged(Cursor cursor, boolean showSmsChanges, boolean showCallChanges);
}
