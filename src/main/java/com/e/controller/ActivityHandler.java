/*
 * Tracks whether an Activity is attached, through paired attach and detach calls.
 */
package com.e.controller;

import android.app.Activity;

public interface ActivityHandler {

    void attachActivity(Activity activity);

    boolean isActivityAttached();

    void detachActivity(Activity activity);
}
