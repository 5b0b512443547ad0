package com.britenix.privateline.utils;

/**
 * Different settings of the app
 */
public class Config {

    /**
     * When false, the debug logs guarded by this flag in HotContactsUtils and HotNotificationUtils
     * are skipped.
     */
    public static boolean IF_SHOW_DEBUG_LOGS = true;
    public static boolean IF_NOTIFICATIONS_ENABLED = true;
}
