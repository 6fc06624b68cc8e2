package com.telbenex.launcher;

/**
 * The grid of the home-screen pages: columns, rows and the side margin of the pages and folders, in pixels.
 */
public class LayoutConfig {
    public int columns;
    public int rows;
    public int margin;

    public LayoutConfig(int columns, int rows, int margin) {
        this.columns = columns;
        this.rows = rows;
        this.margin = margin;
    }
}
