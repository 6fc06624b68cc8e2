/*
 * Base frame layout for a charge screen. An owner supplies a ChargeCallback and ChargeData through
 * the setters, which only store them in protected fields for subclasses. The owner then drives the
 * subclass through startAnimation, stopAnimation, resetView and release.
 */
package com.telbenex.launcher.charge;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

abstract class ChargeBaseView extends FrameLayout {

    protected ChargeCallback callback;
    protected ChargeData data;

    public ChargeBaseView(@NonNull Context context) {
        super(context);
    }

    public void setCallback(ChargeCallback callback) {
        this.callback = callback;
    }

    public void setData(ChargeData data) {
        this.data = data;
    }

    public abstract void startAnimation();

    public abstract void stopAnimation();

    public abstract void resetView();

    public abstract void release();

    interface ChargeCallback {
        void onComplete();
        void onCompleteWithResult(boolean upgraded);
        void onCancel();
    }

    static class ChargeData {
        boolean enabled;
        int count;
    }
}
