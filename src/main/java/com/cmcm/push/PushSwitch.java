/*
 * Stores the host's push on/off choice in the push preferences and reads it back. It counts as on
 * when nothing is stored or no context is available yet.
 */
package com.cmcm.push;

import android.content.Context;

import com.cmcm.push.api.PushOptions;

/**
 * Whether push messages are wanted (on by default), kept in the push preferences.
 */
public class PushSwitch {

    private static final PushSwitch INSTANCE = new PushSwitch();
    private static final String KEY_ENABLED = "push_switch_enabled";

    public static PushSwitch getInstance() {
        return INSTANCE;
    }

    private PushPrefs prefs() {
        Context context = PushManager.getInstance().getContext();
        return context == null ? null : PushPrefs.getInstance(context);
    }

    public boolean isEnabled() {
        PushPrefs prefs = prefs();
        // Without a context the switch reads as on, and so does a value that was never stored.
        return prefs == null || prefs.getBoolean(KEY_ENABLED, true);
    }

    public void applyOptions(PushOptions options) {
        PushPrefs prefs = prefs();
        // Options that never set the switch leave the stored choice as it is.
        if (prefs != null && options.hasSwitchSetting()) {
            prefs.putBoolean(KEY_ENABLED, options.isPushEnabled());
        }
    }
}
