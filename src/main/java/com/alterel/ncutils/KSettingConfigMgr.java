/*
 * Keeps two notification-cleaner flags under fixed keys through KBaseConfigMgr's int and boolean
 * accessors, reached through one lazily created shared instance.
 */
package com.alterel.ncutils;

/**
 * The notification cleaner's own settings.
 */
public class KSettingConfigMgr extends KBaseConfigMgr {
    private static final String KEY_SHOW_CLOSE_NOTI_CLEAN_GUIDE = "show_close_noti_clean_guide";
    private static final String KEY_FIRST_TIME_CLICK_NOTIFY_CLEAN = "first_time_click_notify_clean";

    private static KSettingConfigMgr sInstance;

    /**
     * Synchronized so concurrent first calls still end up sharing a single instance.
     */
    public static synchronized KSettingConfigMgr getInstance() {
        if (sInstance == null) {
            sInstance = new KSettingConfigMgr();
        }
        return sInstance;
    }

    /**
     * 0 until a notification has been held back, then 1.
     */
    public int getShowCloseNotiCleanGuide() {
        // Gives 0 when nothing has ever been stored under this key.
        return getIntValue(KEY_SHOW_CLOSE_NOTI_CLEAN_GUIDE, 0);
    }

    public void setShowCloseNotiCleanGuide(int value) {
        setIntValue(KEY_SHOW_CLOSE_NOTI_CLEAN_GUIDE, value);
    }

    public void setFirstTimeClickNotifyClean(boolean first) {
        setBooleanValue(KEY_FIRST_TIME_CLICK_NOTIFY_CLEAN, first);
    }
}
