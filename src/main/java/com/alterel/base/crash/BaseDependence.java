/*
 * Supplies host-app details and crash-report bookkeeping to the crash-handling code. Three
 * concrete helpers read package version, Android ID and package name from whatever Context they
 * are given. Every other member is an abstract hook that a subclass fills in: callers obtain the
 * Context from getContext(), and report settings, persisted feedback times and counts, and process
 * details also come from these hooks.
 */
package com.alterel.base.crash;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

public abstract class BaseDependence {
	/**
	 * Builds a ComponentName from the context's own class only to get a package name, then reads
	 * PackageInfo with no flags and formats it as versionName(versionCode), e.g. "1.2.0(12)". Any
	 * lookup failure returns null instead of throwing.
	 */
	public String getVersionName(Context content){
        ComponentName comp = new ComponentName(content, content.getClass());

        try {
            PackageInfo pinfo = content.getPackageManager().getPackageInfo(
                    comp.getPackageName(), 0);
            return pinfo.versionName + "(" + pinfo.versionCode + ")";
        } catch (Exception e) {
           return null;
        }
    }
	/**
	 * Starts from an empty string, so a swallowed exception yields "" rather than null. A
	 * successful lookup can still return null if the setting has no value.
	 */
	public String getAndroidID(Context content){
		String android_id = "";
		try {
			android_id = Settings.System.getString(content
					.getContentResolver(), Settings.System.ANDROID_ID
					);
		} catch (Exception e) {
		}
		return android_id;
	}
	
	public String getPkgName(Context content){
		return content.getPackageName();
	}
	
	/**
	 * Callers use this Context to start services, as the CrashReportService starters do, so it
	 * should outlive any single Activity.
	 */
	public abstract Context getContext();
	
    public abstract int getVersionCode(Context ctx);
    public abstract int getVERSION_CODE();
    public abstract String getReportUrl();
    public abstract int getDataVersionInt();
    public abstract String getCrashKey();//用于找到崩溃日志对应的ID

    @Deprecated
    public abstract void reportProbeExpToInfoC(int type, int ex, String info);
    /**
     * The feedback-time and bug-count pairs below are read back on later runs, so implementations
     * are expected to persist them; DefBaseDep stores them through SPUtils.
     */
    public abstract long getLastCrashFeedbackTime();//获取上次提交crash时间
    public abstract void setLastCrashFeedbackTime(long time);//设定crash上传时间
    public abstract int getLastBugFeedCount();
    public abstract long getLastBugFeedTime();
    public abstract void setLastBugFeedCount(int count);
    public abstract void setLastBugFeedTime(long time);

    public abstract void saveRecentCrashTime(long time);
    @Deprecated
    public abstract long GetLastUpdateDbTime();
    public abstract long GetAppStartTime();

    @Deprecated
    public abstract boolean isHasGmail(Context context);
    public abstract String getChannelIdString();
	public abstract boolean isAllowAccessNetwork(Context context);

	@Deprecated
    public abstract boolean IsServiceProcess();
	@Deprecated
	public abstract String getDB_NAME_COMMON();
	
	public abstract boolean isMobileRoot();

	public abstract boolean checkRoot();

	public abstract String GetProcName();

	public abstract void killMyself();
	
	public abstract boolean IsUIProcess();

	public abstract int GetActivityNumber();

	public abstract String GetForegroundActName();

	public abstract void onFinishReport();

	public abstract String getSQLiteDatabaseVersion();

	public abstract void clearDbFiles();

	/**
	 * The boolean result is left to the implementation; DefBaseDep always returns false.
	 */
	public abstract boolean onCrashFeedback(Context context, String report, String name);

	public abstract void onAppFinish();

	public abstract String getVIP_Assert();

	public abstract String getLogFileName();

	public abstract String getLogTagName();

	public abstract String getFileSavePath();
}
