package com.tornenia.ad;

import com.alterel.util.CommonUtils;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.LauncherApplication;
import com.tornenia.NotiCleanAbTest;

/**
 * Whether the notification cleaner's result page may show ads, and which ad logic it uses.
 */
public class AdStateProvider {

    /**
     * Ads are on in the launcher's settings and the user isn't in the EU traffic.
     */
    public static boolean isAdAvailable() {
        return AdSettings.getInstance().isAdEnabled()
                && !CommonUtils.isEuropeUnionFlow(LauncherApplication.getAppContext());
    }

    /**
     * The new ad logic starts once the A/B delay of the user's bucket has elapsed.
     */
    public static boolean isNewLogicEnabled() {
        return NotiCleanAbTest.isDelayElapsed();
    }
}
