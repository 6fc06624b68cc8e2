/*
 * Singleton facade with boolean, int and string setters and a boolean getter. Each call is passed
 * unchanged to the InterProcessSettings instance held in config, so the process check happens
 * there.
 */
package com.telbenex.basesdk.sp.impl.cross.settingslocker;

public class InterProcessSettingsHelper {

    private static InterProcessSettingsHelper instance;
    private InterProcessSettings config;

    public static InterProcessSettingsHelper getInstance() {
        if (instance == null) {
            synchronized (InterProcessSettingsHelper.class) {
                if (instance == null) {
                    instance = new InterProcessSettingsHelper();
                }
            }
        }
        return instance;
    }

    private InterProcessSettingsHelper() {
        // Building the helper also forces InterProcessSettings to be created, so its context
        // precondition applies here too.
        config = InterProcessSettings.getInstance();
    }

    public void setBooleanValue(String key, boolean value) {
        config.setBooleanValue(key, value);
    }

    public void setIntValue(String key, int value) {
        config.setIntValue(key, value);
    }

    public void setStringValue(String key, String value) {
        config.setStringValue(key, value);
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return config.getBooleanValue(key, defValue);
    }
}
