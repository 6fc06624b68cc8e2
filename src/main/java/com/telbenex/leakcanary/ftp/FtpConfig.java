/*
 * Holds settings for uploading leak reports over FTP: a fixed user and password, a host read from
 * private SharedPreferences, and a remote path built from a base path and an optional
 * subdirectory.
 */
package com.telbenex.leakcanary.ftp;

import java.io.File;

public class FtpConfig {
    private String user = "ftp_user";
    private String password = "YOUR_FTP_PASSWORD";
    private String host = "203.0.113.10";
    private String subDir;
    private String basePath = "/MemoryOutPut/MemoryOutPut/com.telbenex.launcher/";
    //shots
    private String screenShotPath = "/MemoryOutPut/MemoryOutPut/ScreenShot";

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Preferences file and key of the FTP host setting; unset, reports go to this machine, never
     * to the built-in host.
     */
    public static final String PREFS = "leak_report";
    public static final String KEY_HOST = "ftp_host";
    public static final String DEFAULT_HOST = "127.0.0.1";

    /**
     * Without an application context this returns DEFAULT_HOST and does not touch preferences.
     */
    public String getHost() {
        android.content.Context context = com.cmcm.launcher.utils.AppContextHolder.getContext();
        if (context == null) {
            return DEFAULT_HOST;
        }
        return context.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE).getString(KEY_HOST, DEFAULT_HOST);
    }

    public String getPath() {
        // A null subDir returns basePath as is; otherwise File.separator and subDir are appended.
        return subDir == null ? basePath : basePath + File.separator + subDir;
    }
}
