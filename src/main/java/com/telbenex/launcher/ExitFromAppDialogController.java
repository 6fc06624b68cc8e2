package com.telbenex.launcher;

import android.app.ActivityManager;
import android.content.Context;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.launcher.cube.CubeConstants;

/**
 * The phone-care dialog shown on leaving an app: whether it is on (the cloud switch
 * "launcher_exit_dialog" / "switch", off until the cloud turns it on) and the phone's score it shows,
 * the share of memory free (0..100).
 */
public class ExitFromAppDialogController {

    public static boolean isEnabled() {
        return CloudConfig.getBoolean(Integer.valueOf(CubeConstants.baseSlot), "launcher_exit_dialog", "switch", false);
    }

    public static int getCurrentScore() {
        Context context = LauncherHolder.getInstance().getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 100;
        }
        return (int) (info.availMem * 100 / info.totalMem);
    }
}
