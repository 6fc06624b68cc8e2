package com.telbenex.launcher.insertpage.model;

/**
 * One zodiac sign in the compatibility chooser: its icon, name and date texts, and whether it is
 * selected.
 */
public class ConstellationItem {
    private int iconResId;
    private int nameResId;
    private int dataResId;
    private boolean selected;

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }

    public int getDataResId() {
        return dataResId;
    }

    public void setDataResId(int dataResId) {
        this.dataResId = dataResId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
