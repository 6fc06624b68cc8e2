/*
 * Implements the commercial listener with no behaviour. Both key callbacks return false, so key
 * events are never reported as handled, and the lifecycle and activity callbacks do nothing.
 */
package com.telbenex.launcher.commercial;

import android.app.Activity;

import panda.keyboard.emoji.commercial.CommercialListener;

public class NoOpCommercialListener implements CommercialListener {
    @Override
    public boolean onKeyDown(int code) {
        return false;
    }

    @Override
    public boolean onKeyUp(int code) {
        return false;
    }

    @Override
    public void onActivityShown(Activity activity) {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onInit() {

    }

    @Override
    public void onActivityEvent(Activity activity, int keyCode, int flag) {

    }
}
