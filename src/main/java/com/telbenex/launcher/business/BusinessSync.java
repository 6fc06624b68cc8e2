package com.telbenex.launcher.business;

import com.telbenex.launcher.business.ads.BusinessItemManager;

/**
 * The daily business sync the application schedules: fetches a fresh business item for the
 * promoted slot.
 */
public class BusinessSync {
    public static void run() {
        BusinessItemManager.getInstance().loadItems(1);
    }
}
