package com.example.administrator.thereallockernd;

import android.content.Context;

/**
 * The application context of the locker and notification modules, set through
 * {@link LockerContext} when the app starts.
 */
public class AppContextHolder {
    private static Context context;

    private AppContextHolder() {
    }

    public static Context getContext() {
        return context;
    }

    static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }
}
