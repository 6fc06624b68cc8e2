package com.telbenex.launcher.locker;

import com.telbenex.launcher.locker.callback.LockerCallback;

/**
 * Holds the callback the application registers, through which the locker asks whether an app or
 * activity is locked.
 */
public class LockerManager {
    private static final LockerManager instance = new LockerManager();
    private LockerCallback callback;

    public static LockerManager getInstance() {
        return instance;
    }

    private LockerManager() {
    }

    public void setCallback(LockerCallback callback) {
        this.callback = callback;
    }

    public LockerCallback getCallback() {
        return callback;
    }
}
