package com.telbenex.launcher;

/**
 * A widget on the home screen: besides its cell and span, the smallest span it can be resized to,
 * the layout it shows and the page it occupies.
 */
public class LauncherWidgetInfo extends ItemInfo {
    public int minSpanX = 1;
    public int minSpanY = 1;
    /** Which of the widget's layouts it shows (e.g. the clock's plain or weather layout). */
    public int layoutType;
    /** The page the widget is on. */
    public int occupiedX;
}
