/*
 * Holds one lock screen theme as parsed by CmsThemeStore: its id, package name, lock image and
 * store page URL, each kept as a plain string with accessors. It implements Serializable so it can
 * be written with Java serialization.
 */
package com.telbenex.launcher.locker;

import java.io.Serializable;

public class LockerTheme implements Serializable {
    private String id;
    private String lockImage;
    private String pkgName;
    private String gpUrl;

    public String getLockImage() {
        return lockImage;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLockImage(String lockImage) {
        this.lockImage = lockImage;
    }

    public void setPkgName(String pkgname) {
        this.pkgName = pkgname;
    }

    public String getGpUrl() {
        return gpUrl;
    }

    public void setGpUrl(String gpUrl) {
        this.gpUrl = gpUrl;
    }
}
