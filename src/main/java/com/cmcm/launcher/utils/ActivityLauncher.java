/*
 * Starts activities without letting failures escape: each method catches any exception and returns
 * whether the launch call completed.
 */
package com.cmcm.launcher.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 简单封装的Activity启动
 */
public class ActivityLauncher {

    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ignore) {

        }
        return false;
    }

    public static boolean startActivityForResultSafely(Context context, Intent intent, int requestCode) {
        try {
            // A context that is not an Activity cannot receive a result, so false is returned and
            // nothing is launched.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

}
