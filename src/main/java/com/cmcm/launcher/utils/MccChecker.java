/*
 * Decides whether a feature is available by checking two things: the device's mobile country code
 * must be in a fixed list, and the SDK level must be at least KITKAT. The code is fetched through
 * LauncherUtils with the context from AppContextHolder and then cached.
 */
package com.cmcm.launcher.utils;

import android.os.Build;
import android.text.TextUtils;

import com.cmcm.launcher.utils.logging.Logger2;

public class MccChecker {
    static String supportedMccs = "310,311,312,234,302,460,461,505";

    /**
     * The string "-1" means not yet fetched, and any other result, including null or empty, is
     * kept for later calls.
     */
    private static String mcc = "-1";

    /**
     * @return {@code true} only when the current mcc is supported and the SDK level is 19 or higher.
     */
    public static boolean isSupported() {
        if ("-1".equals(mcc)) {
            mcc = fetchMcc();
        }
        Logger2.error("UserInfo", "mcc:" + mcc);
        return isMccSupported(mcc) && isSdkSupported();
    }

    private static boolean isMccSupported(String mcc) {
        // TextUtils.isEmpty rejects null and empty; contains tests for a substring of the
        // comma-joined list, not for a whole entry.
        return !TextUtils.isEmpty(mcc) && supportedMccs.contains(mcc);
    }

    private static boolean isSdkSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    private static String fetchMcc() {
        return LauncherUtils.getMcc(AppContextHolder.getContext());
    }

}
