/*
 * Callbacks for the lifecycle of a cleanup run, plus a running update carrying totalSize and
 * subValue.
 */
package com.alterel.notificationclean.view.funclean;

public interface NotificationCleanupListener {
    public void onStarted();

    public void onStopped();

    public void onForceStop();

    public void onStopFanResume();

    public void onRunningListen(long totalSize, long subValue);
}
