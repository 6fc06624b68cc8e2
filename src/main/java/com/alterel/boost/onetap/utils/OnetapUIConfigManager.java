/*
 * Persists one-tap usage counters and timestamps in a private SharedPreferences file named after
 * the app package plus "_onetap_preferences". Callers reach it through the eagerly built singleton
 * from getInstance. Each typed setter opens its own editor and writes through applyToEditor, and
 * each getter reads with a caller-supplied default. The named accessors wrap fixed keys and all
 * default to 0, so 0 reads as never or none.
 */
package com.alterel.boost.onetap.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.telbenex.launcher.LauncherApplication;

public class OnetapUIConfigManager {
    /**
     * Static initializers run in textual order, so mContext is set before the file name is built
     * from it; LauncherApplication.getInstance() must already be non-null when this class is first
     * loaded, or class initialization fails.
     */
    private static Context mContext = LauncherApplication.getInstance();
    private static final String CM_ONETAP_PREFERENCE_NAME =
            mContext.getPackageName() + "_onetap_preferences";
    private static final OnetapUIConfigManager mInstance = new OnetapUIConfigManager();

    private static SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(CM_ONETAP_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    @SuppressLint("NewApi")
    private static void applyToEditor(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }

        // apply() updates the in-memory values at once and writes to disk in the background; below
        // API 9 only the synchronous commit() is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public long getLongValue(String key, long defVal) {
        return getSharedPreferences().getLong(key, defVal);
    }

    public boolean getBooleanValue(String key, boolean defVal) {
        return getSharedPreferences().getBoolean(key, defVal);
    }

    public int getIntValue(String key, int defVal) {
        return getSharedPreferences().getInt(key, defVal);
    }

    /**
     * Each setter writes a single key, so setting several values issues separate writes.
     */
    public void setBooleanValue(String key, boolean value) {
        SharedPreferences.Editor sharedata = getSharedPreferences().edit();
        sharedata.putBoolean(key, value);
        applyToEditor(sharedata);
    }

    public void setLongValue(String key, long value) {
        SharedPreferences.Editor sharedata = getSharedPreferences().edit();
        sharedata.putLong(key, value);
        applyToEditor(sharedata);
    }

    public void setIntValue(String key, int value) {
        SharedPreferences.Editor sharedata = getSharedPreferences().edit();
        sharedata.putInt(key, value);
        applyToEditor(sharedata);
    }

    public static OnetapUIConfigManager getInstance() {
        return mInstance;
    }


    private static final String FIRST_USE_ONE_TAP_TIME = "first_use_one_tap_time";  //第一次使用onetap的时间
    public void setFirstUseOnetapTime(long time) {
        setLongValue(FIRST_USE_ONE_TAP_TIME, time);
    }

    public long getFirstUseOnetapTime() {
        return getLongValue(FIRST_USE_ONE_TAP_TIME, 0);
    }

    /**
     * ProcessCleanTool.start stores System.currentTimeMillis() here, so the value is epoch
     * milliseconds; 0 means no scan has started yet.
     */
    private static final String LAST_CLEAN_MEM_TIME = "last_clean_mem_time";
    public void setLastCleanMemTime(long time) {
        setLongValue(LAST_CLEAN_MEM_TIME, time);
    }

    public long getLastCleanMemTime() {
        return getLongValue(LAST_CLEAN_MEM_TIME, 0);
    }

    private static final String LAST_ONE_TAP_RECOMMEND_CM_TIME = "last_one_tap_recommend_cm_time";
    public void setLastOnetapRecommendTime(long time) {
        setLongValue(LAST_ONE_TAP_RECOMMEND_CM_TIME, time);
    }

    public long getLastOnetapRecommendTime() {
        return getLongValue(LAST_ONE_TAP_RECOMMEND_CM_TIME, 0);
    }

    private static final String ONE_TAP_RECOMMEND_CM_TIMES = "one_tap_recommend_cm_times";
    public void setOnetapRecommendCMTimes(int time) {
        setIntValue(ONE_TAP_RECOMMEND_CM_TIMES, time);
    }

    public int getOnetapRecommendCMTimes() {
        return getIntValue(ONE_TAP_RECOMMEND_CM_TIMES, 0);
    }

    private static final String USE_ONE_TAP_COUNT = "use_onetap_count";
    public void setUseOnetapCount(int count) {
        setIntValue(USE_ONE_TAP_COUNT, count);
    }

    public int getUseOnetapCount() {
        return getIntValue(USE_ONE_TAP_COUNT, 0);
    }

}
