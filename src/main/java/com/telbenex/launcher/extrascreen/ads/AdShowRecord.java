/*
 * Persists ad show times and daily counts for three ad types through CrossProcessPrefs. The object
 * holds no fields, so every call reads or writes storage directly. Unset keys read as 0, which
 * AdSchedule treats as never shown, so interval checks pass and a new day is detected.
 */
package com.telbenex.launcher.extrascreen.ads;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CrossProcessPrefs;

public class AdShowRecord {

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final AdShowRecord INSTANCE = new AdShowRecord();
    }

    public static AdShowRecord getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // Notice 广告
    long getNcLastShowTime() {
        return CrossProcessPrefs.getInstance().getLongValue("nc_key_last_ad_show_time", 0);
    }

    void setNcLastShowTime(long time) {
        CrossProcessPrefs.getInstance().setLongValue("nc_key_last_ad_show_time", time);
    }

    int getNcTodayShowCount() {
        return CrossProcessPrefs.getInstance().getIntValue("nc_key_today_ad_show_count", 0);
    }

    void setNcTodayShowCount(int count) {
        CrossProcessPrefs.getInstance().setIntValue("nc_key_today_ad_show_count", count);
    }

    /**
     * Reads the stored count and then writes it back plus one. The accessors are package-private,
     * so only classes in this package update the records.
     */
    void incrementNcTodayShowCount() {
        setNcTodayShowCount(getNcTodayShowCount() + 1);
    }

    // F1P 广告
    long getExtraScreenLastShowTime() {
        return CrossProcessPrefs.getInstance().getLongValue("extrascreen_key_last_ad_show_time", 0);
    }

    void setExtraScreenLastShowTime(long time) {
        CrossProcessPrefs.getInstance().setLongValue("extrascreen_key_last_ad_show_time", time);
    }

    int getExtraScreenTodayShowCount() {
        return CrossProcessPrefs.getInstance().getIntValue("extrascreen_key_today_ad_show_count", 0);
    }

    void setExtraScreenTodayShowCount(int count) {
        CrossProcessPrefs.getInstance().setIntValue("extrascreen_key_today_ad_show_count", count);
    }

    void incrementExtraScreenTodayShowCount() {
        setExtraScreenTodayShowCount(getExtraScreenTodayShowCount() + 1);
    }

    // NoticeBar 广告
    long getNoticeLastShowTime() {
        return CrossProcessPrefs.getInstance().getLongValue("notice_key_last_ad_show_time", 0);
    }

    /**
     * Written by NoticeBarAd after a cached show, and read by
     * AdSchedule.isNoticeBarIntervalPassed.
     */
    void setNoticeLastShowTime(long time) {
        CrossProcessPrefs.getInstance().setLongValue("notice_key_last_ad_show_time", time);
    }
}
