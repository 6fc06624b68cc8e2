/*
 * Turns the running process list into one model per package, kept in a LinkedHashMap so results
 * follow the order in which packages were first seen. Each process passes through the two filters
 * in turn, each given the previous result. Progress is reported once for every package of every
 * process. Memory is read after the scan, and only when the setting asks for it.
 */
package com.alterel.boostengine.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alterel.activitymanagerhelper.RunningAppProcessInfo;
import com.alterel.boostengine.BoostEngine;
import com.alterel.boostengine.process.filter.ProcAccountFilter;
import com.alterel.boostengine.process.filter.ProcAdviceKeepFilter;
import com.alterel.boostengine.process.filter.ProcBaseFilter;
import com.alterel.boostengine.scan.BoostScanTask;
import com.alterel.func.process.ProcessInfoHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans the running processes, one ProcessModel per package. The filters give each process a
 * clean suggestion (0 clean, 1 keep); a package is checked for cleaning when every process of it
 * is in the background and suggested for cleaning. System packages are hidden; this app is left
 * out.
 */
public class ProcessScanTask extends BoostScanTask<ProcessScanSetting> {

	public ProcessScanTask(Context context, ProcessScanSetting setting) {
		super(context, setting);
	}

	@Override
	public int getType() {
		return BoostEngine.BOOST_TASK_MEM;
	}

	@Override
	public void scan(IScanTaskCallback callback) {
		callback.onScanStart();
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		List<ProcBaseFilter> filters = new ArrayList<ProcBaseFilter>();
		filters.add(new ProcAccountFilter(mContext));
		filters.add(new ProcAdviceKeepFilter(mContext));

		Map<String, ProcessModel> models = new LinkedHashMap<String, ProcessModel>();
		String self = mContext.getPackageName();
		if (procs != null) {
			for (ActivityManager.RunningAppProcessInfo proc : procs) {
				RunningAppProcessInfo info = new RunningAppProcessInfo(proc);
				// A process with no package list is given the part of its name before the first
				// colon, e.g. "com.app:remote" becomes "com.app".
				if (info.pkgList == null && info.processName != null) {
					info.pkgList = new String[] { info.processName.split(":")[0] };
				}
				ProcBaseFilter.FilterResult result = new ProcBaseFilter.FilterResult();
				ProcessAdvInfo adv = null;
				// Each filter may overwrite the result; a later filter's non-null advice replaces
				// an earlier one, while a null advice keeps the earlier one.
				for (ProcBaseFilter filter : filters) {
					result = filter.filter(info, result);
					if (result.advResult != null) {
						adv = result.advResult;
					}
				}
				// A process with neither package list nor name is skipped after filtering.
				if (info.pkgList == null) {
					continue;
				}
				// Importance values grow as a process matters less, so anything above visible,
				// such as service or cached, counts as background.
				boolean background = info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
				for (String pkg : info.pkgList) {
					if (pkg.equals(self)) {
						continue;
					}
					ProcessModel model = models.get(pkg);
					boolean first = model == null;
					if (first) {
						model = new ProcessModel(pkg);
						model.mIsHide = isSystemPackage(pkg);
						models.put(pkg, model);
					}
					model.getPids().add(info.pid);
					// The highest suggestion across a package's processes wins, so one process to
					// keep (1) makes the whole package kept, and that process's advice goes with
					// it.
					if (first || result.cleanSuggest > model.getCleanSuggest()) {
						model.setCleanSuggest(result.cleanSuggest);
						model.setAdvInfo(adv);
					}
					// A package stays checked only while every process seen so far allows it: two
					// background processes followed by one visible process leave it unchecked for
					// good.
					model.setChecked(!model.mIsHide && model.getCleanSuggest() == 0
							&& background && (first || model.isChecked()));
					callback.onScanProgress(model);
				}
			}
		}

		ProcessResult processResult = new ProcessResult();
		for (ProcessModel model : models.values()) {
			if (mSetting.getMemory) {
				// PSS is read for all pids of the package together, passed as a copy of the list.
				model.setMemory(ProcessInfoHelper.getProcessMemory(am, new ArrayList<Integer>(model.getPids())));
			}
			processResult.getData().add(model);
		}
		callback.onScanFinish(processResult);
	}

	private boolean isSystemPackage(String pkg) {
		try {
			ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(pkg, 0);
			return (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
