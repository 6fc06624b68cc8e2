/*
 * Acts as a single-instance configuration object for crash handling. Its fields are set by chained
 * setters, and init wires an inner BaseDependence implementation into MyCrashHandler. That
 * implementation reads the enum's fields each time a getter is called, so a setter called after
 * init still takes effect. Report URL, channel id, data version and crash id must be set, or
 * reading them throws. Other values fall back to defaults. Call init before anything that reads
 * MyCrashHandler's dependence.
 */
package com.alterel.base.crash;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.alterel.base.crash.util.SPUtils;

public enum CrashHandlerSDK{
	INSTANCE;
	String CrashId = null;
	/**
	 * -1 means not set; getVERSION_CODE then reads the installed package's versionCode.
	 */
	int VerCode = -1;
	String ChannelId = null;
	boolean isMobileRoot = false;
	String procName = "";
	boolean isUIProcess = true;
	String savePath = null;
	String logFileName = null;
	String logTagName = null;
	/**
	 * Any negative value counts as not set, so setDataVersionInt(0) is accepted but -1 makes
	 * getDataVersionInt throw.
	 */
	int dbVer=-1;
	private String reportUrl;

	/**
	 * The dependence is installed and SPUtils is seeded with the current time before register runs
	 * last. The CrashId argument overwrites any earlier setCrashId; a null or empty value makes
	 * getCrashKey throw when read.
	 */
	public void init(Context content, String CrashId){
		MyCrashHandler.initCrashHandler(new DefBaseDep(content.getApplicationContext()));
		SPUtils.init(content, System.currentTimeMillis());
		setCrashId(CrashId);
		MyCrashHandler.getInstance().register(content.getApplicationContext());
	}

	/**
	 * A non-static inner class, so its unqualified field reads (procName, VerCode, ChannelId…) and
	 * the CrashHandlerSDK.INSTANCE reads hit the same single enum constant.
	 */
	class DefBaseDep extends BaseDependence{
		Context context = null;
		public DefBaseDep(Context context){
			// Keeps the application context, so holding this object does not keep an Activity
			// alive.
			this.context = context.getApplicationContext();
		}
		@Override
		public Context getContext(){
			return this.context;
		}

		@Override
		public int GetActivityNumber() {
			return 0;
		}

		@Override
		public String GetForegroundActName() {
			return "";
		}

		@Override
		public String GetProcName() {
			return procName;
		}

		@Override
		public boolean IsUIProcess() {
			return isUIProcess;
		}

		@Override
		public boolean isAllowAccessNetwork(Context context) {
			return true;
		}

		@Override
		public boolean isMobileRoot() {
			return isMobileRoot;
		}

		@Override
		public String getLogFileName() {
			//Log file name
			return TextUtils.isEmpty(CrashHandlerSDK.INSTANCE.logFileName) ? "crash_demo" : CrashHandlerSDK.INSTANCE.logFileName;
		}

		@Override
		public String getLogTagName() {
			//Log TagName
			String tagName = TextUtils.isEmpty(CrashHandlerSDK.INSTANCE.logTagName) ? "crash_demo_tag" : CrashHandlerSDK.INSTANCE.logTagName;

			return tagName;
		}

		@Override
		public String getFileSavePath() {
			// Both null and empty count as unset; the getters above follow the same rule for their
			// default names.
			String filePath = TextUtils.isEmpty(CrashHandlerSDK.INSTANCE.savePath) ? "/sdcard/cm_crash_demo/"
					: CrashHandlerSDK.INSTANCE.savePath;
			return filePath;
		}

		/**
		 * Reads the version code the same way getVersionName does, but returns -1 on any lookup
		 * failure.
		 */
		@Override
		public int getVersionCode(Context content){
	        ComponentName comp = new ComponentName(content, content.getClass());

	        try {
	            PackageInfo pinfo = content.getPackageManager().getPackageInfo(
	                    comp.getPackageName(), 0);
	            return pinfo.versionCode;
	        } catch (Exception e) {
	           return -1;
	        }
	    }
		@Override
		public int getVERSION_CODE(){
			// With VerCode left at -1 this returns the package versionCode, e.g. 12; after
			// setVersionCode(5) it returns 5 without a lookup.
			return VerCode == -1 ? getVersionCode(context): VerCode;
		}
		
