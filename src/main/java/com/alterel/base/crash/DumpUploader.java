/*
 * Uploads crash logs, minidumps, ANR dumps and app ANR logs to their report URLs, but only when a
 * network is connected and Wi-Fi is on with an IP address. startUploadDumpFiles claims a busy flag
 * under a lock and checks connectivity on the calling thread. A background thread then lists each
 * kind of file, applies a rate limit kept by the base dependence (a feed count and a last feed
 * time), and passes each non-empty group to doUploading. doUploading builds a suffix query, zips
 * the group, uploads it and clears the files on success. The flag is released when the worker ends
 * or when no network is found.
 */
package com.alterel.base.crash;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.alterel.base.crash.util.compress.ZipHelper;
import com.alterel.base.crash.util.net.UploadFile;
import com.alterel.base.crash.util.system.ConflictCommons;
import com.cmcm.launcher.utils.logging.Logger2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DumpUploader {
    /**
     * Endpoints are resolved once at class load, one per kind of file.
     */
    private final static String POST_CRASH_LOG_URL = ConflictCommons.getPostCrashLogUrl(false);
    private final static String POST_MINI_DUMP_URL = ConflictCommons.getPostMiniDumpUrl(false);
    private final static String POST_ANR_DUMP_URL  = ConflictCommons.getPostANRDumpUrl(false);
    private final static String POST_APP_ANR_LOG_URL  = ConflictCommons.getPostAppAnrLogUrl(false);

    private static DumpUploader smDumpUploader = null;
    private static final String LAUNCHER_PROCESS_PREFIX = "com.telbenex.launcher:";

    /**
     * Creates the single shared instance lazily; the class-level lock makes concurrent first calls
     * receive the same object.
     */
    public static synchronized DumpUploader getInstance() {
        if(smDumpUploader == null) {
            smDumpUploader = new DumpUploader();
        }
        return smDumpUploader;
    }

    private DumpUploader() {
    }

    /**
     * True while an attempt is running; it is written only while holding mSyncObj, so a second
     * call returns early instead of starting another worker.
     */
    private Boolean mUploading = false;
    private Object mSyncObj = new Object();

    public boolean isUploading() {
        return mUploading;
    }

    /**
     * Returns at once; file scanning and uploading happen on a thread named DumpUpload.
     */
    public void startUploadDumpFiles() {
        // The check and the set happen under one lock so two callers cannot both proceed.
        synchronized (mSyncObj) {
            if (mUploading) {
                String xcode = "uping";
                Log.v("crash_sdk", xcode);
                return;
            }
            mUploading = true;
        }
        // Both checks must pass: some connected network, and Wi-Fi enabled with a non-zero IP.
        // Otherwise the flag is released below without scanning any files.
        if (isNetworkActive(MyCrashHandler.getBaseDependence().getContext().getApplicationContext()) &&
                isWiFiActive(MyCrashHandler.getBaseDependence().getContext().getApplicationContext())) {
            Logger2.error("crashSzx","start startUploadDumpFiles has network");
            new Thread("DumpUpload") {
                public void run() {
                    try {
                        // Each directory is listed with its own name prefix; a null or empty array
                        // means nothing of that kind is pending.
                        File[] logFiles = MyCrashHandler.getInstance().getCrashLogs(MyCrashHandler.getInstance().getLogPath(), "crash_");
                        File[] mdFiles = MyCrashHandler.getInstance().getCrashLogs(MyCrashHandler.getMiniDumpPath(), "md_");
                        File[] anrFiles = MyCrashHandler.getInstance().getCrashLogs(MyCrashHandler.getANRPath(), "anr_");
                        File[] appAnrFiles = MyCrashHandler.getInstance().getCrashLogs(MyCrashHandler.getAppAnrPath(), "data_app_anr");

                        if (((logFiles != null && logFiles.length != 0)
                                || (mdFiles != null && mdFiles.length != 0)
                                || (anrFiles != null && anrFiles.length != 0)
                                || (appAnrFiles != null && appAnrFiles.length != 0))) {
                            boolean canUploading = false;
                            // Rate limit: once ten feeds are counted, an upload needs 24 hours
                            // since the last feed and resets the count to 0. Below ten, it needs
                            // 30 minutes and increments the count. For example, with count 4 and
                            // the last feed 20 minutes ago this run is blocked; at 31 minutes it
                            // proceeds and stores 5.
                            int bugFeedCount = MyCrashHandler.getBaseDependence().getLastBugFeedCount();
                            long lastBugFeedTime =MyCrashHandler.getBaseDependence().getLastBugFeedTime();
                            long curTime = System.currentTimeMillis();
                            if(bugFeedCount >= 10) {
                                Logger2.error("crashSzx","start startUploadDumpFiles count>10");
                                // 1000 * 60 * 60 * 24 is 86,400,000 ms, which still fits in an
                                // int.
                                if(curTime - lastBugFeedTime >= 1000 * 60 * 60 * 24) {
                                    Logger2.error("crashSzx","start startUploadDumpFiles count>10 over 24 hours can feed");
                                    canUploading = true;
                                    MyCrashHandler.getBaseDependence().setLastBugFeedCount(0);
                                }else {
                                    Logger2.error("crashSzx","start startUploadDumpFiles count>10 < 24 hours can not feed");
                                    canUploading = false;
                                    String xcode = "3 in 24";
                                    Log.v("crash_sdk", xcode);
                                }

                            }else {
                                if(curTime - lastBugFeedTime >= 1000 * 60 * 30) {
                                    Logger2.error("crashSzx","start startUploadDumpFiles count<10 ,last was 30minutes ago can feed");
                                    canUploading = true;
                                    MyCrashHandler.getBaseDependence().setLastBugFeedCount(bugFeedCount + 1);
                                }else {
                                    Logger2.error("crashSzx","start startUploadDumpFiles count<10 ,last was 30minutes in,cannot feed");
                                    canUploading = false;
                                    String xcode = "in 30 stop";
                                    Log.v("crash_sdk", xcode);
                                }

                            }

                            if(canUploading) {
                                Logger2.error("crashSzx","real upload");
                                // The feed time is stored before any upload, so a failed upload
                                // still starts the next wait.
                                MyCrashHandler.getBaseDependence().setLastBugFeedTime(curTime);
                                // Each group goes separately to its own URL. An exception in one
                                // group skips the later groups, because it jumps to the catch
                                // below.
                                if (logFiles != null && logFiles.length != 0) {
                                    Logger2.error("crashSzx", "real upload crash...url:" + POST_CRASH_LOG_URL);
                                    String logPath = MyCrashHandler.getInstance().getLogPath();
                                    CrashReportService.isLastFailed();
                                    doUploading(logFiles, logPath, POST_CRASH_LOG_URL);
                                }

                                if (mdFiles != null && mdFiles.length != 0) {
                                    Logger2.error("crashSzx", "real upload mdfs...url:" + POST_MINI_DUMP_URL);
                                    String miniDumpPath = MyCrashHandler.getMiniDumpPath();
                                    CrashReportService.isLastFailed();
                                    doUploading(mdFiles, miniDumpPath, POST_MINI_DUMP_URL);
                                }

                                if(anrFiles != null && anrFiles.length != 0) {
                                    Logger2.error("crashSzx", "real upload ANR...url:" + POST_ANR_DUMP_URL);
                                    String anrPath = MyCrashHandler.getANRPath();
                                    CrashReportService.isLastFailed();
                                    doUploading(anrFiles, anrPath, POST_ANR_DUMP_URL);
                                }

                                if(appAnrFiles != null && appAnrFiles.length != 0) {
                                    Logger2.error("crashSzx", "real upload appanr...url:" + POST_APP_ANR_LOG_URL);
                                    String appAnrPath = MyCrashHandler.getAppAnrPath();
                                    CrashReportService.isLastFailed();
                                    doUploading(appAnrFiles, appAnrPath, POST_APP_ANR_LOG_URL);
                                }
                            }
                        }

                    } catch (Exception e) {
                        Log.v("crash_sdk", "err:" + Log.getStackTraceString(e));
                        Logger2.error("crashSzx","exception:" + e.getMessage());
                    }finally {
                        // Runs whether the uploads finish or throw, so a later call can start a
                        // new attempt.
                        synchronized (mSyncObj) {
                            mUploading = false;
                        }
                    }
                }
            }.start();
        } else {
            synchronized (mSyncObj) {
                mUploading = false;
            }
            String xcode = "no net work";
            Log.v("crash_sdk", xcode);
            Logger2.error("crashSzx","start startUploadDumpFiles no network");
        }
    }

    /**
     * Appends &dks= to the URL, then the text between the last underscore and the last dot of each
     * file name, joined by dashes. For crash_123.txt and crash_456.txt this gives url&dks=123-456.
     */
    private void doUploading(File[] logFiles, String logPath, String uploadLogUrl) {
        if (logFiles == null || logFiles.length == 0)
            return;

        StringBuilder logSuffixesBuilder = new StringBuilder(uploadLogUrl);
        logSuffixesBuilder.append("&dks=");
        for (File crashLog : logFiles) {
            String fileName = crashLog.getName();
            int pos = fileName.lastIndexOf("_");
            int pos2 = fileName.lastIndexOf(".");
            // Skips names with no underscore, with nothing between underscore and dot, or with no
            // dot (pos2 is -1, so ++pos >= pos2 holds). The pre-increment moves pos past the
            // underscore for the substring.
            if(pos < 0 || ++pos >= pos2 || pos2 > fileName.length())
                continue;
            logSuffixesBuilder.append(fileName.substring(pos, pos2));
            logSuffixesBuilder.append("-");
        }
        // Drops the trailing dash; if no name matched, the last character of &dks= is dropped
        // instead.
        logSuffixesBuilder.delete(logSuffixesBuilder.length() - 1,
                logSuffixesBuilder.length());
        String logSuffixes = logSuffixesBuilder.toString();

        // The zip is crash.zip inside the group's own directory. Any earlier copy is deleted
        // first, and the new one is deleted after the attempt whatever the result.
        String zipPath = getZipFilePath(logPath);
        if (zipPath != null) {
            File crashZip = new File(zipPath);
            crashZip.delete();
            if (ZipHelper.CreateZipFiles(logFiles, crashZip)) {
                SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String strDate = date.format(new Date());
                // The upload name joins a fixed prefix, the app version code and the local time in
                // yyyyMMdd_HHmmss form.
                String zipName = "mobileduba___"
                        + MyCrashHandler.getBaseDependence().getVersionCode(MyCrashHandler.getBaseDependence().getContext())
                        + "___" + strDate + ".zip";
                // The files go to clearCrashLogs only when the upload reports success; otherwise
                // they are left untouched here for a later run.
                if (UploadFile.UploadFile(zipName, logSuffixes, crashZip)) {
                    MyCrashHandler.getInstance().clearCrashLogs(true, logFiles);
                }
            }
            crashZip.delete();
        }
    }

    /**
     * A null path returns null, which makes doUploading skip zipping and uploading.
     */
    private String getZipFilePath( String path) {
        if (path != null) {
            String newPath = addSlash(path);
            newPath += "crash.zip";
            return newPath;
        }
        return path;
    }

    /**
     * Ensures a trailing separator, e.g. logs becomes logs/; a null or empty path becomes the
     * separator alone.
     */
    private String addSlash(String path) {
        if (path == null || path.length() <= 0) {
            path = File.separator;
        } else {
            if (path.charAt(path.length() - 1) != File.separatorChar) {
                path += File.separatorChar;
            }
        }
        return path;
    }

    /**
     * 检测网络是否可用
     */
    public boolean isNetworkActive(final Context context) {
        if (context == null) {
            return false;
        }

        boolean isActive = false;

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo aNet = null;
        try {
            aNet = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            // ignore
            e.printStackTrace();
        }
        if (aNet != null && aNet.isConnected()) {
            isActive = true;
        }

        return isActive;
    }

    public boolean isWiFiActive(final Context context) {
        if (context == null) {
            return false;
        }

        // A denial from the base dependence returns false before Wi-Fi is queried.
        if (!MyCrashHandler.getBaseDependence().isAllowAccessNetwork(context)) {
            return false;
        }

        boolean isActive = false;

        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo aWifiInfo = null;
        try {
            aWifiInfo = wm.getConnectionInfo();
        } catch (Exception e) {
        }

        // Missing connection info counts as IP 0, so Wi-Fi that is enabled but has no address is
        // inactive; exceptions from the manager leave the result false.
        int ipAddress = (aWifiInfo == null) ? 0 : aWifiInfo.getIpAddress();
        try {
            if (wm.isWifiEnabled() && ipAddress != 0) {
                isActive = true;
            }
        } catch (Exception e) {
        }
        return isActive;
    }

}
