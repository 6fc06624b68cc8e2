package com.alterel.cover.data.message.impl;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

public class PackageUsageStatsUtil {

    /**
     * Whether the user granted this app usage access (needed to know the app in front).
     */
    public static boolean isUsageAccessEnable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                    context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }
}