		@Override
		public String getReportUrl(){
			// Throws Error rather than Exception, so callers that only catch Exception will not
			// absorb a missing URL.
			if(TextUtils.isEmpty(reportUrl)){
				throw new Error("\n call CrashHandlerSDK.INSTANCE.setReportUrl() to set reportUrl!!");
			}
			return reportUrl;
		}
		@Override
		public String getSQLiteDatabaseVersion() {
			return "3.0";
		}
		@Override
		public String getChannelIdString(){
			// Only null is rejected here; an empty channel id passes, unlike the crash id check,
			// which rejects empty too.
			if(ChannelId == null){
				throw new RuntimeException("\n call CrashHandlerSDK.INSTANCE.setChannelIdString() to set ChannelId!!");
			}
			return ChannelId;
		}
		@Override
		@Deprecated
		public boolean IsServiceProcess(){
			return true;
		}
		@Override
		@Deprecated
		public String getDB_NAME_COMMON(){
			return "";
		}
		@Override
		public boolean checkRoot() {
			return false;
		}

		
		
		@Override
		public int getDataVersionInt(){
	    	if(dbVer < 0){
	    		throw new Error("\n call CrashHandlerSDK.INSTANCE.setDataVersionInt() to set dbVersion!!");
	    	}
			return dbVer;
		}
		@Override
		public String getCrashKey(){
			if(TextUtils.isEmpty(CrashId)){
				throw new Error("\n call CrashHandlerSDK.INSTANCE.setCrashKey() to set CrashId!!");
			}
			return CrashId;
		}

		@Override
		public void reportProbeExpToInfoC(int type, int ex, String info){
			// Only logs the values; nothing is sent anywhere.
			Log.e("report", "reportProbeExpToInfoC:"+type+":"+ex+":\n"+info);
			return;
		}
		@Override
		public long getLastCrashFeedbackTime()  {
			return SPUtils.getLastCrashFeedbackTime();
		}
		@Override
		public void setLastCrashFeedbackTime(long time)  {
			SPUtils.setLastCrashFeedbackTime(time);
		}
		
		@Override
		public int getLastBugFeedCount(){
			return SPUtils.getLastBugFeedCount();
		}
		@Override
		public long getLastBugFeedTime(){
			return SPUtils.getLastBugFeedTime();
		}
		@Override
		public void setLastBugFeedCount(int count){
			SPUtils.setLastBugFeedCount(count);
		}
		@Override
		public void setLastBugFeedTime(long time){
			SPUtils.setLastBugFeedTime(time);
		}

		@Override
		public void onFinishReport() {

		}

		@Override
		public void clearDbFiles() {

		}

		@Override
		public boolean onCrashFeedback(Context context, String report, String name) {
			return false;
		}

		@Override
		public void onAppFinish() {

		}

		@Override
		public String getVIP_Assert() {
			return "";
		}

		@Override
		public void killMyself() {

		}

		@Override
        public void saveRecentCrashTime(long time) {
			SPUtils.saveRecentCrashTime(time);
        }
		@Override
		public long GetAppStartTime() {
			return SPUtils.GetAppStartTime();
		}
		@Override
		public long GetLastUpdateDbTime() {
			return SPUtils.GetLastUpdateDbTime();
		}
	      
		@Override
		public boolean isHasGmail(Context context) {
			// A null context gives false. Otherwise, the package lookup throws when the named
			// package is not installed, and that exception maps to false.
			if (context == null) {
				return false;
			} else {
				try {
					context.getPackageManager().getPackageInfo("com.google.android.gm", 256);
					return true;
				} catch (Exception e) {
					return false;
				}
			}
		}
	}






	public CrashHandlerSDK setCrashId(String crashId) {
		CrashId = crashId;
		return this;
	}

	public CrashHandlerSDK setVersionCode(int verCode) {
		this.VerCode = verCode;
		return this;
	}

	public CrashHandlerSDK setChannelIdString(String channelId) {
		this.ChannelId = channelId;
		return this;
	}

	public CrashHandlerSDK isMobileRoot(boolean isMobileRoot) {
		this.isMobileRoot = isMobileRoot;
		return this;
	}

	public CrashHandlerSDK setProcName(String procName) {
		this.procName = procName;
		return this;
	}


	public CrashHandlerSDK IsUIProcess(boolean isUIProcess) {
		this.isUIProcess = isUIProcess;
		return this;
	}

	public CrashHandlerSDK setFileSavePath(String savePath) {
		this.savePath= savePath;
		return this;
	}

	public CrashHandlerSDK setLogFileName(String logFileName) {
		this.logFileName = logFileName;
		return this;
	}

	public CrashHandlerSDK setLogTagName(String logTag) {
		this.logTagName = logTag;
		return this;
	}

	public CrashHandlerSDK setDataVersionInt(int dbVer) {
		this.dbVer = dbVer;
		return this;
	}
	/**
	 * Returns void, unlike the other setters, so it must be called on its own rather than in a
	 * chain.
	 */
	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;	
	}
}
