package com.telbenex.launcher.wallpaper;

import org.json.JSONObject;

/**
 * A category of the wallpaper server (its id and name), which an uploaded wallpaper is filed under.
 */
public class WallpaperCategory {
    private final int id;
    private final String name;

    public WallpaperCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    static WallpaperCategory fromJson(JSONObject json) {
        return new WallpaperCategory(json.optInt("id"), json.optString("name"));
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
