package com.alterel.activitymanagerhelper;

import android.app.ActivityManager;

/**
 * A running process as the boost filters see it.
 */
public class RunningAppProcessInfo {
	public String processName;
	public int pid;
	public int uid;
	public int importance;
	public String[] pkgList;

	public RunningAppProcessInfo(ActivityManager.RunningAppProcessInfo info) {
		processName = info.processName;
		pid = info.pid;
		uid = info.uid;
		importance = info.importance;
		pkgList = info.pkgList;
	}
}
