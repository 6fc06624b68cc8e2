/*
 * Holds one application context for the whole process: init stores context.getApplicationContext()
 * and ignores null, and getContext returns null before init.
 */
package com.cmcm.launcher.utils;

import android.content.Context;

public class AppContextHolder {
    private static Context appContext;
    
    public static void init(Context context) {
    	if (context != null) {
    		appContext = context.getApplicationContext();
    	}
    }
    
    public static Context getContext() {
    	return appContext;
    }
    
}
