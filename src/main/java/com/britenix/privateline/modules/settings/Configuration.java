/*
 * Read-only view of the app's settings (expiry, call and text blocking, ringer, vibrate,
 * notification text) that also registers ConfigurationChangeListener objects for change callbacks.
 */
package com.britenix.privateline.modules.settings;

import com.britenix.privateline.data.ExpireType;
import com.britenix.privateline.utils.ListenerSupport;

public interface Configuration extends ListenerSupport<ConfigurationChangeListener> {

    ExpireType getServiceExpireType();

    int getServiceExpireTime();

    boolean isCallBlocked();

    boolean isTextBlocked();

    boolean isRingerOn();

    boolean isVibrateOn();

    String getNotificationText();

}
