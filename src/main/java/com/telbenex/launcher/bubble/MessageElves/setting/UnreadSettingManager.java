package com.telbenex.launcher.bubble.MessageElves.setting;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the unread-badge plugin (com.telbenex.launcher.plugin.unread) is installed; it counts the unread calls
 * and messages when it is. The package receiver keeps this up to date.
 */
public class UnreadSettingManager {
    public static final String PLUGIN_PACKAGE = "com.telbenex.launcher.plugin.unread";
    private static final UnreadSettingManager INSTANCE = new UnreadSettingManager();

    private Context context;
    private volatile boolean pluginInstalled;

    public static UnreadSettingManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        refresh();
    }

    /** Looks again whether the plugin is installed. */
    public void refresh() {
        if (context == null) {
            return;
        }
        try {
            context.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
            pluginInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            pluginInstalled = false;
        }
    }

    public boolean isPluginInstalled() {
        return pluginInstalled;
    }
}
