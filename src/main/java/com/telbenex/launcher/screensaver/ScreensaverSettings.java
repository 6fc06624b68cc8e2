/*
 * Holds a process-wide singleton for screensaver settings. init must run first: it captures the
 * application context and two stores, a local LockerPrefs that holds the on/off switch state and
 * an InterProcessSettingsHelper behind the typed put and get methods. The switch methods do
 * nothing before init. Helper calls made before init throw inside their try blocks, so puts are
 * dropped and getBoolean returns its default.
 */
package com.telbenex.launcher.screensaver;

import android.content.Context;

import com.telbenex.basesdk.sp.impl.cross.settingslocker.InterProcessSettingsHelper;
import com.telbenex.basesdk.sp.impl.local.LockerPrefs;

public class ScreensaverSettings {
    private Context context;
    private InterProcessSettingsHelper helper;
    private LockerPrefs preferences;

    /**
     * Lazy holder: the instance is created on the first getInstance call, and class initialization
     * guarantees a single instance across threads.
     */
    private static final class InstanceHolder{
        private static final ScreensaverSettings instance = new ScreensaverSettings();
    }

    public void init(Context context){
        this.context = context.getApplicationContext();
        preferences = LockerPrefs.getInstance();
        helper = InterProcessSettingsHelper.getInstance();
    }

    public void disableSwitch(){
        // Before init there is no store, so the call is a no-op; afterwards it always writes 0,
        // whatever the current state.
        if(preferences != null){
            preferences.setIntValue("switch_state", 0);
        }
    }

    /**
     * The screensaver switch was tapped: flips the stored switch state. Does nothing before init.
     */
    public void update(){
        if(preferences != null){
            preferences.setIntValue("switch_state", preferences.getIntValue("switch_state", 0) == 1 ? 0 : 1);
        }
    }

    public static ScreensaverSettings getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Helper failures are swallowed, including the NullPointerException from a null helper before
     * init, so a write can be lost without notice. putInt and putBoolean behave the same way.
     */
    public void putString(String key, String value){
        try {
            helper.setStringValue(key, value);
        } catch (Exception e) {
        }
    }

    public void putInt(String key, int value){
        try {
            helper.setIntValue(key, value);
        } catch (Exception e) {
        }
    }

    public void putBoolean(String key, boolean value){
        try {
            helper.setBooleanValue(key, value);
        } catch (Exception e) {
        }
    }

    public boolean getBoolean(String key, boolean value){
        try {
            return helper.getBooleanValue(key, value);
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    public void setOptimizePlugIn(boolean value){
        putBoolean("key_optimize_plug_in_out_1000", value);
    }

    public boolean isOptimizePlugIn(){
        // Returns true when the key was never written or when the read fails.
        return getBoolean("key_optimize_plug_in_out_1000", true);
    }
}
