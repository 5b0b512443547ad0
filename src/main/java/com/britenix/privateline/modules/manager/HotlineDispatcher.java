/*
 * Extends the manager interface with the entry points that feed incoming calls, texts and call-log
 * cursor changes into hotline handling.
 */
package com.britenix.privateline.modules.manager;

import android.database.Cursor;

import com.britenix.privateline.modules.calls.CallEvent;
import com.britenix.privateline.modules.smsdispatch.SmsEvent;

public interface HotlineDispatcher extends HotlineManager {

    void performCallReceived(CallEvent callEvent);

    void performSmsReceived(SmsEvent event);

    void performCursorChanged(Cursor cursor);

}
