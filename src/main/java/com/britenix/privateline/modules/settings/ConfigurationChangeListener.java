/*
 * Callback that receives the key of a setting that changed.
 */
package com.britenix.privateline.modules.settings;

public interface ConfigurationChangeListener {

    void onConfigurationChanged(String key);

}
