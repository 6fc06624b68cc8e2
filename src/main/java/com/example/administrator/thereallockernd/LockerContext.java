package com.example.administrator.thereallockernd;

import android.content.Context;

/**
 * Hands the application's context to the locker modules, which read it from
 * {@link AppContextHolder}.
 */
public class LockerContext {
    private static final LockerContext instance = new LockerContext();

    private LockerContext() {
    }

    public static LockerContext getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        AppContextHolder.setContext(context);
    }

    public Context getContext() {
        return AppContextHolder.getContext();
    }
}
