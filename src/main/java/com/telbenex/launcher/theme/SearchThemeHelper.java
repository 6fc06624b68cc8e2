/*
 * Maps each search element type to its themed bitmap or drawable from the shared ThemeManager
 * instance. Every branch looks up the "search" group with a key chosen per type. getBitmap and
 * getDrawable use the same type-to-key mapping, so adding a type needs a branch in both methods. A
 * null type matches no branch and yields null.
 */
package com.telbenex.launcher.theme;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import com.telbenex.theme.ThemeManager;

public class SearchThemeHelper {

    private static SearchThemeHelper instance = new SearchThemeHelper();

    /**
     * The constants map to the keys background, button, balloon_background and divider, in that
     * order.
     */
    public enum SearchDrawableType {
        SEARCH_BACKGROUND, SEARCH_BUTTON, BALLOON_BACKGROUND, SEARCH_DIVIDER
    }

    public static Bitmap getBitmap(SearchDrawableType type) {
        // Calling equals on the constant rather than on type means a null argument does not throw.
        // It falls through every branch to the final null.
        if (SearchDrawableType.SEARCH_BACKGROUND.equals(type)) {
            return ThemeManager.getInstance().getBitmap("search", "background");
        }

        if (SearchDrawableType.SEARCH_BUTTON.equals(type)) {
            return ThemeManager.getInstance().getBitmap("search", "button");
        }

        if (SearchDrawableType.BALLOON_BACKGROUND.equals(type)) {
            return ThemeManager.getInstance().getBitmap("search", "balloon_background");
        }

        if (SearchDrawableType.SEARCH_DIVIDER.equals(type)) {
            return ThemeManager.getInstance().getBitmap("search", "divider");
        }

        return null;
    }

    /**
     * Same lookup as getBitmap, but it asks ThemeManager for a Drawable under the same keys.
     */
    public static Drawable getDrawable(SearchDrawableType type) {
        if (SearchDrawableType.SEARCH_BACKGROUND.equals(type)) {
            return ThemeManager.getInstance().getDrawable("search", "background");
        }

        if (SearchDrawableType.SEARCH_BUTTON.equals(type)) {
            return ThemeManager.getInstance().getDrawable("search", "button");
        }

        if (SearchDrawableType.BALLOON_BACKGROUND.equals(type)) {
            return ThemeManager.getInstance().getDrawable("search", "balloon_background");
        }

        if (SearchDrawableType.SEARCH_DIVIDER.equals(type)) {
            return ThemeManager.getInstance().getDrawable("search", "divider");
        }

        return null;
    }
}
