package com.telbenex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.cmcm.gl.widget.GLFrameLayout;

/**
 * The dock at the bottom of the home screen: one row of cells that stays while the pages scroll.
 */
public class Hotseat extends GLFrameLayout {
    /** Whether the dock is shown; it mirrors the stored setting. */
    public static boolean enabled = true;
    /** Whether the dock can show its apps' names. */
    public static boolean appNameSupported = true;

    private final CellLayout content;

    public Hotseat(Context context) {
        this(context, null);
    }

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new CellLayout(context);
        content.setIsHotseat(true);
        content.setGridSize(DisplayConfig.DOCK_CELLS, 1);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public CellLayout getLayout() {
        return content;
    }

    /** The dock's cell for a point of the dock. */
    public int getCellXFromOrder(int rank) {
        return rank;
    }

    public void resetLayout() {
        content.removeAllItems();
    }

    /** Shows or hides the dock as the setting says. */
    public void applySetting() {
        setVisibility(enabled ? VISIBLE : GONE);
    }
}
