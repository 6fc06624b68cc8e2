/*
 * Runs one memory clean: scans running processes with their memory use, keeps those marked checked
 * and not hidden, reports the list and its summed memory to the registered IProcessCleanCallback,
 * then kills the kept packages on a background thread. The callback must be set before start; it
 * receives the totals before any process is killed, so the reported size is the scan's figure.
 * AppStateMonitor is told the clean finished once per completed scan. Each scan replaces
 * mCleanList, and the kill thread captures the list that is current when it is created.
 */
package com.alterel.boost.onetap.utils;

import android.content.Context;

import com.alterel.boostengine.BoostEngine;
import com.alterel.boostengine.process.ProcessModel;
import com.alterel.boostengine.process.ProcessResult;
import com.alterel.boostengine.process.ProcessScanSetting;
import com.alterel.boostengine.scan.BoostScanEngine;
import com.alterel.boostengine.scan.BoostScanSetting;
import com.telbenex.launcher.monitor.AppStateMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * process clean
 */
public class ProcessCleanTool {

    private Context mContext = OnetapCommons.getGlobalContext();
    private List<ProcessModel> mCleanList = null;
    private IProcessCleanCallback mCleanCallback = null;

    public void setCleanCallback(IProcessCleanCallback callback) {
        mCleanCallback = callback;
    }

    public boolean start(boolean show) {
        // With a callback and show false, no scan runs: the callback gets a null list and 0, 0,
        // the monitor is told a clean started, and false is returned. Without a callback, show is
        // ignored and the scan proceeds.
        if (mCleanCallback != null && !show) {
            mCleanCallback.onScanFinish(null);
            mCleanCallback.onCleanResult(0, 0);

            AppStateMonitor.getInstance().notifyCleanStart();
            return false;
        }
        // Recorded before scanning, so the time marks the start of an attempt, not its success.
        OnetapUIConfigManager.getInstance().setLastCleanMemTime(System.currentTimeMillis());

        BoostScanSetting settings = new BoostScanSetting();
        settings.taskType = BoostEngine.BOOST_TASK_MEM;
        ProcessScanSetting memorySettings = new ProcessScanSetting();
        // Asks the scan to fill in per-process memory, which the loop below sums through
        // getMemory().
        memorySettings.getMemory = true;
        settings.mSettings.put(settings.taskType, memorySettings);

        //scan
        BoostScanEngine scanEngine = new BoostScanEngine(mContext, settings);
        scanEngine.scan(new BoostScanEngine.IScanEngineCallback() {

            @Override
            public void onScanStart(int taskType) {

            }

            @Override
            public void onScanProgress(int progress, Object data) {
            }

            @Override
            public void onScanFinish(int taskType, Object data) {
                // Example: A checked with 120, B checked but hidden, C unchecked gives list [A],
                // count 1, memsize 120. Data that is null or not a ProcessResult leaves the list
                // empty and reports 0, 0.
                mCleanList = new ArrayList<>();
                long memsize = 0;

                if (data != null && data instanceof ProcessResult) {
                    ProcessResult result = (ProcessResult) data;
                    List<ProcessModel> list = result.getData();
                    if (list != null && !list.isEmpty()) {
                        for (ProcessModel model : list) {
                            if (model.isChecked() && !model.mIsHide) {
                                memsize += model.getMemory();

                                mCleanList.add(model);

                                if (OnetapCommons.IS_DEBUG) {
                                    OnetapCommons.logcat("[scan]: pkg=" + model.getPkgName()
                                            + "   mem=" + model.getMemory());
                                }
                            }
                        }
                    }
                }

                if (mCleanCallback != null) {
                    mCleanCallback.onScanFinish(mCleanList);
                    mCleanCallback.onCleanResult(mCleanList.size(), memsize);
                }
                AppStateMonitor.getInstance().notifyCleanFinish();
                if (OnetapCommons.IS_DEBUG) {
                    OnetapCommons.logcat("[cleanresult]: count=" + mCleanList.size()
                            + "   cleanmemsize=" + memsize);
                }

                // Killing starts only after the callback and the finish notice; an empty list
                // starts no thread.
                cleanProcess();
            }
        });

        return true;
    }

    private void cleanProcess() {
        if (mCleanList == null || mCleanList.isEmpty()) {
            return;
        }

        //create thread
        KillProcessThread thread = new KillProcessThread();
        thread.setName("onetap_clean_thread");
        thread.start();
    }

    /**
     * Takes the mCleanList of the scan that created it. A later scan that finishes first does not
     * replace the list it iterates.
     */
    private class KillProcessThread extends Thread {

        /**
         * Initialized when the thread object is constructed, on the thread that calls
         * cleanProcess.
         */
        private final List<ProcessModel> mKillList = mCleanList;

        @Override
        public void run() {
            if (mKillList == null || mKillList.isEmpty()) {
                return;
            }

            for (ProcessModel model : mKillList) {
                ProcessUtils.killProcess(model.getPkgName());

                if (OnetapCommons.IS_DEBUG) {
                    OnetapCommons.logcat("[kill]: pkg=" + model.getPkgName());
                }
            }

            // This is the same list object passed to onScanFinish and held in mCleanList, so those
            // references also see it empty once killing ends.
            mKillList.clear();
        }
    }

}
