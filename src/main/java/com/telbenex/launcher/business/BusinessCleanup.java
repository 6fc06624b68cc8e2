package com.telbenex.launcher.business;

import com.telbenex.launcher.business.ads.BusinessItemManager;

/**
 * Run once after a cold start's first sync: drops business items kept from before.
 */
public class BusinessCleanup {
    public static void run() {
        BusinessItemManager.getInstance().clear();
    }
}
