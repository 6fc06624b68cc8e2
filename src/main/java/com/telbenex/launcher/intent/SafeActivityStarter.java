/*
 * Starts an activity from the given context and returns whether startActivity completed without
 * throwing; any exception is printed and turned into false.
 */
package com.telbenex.launcher.intent;

import android.content.Context;
import android.content.Intent;

public class SafeActivityStarter {

    public static boolean startActivitySafely(Context context, Intent intent) {
        boolean bSuccess;
        try {
            context.startActivity(intent);
            bSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            bSuccess = false;
        }

        return bSuccess;

    }
}
