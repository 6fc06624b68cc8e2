/*
 * Keeps one ScheduledItem per promotion type and decides when to launch a PromotionFetcher for it.
 * schedule only records the item and its interval, and nothing is fetched until runNow. runNow
 * with fromUser fetches immediately. Otherwise it acts on the interval: -1 fetches now, -2 does
 * nothing, and any other value restarts a repeating TaskScheduler timer. That timer's first delay
 * comes from the last fetch time stored per type in UpgradeSettings.
 */
package com.telbenex.launcher.promotion;

import android.content.Context;

import com.promotion.PromotionItem;
import com.cmcm.launcher.utils.CancelableTask;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.TaskScheduler;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;

import java.util.HashMap;
import java.util.Map;

public class PromotionScheduler {
    private Map<Integer, ScheduledItem> items = new HashMap<>();
    private Context context;

    public PromotionScheduler(Context context) {
        this.context = context;
    }

    public void schedule(PromotionItem item, long intervalNS) {
        ThreadManager.currentlyOn(8);

        // The first registration for a type wins, and later ones are ignored.
        if (items.containsKey(item.getType())) {
            return;
        }
        ScheduledItem scheduled = new ScheduledItem();
        scheduled.item = item;
        // The interval is treated as milliseconds: computeDelay subtracts a
        // System.currentTimeMillis difference from it.
        scheduled.delay = intervalNS;
        scheduled.timer = null;
        items.put(item.getType(), scheduled);
    }

    public void runNow(int type, boolean fromUser) {

        ThreadManager.currentlyOn(8);
        if (!items.containsKey(type)) {
            return;
        }

        ScheduledItem item = items.get(type);

        execute(item, fromUser);
    }

    public PromotionItem getItem(int type) {
        if (!items.containsKey(type)) {
            return null;
        }

        PromotionItem item = null;
        ScheduledItem scheduled = items.get(type);
        if (null != scheduled) {
            item = scheduled.item;
        }

        return item;
    }

    private void execute(final ScheduledItem j, boolean run) {
        if (run) {
            // A user-triggered fetch skips the timer entirely. It neither saves the last time nor
            // resets the timer.
            ThreadManager.post(8, new PromotionFetcher(context, j.item));
        } else {
            if (j.delay == -1L) {
                ThreadManager.post(8, new PromotionFetcher(context, j.item));
            } else if (j.delay == -2L) {

            } else {
                rescheduleTimer(j, computeDelay(j));
            }
        }
    }

    private void rescheduleTimer(final ScheduledItem j, long delay) {

        long period = j.delay;
        // A zero delay only cancels an existing timer and doesn't schedule a new one.
        if (0 == delay) {
            if (null == j.timer) {
                return;
            }
            TaskScheduler.getInstance().cancel(j.timer);
            j.timer = null;
        } else {
            // The old timer is cancelled first, so each item has at most one live timer.
            if (null != j.timer) {
                TaskScheduler.getInstance().cancel(j.timer);
                j.timer = null;
            }

            CancelableTask runner = new CancelableTask() {
                @Override
                public void run() {
                    // The time is saved before each fetch, so the next computeDelay measures from
                    // this firing.
                    j.saveLastTime();
                    ThreadManager.post(8, new PromotionFetcher(context, j.item));
                }
            };

            try {
                j.timer = runner;
                // Math.abs turns negative values positive before they reach TaskScheduler.
                TaskScheduler.getInstance().schedule(j.timer, Math.abs(delay), Math.abs(period));
            } catch (Exception e) {
                // retry with a fixed one second delay
                try {
                    j.timer = runner;
                    TaskScheduler.getInstance().schedule(j.timer, 1000, Math.abs(period));
                } catch (Exception e1) {
                }
            }

        }
    }

    private long computeDelay(ScheduledItem j) {
        long delay = j.delay;
        long lastTime = j.getLastTime();

        // With a one-day interval of 86400000 and a last fetch 3600000 ms ago, the delay is
        // 82800000. If the last fetch was more than a day ago, or no time is stored (0), the delay
        // is 1000. If the stored time is now or in the future, the delay is the full interval.
        delay = 1000;
        if (0 != lastTime) {
            long delta = System.currentTimeMillis() - lastTime;
            if (delta > 0) {
                delay = j.delay - delta;
                if (delay < 0) {
                    delay = 1000;
                }
            } else {
                delay = j.delay;
            }
        }

        return delay;
    }

    static class ScheduledItem {
        public PromotionItem item;
        public long delay;
        public CancelableTask timer;

        public long getLastTime() {
            if (null != item) {
                // Reads the value stored per type in UpgradeSettings. Without an item it returns
                // the current time.
                return UpgradeSettings.getInstance().getDataInqureIntercycle(item.getType());
            }

            return System.currentTimeMillis();
        }

        public void saveLastTime() {
            if (null != item) {
                // Stores, under the item's type, the value that getLastTime reads back.
                UpgradeSettings.getInstance().setDataInqureIntercycle(item.getType());
            }
        }
    }

}
