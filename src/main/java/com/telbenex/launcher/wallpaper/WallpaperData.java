/*
 * Holds one wallpaper's fields, filled either from a server list's JSON or from a database cursor,
 * and defines Key, the source-and-id pair that identifies a wallpaper across lists and serves as a
 * map key elsewhere. Fields an input lacks keep their defaults: 0 for numbers and null for text.
 */
package com.telbenex.launcher.wallpaper;

import android.database.Cursor;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One wallpaper of the wallpaper server's lists (or of the saved favourites): its ids, source,
 * category, size, picture and texts.
 */
public class WallpaperData implements Serializable {
    /**
     * Fixed, so Java serialization checks this number rather than one computed from the class's
     * shape.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private long originalId;
    private int source;
    private int category;
    private int level;
    private int width;
    private int height;
    private long time;
    private String displayName;
    private String thumbUrl;
    private String title;
    private String subtitle;
    private String extra;

    /** A wallpaper's identity across lists: where it comes from and its id there. */
    public static class Key {
        public final int source;
        public final long id;

        public Key(int source, long id) {
            this.source = source;
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            // Two keys are equal only when both source and id match; the same id from two sources
            // gives two different keys.
            return o instanceof Key && ((Key) o).source == source && ((Key) o).id == id;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits by XOR of its halves, then mixes in source: id 5
            // with source 1 gives 5 * 31 + 1 = 156. Equal keys always hash alike, as equals
            // requires.
            return (int) (id ^ (id >>> 32)) * 31 + source;
        }
    }

    /** Reads one wallpaper of a server list. */
    public static WallpaperData fromJson(JSONObject json) {
        WallpaperData data = new WallpaperData();
        data.setId(json.optLong("id"));
        // oid falls back to id, so {"id": 7} gives an original id of 7.
        data.setOriginalId(json.optLong("oid", json.optLong("id")));
        data.setSource(json.optInt("source"));
        data.setCategory(json.optInt("cid"));
        data.setLevel(json.optInt("level"));
        data.setWidth(json.optInt("width"));
        data.setHeight(json.optInt("height"));
        data.setTime(json.optLong("time"));
        // The null fallback leaves absent texts null instead of empty.
        data.setDisplayName(json.optString("name", null));
        data.setThumbUrl(json.optString("thumb", null));
        data.setTitle(json.optString("title", null));
        data.setSubtitle(json.optString("subtitle", null));
        data.setExtra(json.optString("extra", null));
        return data;
    }

    /** Reads the saved wallpapers of a cursor (columns named as the fields); null without a cursor. */
    public static List<WallpaperData> parseCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        List<WallpaperData> list = new ArrayList<WallpaperData>();
        // Reads from the cursor's current position to its end and leaves the cursor open, so the
        // caller closes it.
        while (cursor.moveToNext()) {
            WallpaperData data = new WallpaperData();
            data.setId(getLong(cursor, "id"));
            // Cursor rows have no separate original id, so both come from the id column.
            data.setOriginalId(getLong(cursor, "id"));
            // Columns are read as longs and narrowed to int, so values beyond int range wrap.
            data.setSource((int) getLong(cursor, "source"));
            data.setCategory((int) getLong(cursor, "category"));
            data.setWidth((int) getLong(cursor, "width"));
            data.setHeight((int) getLong(cursor, "height"));
            data.setThumbUrl(getString(cursor, "thumb_url"));
            data.setTitle(getString(cursor, "title"));
            list.add(data);
        }
        return list;
    }

    /**
     * A missing column gives 0 here, and null in getString, rather than an error, so a cursor
     * without a category column still parses.
     */
    static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Equal to getId unless a server list sent its own oid.
     */
    public long getOriginalId() {
        return originalId;
    }

    public void setOriginalId(long originalId) {
        this.originalId = originalId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Kept as the raw string the server sent; nothing here parses it.
     */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
