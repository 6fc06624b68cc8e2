/*
 * Builds a rounded, bordered background for a trending card item from two colour strings and sets
 * the title's text colour when a title is given.
 */
package com.telbenex.business.sdk.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * Colours a trending card item: its fill and border ("#rrggbb") and its title.
 */
public class ViewColorUtils {

    public static void applyItemColors(View item, TextView title, String fillColor, String borderColor, int textColor) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(PackageUtils.parse(fillColor));
        // The border width is held to at least one pixel, so a conversion that rounds down to zero
        // still draws a border.
        bg.setStroke(Math.max(1, DimenUtils.dpToPx(1)), PackageUtils.parse(borderColor));
        bg.setCornerRadius(DimenUtils.dpToPx(4));
        item.setBackground(bg);
        if (title != null) {
            title.setTextColor(textColor);
        }
    }
}
