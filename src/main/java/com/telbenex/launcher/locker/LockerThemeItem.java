/*
 * Holds one locker theme entry as parsed by LockerThemeRepository.parseItem: a numeric id, a type,
 * cover and dynamic cover URLs and, for one type only, a download URL. It is a serializable data
 * holder with plain getters and setters.
 */
package com.telbenex.launcher.locker;

import java.io.Serializable;

public class LockerThemeItem implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized objects readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -8177746113911731991L;

    private long id;
    private String coverUrl;
    /**
     * parseItem fills this only for items of type 4; for every other type it stays null.
     */
    private String downloadUrl;
    private int type;
    private String dynamicCover;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDynamicCover(String dynamicCover) {
        this.dynamicCover = dynamicCover;
    }

    public String getDynamicCover() {
        return dynamicCover;
    }
}
