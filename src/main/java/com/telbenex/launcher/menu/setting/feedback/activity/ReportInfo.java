package com.telbenex.launcher.menu.setting.feedback.activity;

/**
 * The app and device details sent with a feedback report.
 */
public class ReportInfo {
    public String appName;
    public String channel;
    public String versionCode;
    public String launcherVersion;
    public String type;
    public String androidVersion;
    public String shortId;
    public String simOperator;
    public String contactInfo;
    public String remark;
}
