/*
 * Implements SettingsStore as plain reads and writes on one Preferences object, one key per
 * setting. When a key is absent, getters fall back to 0 for times, false for most switches and
 * true for the disturb switch. isDisturbOn combines two keys, so turning blocking off also turns
 * disturb mode off without touching the disturb key itself.
 */
package com.tornenia.store;

import com.e.controller.Preferences;
import com.e.controller.SettingsStore;

/**
 * The notification cleaner's switches and times, kept in the host's preferences. Blocking follows
 * the main switch "notification_clean_enabled" (1 on); disturb mode is on while blocking is on,
 * unless it was switched off.
 */
public class NotificationCleanStore implements SettingsStore {
    /**
     * Stored as an int rather than a boolean; only exactly 1 counts as on.
     */
    private static final String KEY_CLEAN_ENABLED = "notification_clean_enabled";
    private static final String KEY_LEVEL = "notification_clean_level";
    private static final String KEY_LAST_REPORT_TIME = "notification_clean_last_report_time";
    private static final String KEY_DIGEST_ENABLED = "notification_digest_enabled";
    private static final String KEY_FIRST_ACT_TIME = "notification_clean_first_act_time";
    private static final String KEY_DISTURB_ENABLED = "notification_disturb_enabled";
    private static final String KEY_SHOW_NOTIFICATIONS = "notification_clean_show_notifications";
    private static final String KEY_ALARM_ENABLED = "notification_clean_alarm_enabled";
    private static final String KEY_GRAY_LIST_ENABLED = "notification_clean_gray_list_enabled";

    private final Preferences prefs;

    public NotificationCleanStore(Preferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public void setLevel(int level) {
        prefs.putInt(KEY_LEVEL, level);
    }

    @Override
    public void setLastReportTime(long time) {
        prefs.putLong(KEY_LAST_REPORT_TIME, time);
    }

    @Override
    public long getLastReportTime() {
        // 0 when no report time has been stored.
        return prefs.getLong(KEY_LAST_REPORT_TIME, 0);
    }

    /** The digest (what's-new) switch. */
    @Override
    public void setEnabled(boolean enabled) {
        // This is a different key from the blocking switch, so digest and blocking are toggled
        // independently.
        prefs.putBoolean(KEY_DIGEST_ENABLED, enabled);
    }

    @Override
    public boolean isEnabled() {
        return prefs.getBoolean(KEY_DIGEST_ENABLED, false);
    }

    @Override
    public void setFirstActTime(long time) {
        prefs.putLong(KEY_FIRST_ACT_TIME, time);
    }

    @Override
    public long getFirstActTime() {
        // 0 means never activated; NotificationGuideActivity writes this only while it reads 0.
        return prefs.getLong(KEY_FIRST_ACT_TIME, 0);
    }

    @Override
    public void setDisturbEnabled(boolean enabled) {
        prefs.putBoolean(KEY_DISTURB_ENABLED, enabled);
    }

    @Override
    public boolean isDisturbOn() {
        // Example: blocking 1 with the disturb key absent gives true; blocking 0 gives false
        // whatever the disturb key holds.
        return isBlockingEnabled() && prefs.getBoolean(KEY_DISTURB_ENABLED, true);
    }

    @Override
    public void setShowNotifications(boolean show) {
        prefs.putBoolean(KEY_SHOW_NOTIFICATIONS, show);
    }

    @Override
    public boolean isShowNotifications() {
        return prefs.getBoolean(KEY_SHOW_NOTIFICATIONS, false);
    }

    @Override
    public void setAlarmEnabled(boolean enabled) {
        prefs.putBoolean(KEY_ALARM_ENABLED, enabled);
    }

    @Override
    public boolean isBlockingEnabled() {
        // Any other stored int, or no value at all, counts as off.
        return prefs.getInt(KEY_CLEAN_ENABLED, 0) == 1;
    }

    @Override
    public boolean isGrayListEnabled() {
        return prefs.getBoolean(KEY_GRAY_LIST_ENABLED, false);
    }
}
