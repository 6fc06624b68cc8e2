package com.telbenex.launcher;

import android.text.TextUtils;

import com.cmcm.launcher.utils.LauncherUtils;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Base for tip helpers that share one usage counter and one bit set of shown flags in CommonPrefs.
 * The lock is static, so all subclass instances serialise their updates to these shared values.
 */
public abstract class LauncherTipsHelper {
    protected static final Object lock = new Object();

    /**
     * A tip may be shown while its bits in the shown flags are not all set
     * and its usage counter digit is still below 3.
     */
    public boolean shouldShowTip(int mask, int step) {
        if (!LauncherUtils.isTipEnabled()) {
            return false;
        }
        int flag = CommonPrefs.getInstance().getTipShownFlags();
        boolean everShown = false;
        if ((flag & mask) == mask) {
            everShown = true;
        }

        // the step selects this tip's digit inside the shared usage counter
        int times = CommonPrefs.getInstance().getTipUsageCount() / step;
        int count = 0;
        // Picks out this tip's decimal digit. With a total of 1230 and step 10, times is 123 and
        // the digit is 3; with step 1 it is 0. Below 10 both branches give the same value.
        if (times >= 10) {
            count = times % 10;
        } else {
            count = times ;
        }
        // Once every bit of the mask is set, the tip stays hidden whatever the digit says.
        return (!everShown) && (count < 3);
    }

    /**
     * Counts one usage of the tip and, once it reached 3, marks it as shown.
     */
    public void recordTipUsage(int step, int mask, int tipShowType) {
        synchronized (lock) {
            // The read, increment and write of the shared counter must stay inside the lock, or
            // two tips could overwrite each other's digit.
            int total = CommonPrefs.getInstance().getTipUsageCount();
            int times = total / step;
            int count = 0;
            if (times >= 10) {
                count = times % 10;
            } else {
                count = times ;
            }
   
            // Adding step raises only this tip's digit. Stopping at 3 keeps the digit from
            // carrying into the next tip's digit.
            if (count < 3) {
                total += step;
                CommonPrefs.getInstance().setTipUsageCount(total);
            }
            
            // True on the call that takes the digit from 2 to 3, and on every later call.
            if (count + 1 >= 3) {
                int preShow = CommonPrefs.getInstance().getTipShownFlags();
                int isShow = preShow | mask;
                CommonPrefs.getInstance().setTipShownFlags(isShow);
                
                String purchase = CommonPrefs.getInstance().getPurchaseSource();
                // tipShowType only takes part in this test; it is never stored in the flags.
                boolean isOrganic = ((isShow | tipShowType) & 0x11) == 0x11;
                
                boolean isPurNone = false;
                if (TextUtils.isEmpty(purchase) || "none".equalsIgnoreCase(purchase)) {
                    isPurNone = true;
                }  
                // The purchase source is replaced when the stored flags equal exactly 4352, or on
                // the organic/no-purchase condition below.
                boolean bNeedSaveAndReport = (isShow == 4352);
                // both bits 0x01 and 0x10 are set and no purchase source is recorded
                bNeedSaveAndReport = bNeedSaveAndReport || (isOrganic && isPurNone);
                
                if (bNeedSaveAndReport) {
                    CommonPrefs.getInstance().setPurchaseSource("unknown");
                    ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
                    map.put("pur", "unknown");
                    UserBehaviorIpcManager.getInstance().addParams(map);
                }
            }
        }
    }
}
