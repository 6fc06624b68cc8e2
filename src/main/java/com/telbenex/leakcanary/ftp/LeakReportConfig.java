/*
 * Holds an on/off flag, a name and a path, which are set only through the three-argument
 * constructor.
 */
package com.telbenex.leakcanary.ftp;

public class LeakReportConfig {
    //是否开启功能，默认关闭
    private boolean enabled;
    private String name;
    private String path;
    public LeakReportConfig(){

    }

    public LeakReportConfig(boolean enabled, String name, String path) {
        this.enabled = enabled;
        this.name = name;
        this.path = path;
    }
}
