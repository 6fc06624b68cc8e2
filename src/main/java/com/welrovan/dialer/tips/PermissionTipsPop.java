/*
 * Starts the permission guide for a given source and logs that source as a number; a null context
 * does nothing.
 */
package com.welrovan.dialer.tips;

import android.content.Context;

import com.cmcm.launcher.utils.logging.Logger2;
import com.welrovan.dialer.guide.permission.PermissionGuideStarter;

/**
 * 跳转到权限引导
 */
public class PermissionTipsPop {


    public static void show(Context context, byte source) {
        if (context == null) {
            return;
        }
        PermissionGuideStarter.start(context, source);
        Logger2.logFile("DialerPermissionTipsPop", "Go to guide : source = " + (int)source);
    }
}
