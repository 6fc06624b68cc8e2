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

    public String getHost() {
        return host;
    }

    public String getPath() {
        return subDir == null ? basePath : basePath + File.separator + subDir;
    }
}
