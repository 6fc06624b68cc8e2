package com.telbenex.launcher.customitem.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telbenex.launcher.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The all-apps page: its apps in sections of up to four, bound by IPage's adapters.
 */
public class AllAppsView extends IPage {

    public AllAppsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One row of up to four apps. Flag bits: 1 requests a title, 2 hides it, 4 recent apps,
     * 8 new installs.
     */
    public static class AppSection {
        public int flags;
        public List<ItemInfo> apps = new ArrayList<ItemInfo>();
    }

    /** One app of the horizontal list. */
    public static class AppEntry {
        private final ItemInfo itemInfo;

        public AppEntry(ItemInfo itemInfo) {
            this.itemInfo = itemInfo;
        }

        public ItemInfo getItemInfo() {
            return itemInfo;
        }
    }
}
