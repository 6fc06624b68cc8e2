/*
 * Derives the home screen's geometry once from the display and resources at construction. It
 * builds a 4-by-5 page grid with a margin, and a full-width dock strip on the bottom edge. Callers
 * read these through getters; nothing is recalculated later.
 */
package com.telbenex.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * The home screen's geometry for this display: the page grid ({@link LayoutConfig}) and the dock at the bottom.
 */
public class DisplayConfig {
    public static final int COLUMNS = 4;
    public static final int ROWS = 5;
    public static final int DOCK_CELLS = 5;

    private final LayoutConfig layoutConfig;
    private final DockConfig dockConfig;
    private final DeviceProfile deviceProfile = new DeviceProfile();

    public DisplayConfig(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The margin is 8 dp, rounded to whole pixels; at density 2.75 that is 22 px.
        int margin = Math.round(8 * metrics.density);
        layoutConfig = new LayoutConfig(COLUMNS, ROWS, margin);
        int dockHeight = context.getResources().getDimensionPixelSize(R.dimen.hotseat_height);
        // The dock takes the bottom hotseat_height pixels of the screen; for a 1920 px tall screen
        // and a 300 px dock its top is 1620.
        dockConfig = new DockConfig(new Rect(0, metrics.heightPixels - dockHeight, metrics.widthPixels,
                metrics.heightPixels), DOCK_CELLS);
    }

    public LayoutConfig getLayoutConfig() {
        return layoutConfig;
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    /**
     * This returns the same object as getDeviceProfile.
     */
    public DeviceProfile getProfile() {
        return deviceProfile;
    }

    public DockConfig getDockConfig() {
        return dockConfig;
    }

    /** The dock: its place on the screen and its number of cells. */
    public static class DockConfig {
        private final Rect bounds;
        private final int cells;

        DockConfig(Rect bounds, int cells) {
            this.bounds = bounds;
            this.cells = cells;
        }

        public Rect getBounds() {
            // This hands out a copy, so callers can't move the stored bounds.
            return new Rect(bounds);
        }

        public int getCells() {
            return cells;
        }
    }
}
