/*
 * Wraps the InfocPreferenceConfig singleton with named accessors for reporting state. Each
 * accessor maps to a fixed key, or to a key built by adding a prefix or suffix, and calls the
 * generic typed getters and setters. Every value therefore follows InfocPreferenceConfig's
 * per-process routing. The single instance is created lazily.
 */
package com.telbenex.infoc.depends;

import android.content.Context;

public class ReportPrefs {
    private static volatile ReportPrefs instance;
    private String cachedValue = null;
    private InfocPreferenceConfig configStore;

    /**
     * The context matters only on the first call, and even then the constructor does not keep it.
     * Later calls return the same instance whatever context they pass.
     */
    public static ReportPrefs getInstance(Context context) {
        if (instance != null) {
            return instance;
        } else {
            synchronized (ReportPrefs.class) {
                if (instance == null) {
                    instance = new ReportPrefs(context);
                }
            }
            return instance;
        }
    }

    private ReportPrefs(Context context) {
        configStore = InfocPreferenceConfig.getInstance();
    }

    public boolean isSslExceptionReported() {
        return getBoolean("cm_infoc_ssl_exception", false);
    }

    public void setSslExceptionReported(boolean val) {
        setBoolean("cm_infoc_ssl_exception", val);
    }

    public long getLastBatchReportTime() {
        return getLong("last_batch_report_time", 0);
    }

    public void setLastBatchReportTime(long val) {
        setLong("last_batch_report_time", val);
    }

    public boolean isReportAllowed() {
        // Defaults to true, so reporting counts as allowed until the key is stored as false
        // elsewhere.
        return getBoolean("isAllowedReportInfo", true);
    }

    public long getFirstInstallTime() {
        return getLong("cm_first_install_time", 0);
    }

    public int getAppVersionCode() {
        return getInt("AppVersionCode", 0);
    }

    public void setAppVersionCode(int value) {
        setInt("AppVersionCode", value);
    }

    public long getRaTime(String flag) {
        // The key is "ra_" plus the flag: flag "x" reads "ra_x", and a null flag becomes "ra_null"
        // through string concatenation.
        return getLong("ra_" + flag, 0);
    }

    public void setRaTime(String flag, long value) {
        setLong("ra_" + flag, value);
    }

    public void setCrashSoReported(boolean val) {
        setBoolean("crash_so_reported", val);
    }

    public boolean isCrashSoReported() {
        return getBoolean("crash_so_reported", false);
    }

    public long getCampaignTrackingTime() {
        // A default of -1 lets callers tell a missing value apart from a stored time of 0.
        return getLong("CampaignTrackingTime", -1);
    }

    public int getCmid() {
        return getInt("cmidcmidcmid", 0);
    }

    public void setCmid(int value) {
        setInt("cmidcmidcmid", value);
    }

    public String getSoVersion() {
        return getString("SoVersion_new", "");
    }

    public long getKeyTime(String key) {
        // Appending "_2" keeps these times apart from any value stored under the bare key. For
        // example, "foo" stores its time under "foo_2".
        return getLong(key + "_2", 0);
    }

    public void setKeyTime(String key, long value) {
        setLong(key + "_2", value);
    }

    public void setSoVersion(String value) {
        // A null or empty version is ignored and the previous value stays. getSoVersion returns ""
        // only when nothing was ever stored.
        if (value == null || value.length() == 0) {
            return;
        } else {
            setString("SoVersion_new", value);
        }
    }

    public void setIfcpds(String key, String value) {
        // Both the key and the value must be non-empty. getIfcpds with an empty key therefore
        // reads "ifcpds_", which this setter never writes.
        if (key == null || key.equals("") || value == null
                || value.equals("")) {
            return;
        } else {
            setString("ifcpds_" + key, value);
        }
    }

    public String getIfcpds(String key) {
        return getString("ifcpds_" + key, "");
    }

    /**
     * These generic accessors are public, so callers can use any key; each one delegates to
     * configStore with no caching.
     */
    public long getLong(String key, long defVal) {
        return configStore.getLongValue(key, defVal);
    }

    public boolean getBoolean(String key, boolean defVal) {
        return configStore.getBooleanValue(key, defVal);
    }

    public int getInt(String key, int defVal) {
        return configStore.getIntValue(key, defVal);
    }

    public String getString(String key, String defVal) {
        return configStore.getStringValue(key, defVal);
    }

    public void setBoolean(String key, boolean value) {
        configStore.setBooleanValue(key, value);
    }

    public void setLong(String key, long value) {
        configStore.setLongValue(key, value);
    }

    public void setInt(String key, int value) {
        configStore.setIntValue(key, value);
    }

    public void setString(String key, String value) {
        configStore.setStringValue(key, value);
    }

    public int getReportInterval() {
        return getInt("report_interval", 0);
    }

    public void setReportInterval(int value) {
        setInt("report_interval", value);
    }

    public boolean isFirstLauncherReport() {
        // Stays true until markFirstLauncherReportDone stores false.
        return getBoolean("first_launcher_report", true);
    }

    public void markFirstLauncherReportDone() {
        setBoolean("first_launcher_report", false);
    }
}
