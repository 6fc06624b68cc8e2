/*
 * Abstract host contract that the report library reads through env.InfocConfig.getEnvironment; the
 * subclass supplies every answer. InfocReporter relies on three of these methods: isSampled gates
 * both queuing and posting, checkNetworkPolicy(true) gates posting, and setLastReportTime records
 * each accepted post.
 */
package com.telbenex.infoc.base;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

/**
 * What the report library asks of its host: context, storage, preferences, sampling, network
 * policy and device facts. The host installs one through EnvironmentInfo.setEnvironment.
 */
public abstract class InfocConfig {

    public abstract double nextDouble();
    public abstract int nextInt(int range);
    public abstract int nextIntInRange(int min, int max);
    public abstract Context getContext();
    public abstract boolean isReportEnabled();
    public abstract void setReportEnabled(boolean isUploadEnabled);
    public abstract long getLastReportTime();
    /**
     * InfocReporter.flush passes System.currentTimeMillis() here after a 2xx reply, so the value
     * is the epoch milliseconds of the last accepted batch.
     */
    public abstract void setLastReportTime(long lastReportTime);
    public abstract File getStorageDir();
    public abstract int getPriority(Context ctx);
    public abstract String getFileHash(File file);
    public abstract String getStreamHash(InputStream is);
    /**
     * InfocReporter.flush calls this with true before every post; false leaves the queue unsent.
     */
    public abstract boolean checkNetworkPolicy(boolean useOtherNetWork);
    public abstract boolean isBlacklisted(String host);
    public abstract boolean checkSignature(String url, String apkPath);
    public abstract String getKcmName();
    public abstract String getKcmId();
    public abstract String getKcmKey();
    /**
     * False makes InfocReporter.enqueue drop new lines and flush skip posting, so already queued
     * lines wait until it turns true.
     */
    public abstract boolean isSampled();
    public abstract int getSampleRate();
    public abstract long getSessionStart();
    public abstract void putPreference(String key, String value);
    public abstract String getPreference(String key);
    public abstract int getRetryCount();
    public abstract void setRetryCount(int retryCount);
    public abstract boolean uploadFile(String url, File file, boolean fallback);
    public abstract long getPreferenceLong(String key);
    public abstract void putPreferenceLong(String key, long value);
    public abstract boolean isUploadEnabled();
    public abstract void setPrivacyFlag(boolean isUploadEnabled);
    public abstract int getElapsedSeconds();
    public abstract boolean isSystemApp(Context context);
    public abstract String getSessionId();
    public abstract String getExtraInfo();
    public abstract boolean isAppInstalled();
    public abstract String getOsVersion();
    public abstract String getBrand();
    public abstract String getModel();
    public abstract int getCpuCoreCount();
    public abstract boolean isFirstReportToday();
    public abstract double getBatteryLevel();
    public abstract int getNetworkType();
    public abstract int getNetworkSubtype();
    public abstract String getCpuAbi();
    public abstract String getTotalMemoryMb();
    public abstract int getVersionCode();
    public abstract int getInstallCount();
    public abstract void setInstallCount(int count);
    public abstract boolean isDebugBuild();
}
