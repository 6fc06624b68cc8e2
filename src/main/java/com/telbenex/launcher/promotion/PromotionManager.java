/*
 * Process-wide entry point to the promotion scheduler. start runs only once: it posts a task to
 * thread 8 that creates the scheduler and registers the item sources, unless ads are disabled.
 * getItem and runItem delegate to the scheduler. Until that init task has run, both see a null
 * scheduler: getItem returns null and runItem does nothing.
 */
package com.telbenex.launcher.promotion;

import android.content.Context;

import com.promotion.PromotionItem;
import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.itemsource.AllAppPromotion;
import com.telbenex.launcher.itemsource.BusinessItemSource;
import com.telbenex.launcher.itemsource.FallbackItemSource;
import com.telbenex.launcher.itemsource.FolderPushedAppSource;
import com.telbenex.launcher.itemsource.MenuPromotion;
import com.telbenex.launcher.itemsource.PushPromotion;

import java.util.ArrayList;
import java.util.List;

public class PromotionManager {
    private static PromotionManager instance = null;
    /**
     * The static flag is checked and set under the class lock, so only the first start call posts
     * the init task.
     */
    private static boolean initialized = false;
    private List<PromotionItem> items = null;
    private PromotionScheduler scheduler = null;

    public static PromotionManager getInstance() {
        if (null == instance) {
            instance = new PromotionManager();
        }
        return instance;
    }

    public void start(final Context context) {
        synchronized (PromotionManager.class) {
            if (initialized) {
                return;
            }
            initialized = true;
        }

        ThreadManager.post(8, new Runnable() {
            @Override
            public void run() {
                initScheduler(context);
            }
        });

    }


    public PromotionItem getItem(int id) {
        // Returns null before the init task on thread 8 has created the scheduler.
        if (null != scheduler) {
            return scheduler.getItem(id);
        }
        return null;
    }

    public void runItem(final int id, final boolean fromUser) {

        // Posted to thread 8, where the scheduler's map lives. If the scheduler doesn't exist yet
        // when the task runs, the request is dropped.
        ThreadManager.post(8, new Runnable() {
            @Override
            public void run() {
                if (null != scheduler) {
                    scheduler.runNow(id, fromUser);
                }
            }
        });
    }

    private void initScheduler(Context context) {
        items = new ArrayList<>();
        scheduler = new PromotionScheduler(context);
        registerItems(context);
    }

    private void registerItems(Context context) {
        if (null == scheduler) {
            return;
        }

        // With ads disabled the scheduler exists but holds no items, so getItem returns null for
        // every type.
        if (AdSettings.getInstance().isAdDisabled()) {
            return;
        }

        // 86400000L: one day; -2L: never scheduled by timer
        scheduler.schedule(new MenuPromotion(context), 86400000L);
        scheduler.schedule(new AllAppPromotion(context), 86400000L);
        scheduler.schedule(new FallbackItemSource(context), 86400000L);
        // Because the interval is -2, this item is fetched only when runNow is called with
        // fromUser true.
        scheduler.schedule(new PushPromotion(context), -2L);
        scheduler.schedule(new FolderPushedAppSource(context), 86400000L);
        scheduler.schedule(new BusinessItemSource(context), 86400000L);

    }

}
