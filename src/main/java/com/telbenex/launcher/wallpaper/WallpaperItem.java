/*
 * A WallpaperData with its own name, time, shown flag and position. It can be built from any
 * WallpaperData by copying fields, and its Comparable order puts newer items first.
 */
package com.telbenex.launcher.wallpaper;

public class WallpaperItem extends WallpaperData implements Comparable {

    private static final long serialVersionUID = 4033410044408070037L;
    private String name;
    private long time;
    private boolean fromCache = false;
    private boolean shown = false;
    /**
     * -1 means no position, which is what hasPosition tests.
     */
    private int position = -1;

    @Override
    public int compareTo(Object another) {
        // The raw Comparable casts its argument, so comparing with anything that is not a
        // WallpaperItem throws ClassCastException.
        return compareByTime((WallpaperItem) another);
    }

    public WallpaperItem() {
        super();
    }

    public WallpaperItem(WallpaperData data) {
        super();
        setName(data.getDisplayName());
        setThumbUrl(data.getThumbUrl());
        setId(data.getId());
        setWidth(data.getWidth());
        setSource(data.getSource());
        setHeight(data.getHeight());
        setTitle(data.getTitle());
        setTime(data.getTime());
        setSubtitle(data.getSubtitle());
        setExtra(data.getExtra());
        setCategory(data.getCategory());
        setLevel(data.getLevel());
        // This replaces the id set a few lines above, so the copy keeps the source's original id.
        setId(data.getOriginalId());
    }

    public WallpaperItem(boolean fromCache) {
        super();
        this.fromCache = fromCache;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public void setTime(long time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean hasPosition() {
        return position != -1;
    }

    /**
     * Sorts newer items first. Equal times return 0, and a null argument returns 0.
     */
    public int compareByTime(WallpaperItem item) {
        if (item == null) {
            return 0;
        }
        // This item has time 100 and the other has 200, so Long.compare(200, 100) is positive and
        // this item sorts after the newer one.
        return Long.compare(item.time, time);
    }

    public int getPosition() {
        return position;
    }

}
