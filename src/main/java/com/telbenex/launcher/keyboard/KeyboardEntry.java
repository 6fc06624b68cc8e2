/*
 * Serializable holder for one keyboard entry's id, name, path, URL and version, filled through
 * setters.
 */
package com.telbenex.launcher.keyboard;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape, and
 * field changes alter it.
 */
public class KeyboardEntry implements Serializable {
    private long id;
    private String name;
    private String path;
    private String url;
    private String version;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
