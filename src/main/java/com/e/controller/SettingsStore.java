/*
 * Settings read and written by the notification-clean code; DisturbAlarmManager reads isDisturbOn
 * to gate its alarm and getFirstActTime, treating 0 as unset, for its report.
 */
package com.e.controller;

public interface SettingsStore {

    void setLevel(int level);

    void setLastReportTime(long time);

    void setEnabled(boolean enabled);

    boolean isEnabled();

    void setFirstActTime(long time);

    void setDisturbEnabled(boolean enabled);

    boolean isDisturbOn();

    void setShowNotifications(boolean show);

    boolean isShowNotifications();

    long getLastReportTime();

    void setAlarmEnabled(boolean enabled);

    long getFirstActTime();

    boolean isBlockingEnabled();

    boolean isGrayListEnabled();
}
