/*
 * Reads and writes the charge screen's show counts, close count and last show times in the shared
 * CommonPrefs store under fixed keys, through one lazily created instance. Each counter increment
 * reads the stored value and writes it back plus one.
 */
package com.telbenex.launcher.charge;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;

public class ChargePrefs {
    /**
     * These strings are the stored keys, so changing one orphans the values already saved under
     * it.
     */
    final static String KEY_LAST_SHOW_TIME = "charge_key_last_show_time";
    final static String KEY_TODAY_SHOW_COUNT = "charge_key_today_show_count";
    final static String KEY_CLOSE_COUNT = "charge_key_close_count";
    final static String KEY_TODAY_AD_SHOW_COUNT = "charge_key_today_ad_show_count";
    final static String KEY_LAST_AD_SHOW_TIME = "charge_key_last_ad_show_time";

    /**
     * The holder class is loaded on the first call, so the instance is created then, and class
     * initialization makes that happen only once.
     */
    public static ChargePrefs getInstance() {
        return InstanceHolder.INSTANCE;
    }

    long getLastShowTime() {
        return getLongPref(KEY_LAST_SHOW_TIME, 0);
    }

    /**
     * Takes an int default and widens it to long for the store; every caller here passes 0.
     */
    private long getLongPref(final String key, final int defVal) {
        return CommonPrefs.getInstance().getLong(key, (long) defVal);
    }

    private int getIntPref(final String key, final int defVal) {
        return CommonPrefs.getInstance().getInt(key, defVal);
    }

    private void putLongPref(final String key, final long val) {
        CommonPrefs.getInstance().putLong(key, val);
    }

    private void putIntPref(final String key, final int val) {
        CommonPrefs.getInstance().putInt(key, val);
    }

    /**
     * 记录充电保护最后一次显示时间
     */
    public void setLastShowTime(final long time) {
        putLongPref(KEY_LAST_SHOW_TIME, time);
    }

    /**
     * 今日已显示次数
     *
     * @return 今日已显示次数
     */
    int getTodayShowCount() {
        return getIntPref(KEY_TODAY_SHOW_COUNT, 0);
    }

    /**
     * 设置今日已显示次数
     *
     * @param showCount 今日已显示次数
     */
    void setTodayShowCount(final int showCount) {
        putIntPref(KEY_TODAY_SHOW_COUNT, showCount);
    }

    /**
     * A missing key reads as 0, so the first call stores 1. Nothing here clears the count by date;
     * it changes only through setTodayShowCount or this method.
     */
    void incrementShowCount() {
        int showCount = getTodayShowCount();
        setTodayShowCount(showCount + 1);
    }

    /**
     * Uses the same read, add one, write sequence for the ad counter.
     */
    public void incrementAdShowCount() {
        int adShowCount = getTodayAdShowCount();
        setTodayAdShowCount(adShowCount + 1);
    }

    /**
     * 获取关闭次数
     *
     * @return 关闭次数
     */
    int getCloseCount() {
        return getIntPref(KEY_CLOSE_COUNT, 0);
    }

    /**
     * 设置关闭次数
     */
    public void setCloseCount(final int closeCount) {
        putIntPref(KEY_CLOSE_COUNT, closeCount);
    }

    int getTodayAdShowCount() {
        return getIntPref(KEY_TODAY_AD_SHOW_COUNT, 0);
    }

    void setTodayAdShowCount(final int showCount) {
        putIntPref(KEY_TODAY_AD_SHOW_COUNT, showCount);
    }

    /**
     * 记录广告保护最后一次显示时间
     */
    public void setLastAdShowTime(final long time) {
        putLongPref(KEY_LAST_AD_SHOW_TIME, time);
    }

    private static class InstanceHolder {
        private static final ChargePrefs INSTANCE = new ChargePrefs();
    }
}
