package com.telbenex.launcher.customui.reminderview;

import android.content.Context;

import com.telbenex.launcher.LauncherApplication;

/**
 * Whether the lucky-box reminder has been answered (its bubble or the lottery item tapped); the
 * reminder is not shown again once it has.
 */
public class ReminderViewManager {
    private static final ReminderViewManager instance = new ReminderViewManager();

    public static ReminderViewManager getInstance() {
        return instance;
    }

    private ReminderViewManager() {
    }

    public void onReminderClicked(boolean clicked) {
        LauncherApplication.getAppContext().getSharedPreferences("reminder_view", Context.MODE_PRIVATE)
                .edit().putBoolean("clicked", clicked).apply();
    }

    public boolean isClicked() {
        return LauncherApplication.getAppContext().getSharedPreferences("reminder_view", Context.MODE_PRIVATE)
                .getBoolean("clicked", false);
    }
}
