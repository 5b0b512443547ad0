/*
 * Start and stop control for hotline mode, with its running state, start time and listener
 * registration.
 */
package com.britenix.privateline.modules.manager;

import com.britenix.privateline.utils.ListenerSupport;

public interface HotlineManager extends ListenerSupport<HotlineListener> {

    void startService();

    void stopService();

    boolean isDone();

    long getStartTime();

}
