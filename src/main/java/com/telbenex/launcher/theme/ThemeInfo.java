package com.telbenex.launcher.theme;

import java.util.ArrayList;
import java.util.List;

/**
 * One theme of the store (or installed): its id on the theme server, package, name, cover and preview images and the
 * link to its page. A theme queued for loading is marked invalid when its load is no longer wanted.
 */
public class ThemeInfo {
    private long id;
    private String packageName;
    private String name;
    private String coverUrl;
    private String themeUrl;
    private List<String> previewUrls = new ArrayList<String>();
    private volatile boolean invalid;
    private String reportInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getThemeUrl() {
        return themeUrl;
    }

    public void setThemeUrl(String themeUrl) {
        this.themeUrl = themeUrl;
    }

    public List<String> getPreviewUrls() {
        return previewUrls;
    }

    public void setPreviewUrls(List<String> previewUrls) {
        this.previewUrls = previewUrls == null ? new ArrayList<String>() : previewUrls;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    /** What the theme server asks to get back with the theme's impression reports. */
    public String getReportInfo() {
        return reportInfo;
    }

    public void setReportInfo(String reportInfo) {
        this.reportInfo = reportInfo;
    }
}
