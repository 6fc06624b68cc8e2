/*
 * Adapts a launcher ItemInfo to the search suggestion interface, so a search result can show a
 * label and icon and start the item. Only ShortcutInfo items give an icon or can be started. Any
 * other item gets a null icon, and isShownIn returns false for it.
 */
package com.telbenex.launcher.search.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.alterel.util.LauncherDialerUtil;
import com.telbenex.business.sdk.search.model.SearchSuggestion;
import com.telbenex.launcher.ItemInfo;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.ShortcutInfo;
import com.telbenex.launcher.customitem.BaseShortcutInfo;
import com.telbenex.launcher.theme.ThemeManager;

public class ItemSuggestion implements SearchSuggestion {

    private ItemInfo itemInfo;

    public ItemSuggestion(ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

    @Override
    public Bitmap getIcon() {
        if (itemInfo != null && itemInfo instanceof ShortcutInfo) {
            // The icon comes from the launcher's shared icon cache.
            return ((ShortcutInfo) itemInfo).getIcon(LauncherHolder.getInstance().getIconCache());
        }
        return null;
    }

    @Override
    public String getLabel() {
        if (itemInfo != null) {
            // For a non-null item, title must also be non-null.
            return itemInfo.title.toString();
        }
        return null;
    }

    @Override
    public boolean isShownIn(View v) {
        // Starts the item and returns true. ThemeManager is told about every launch, whichever
        // path started it.
        if (itemInfo != null && itemInfo instanceof ShortcutInfo) {
            // Custom shortcuts launch themselves with the launcher instead of through their
            // intent.
            if (itemInfo instanceof BaseShortcutInfo) {
                ((BaseShortcutInfo) itemInfo).launch(LauncherHolder.getInstance().getLauncher());
            } else {
                Intent intent = ((ShortcutInfo) itemInfo).intent;
                if (v != null) {
                    // Source bounds are the view's on-screen rectangle: a 50x60 view at screen
                    // position (100, 200) gives Rect(100, 200, 150, 260).
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    intent.setSourceBounds(new Rect(location[0], location[1],
                            location[0] + v.getWidth(), location[1] + v.getHeight()));
                }
                // When there is no view, or the dialer utility returns false for the intent, the
                // launcher starts the activity; a true result skips that start.
                if (v == null || !LauncherDialerUtil.resolveContactsAndDialerIntent(
                        v.getContext().getApplicationContext(), intent)) {
                    LauncherHolder.getInstance().getLauncher().startActivitySafely(intent, itemInfo);
                }
            }

            ThemeManager.getInstance().onItemLaunched(itemInfo);

            return true;
        }
        return false;
    }

}
