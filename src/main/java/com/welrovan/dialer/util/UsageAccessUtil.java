package com.welrovan.dialer.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * Whether the user allowed this app to read usage stats (Settings, usage access).
 */
public class UsageAccessUtil {

    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
