/*
 * Declares what a host application supplies to the Cortana code: intents, availability and version
 * checks, event reporting, view attachment, location, the bottom inset, and registration of
 * ResultListener callbacks. A ResultListener reports either a loaded Bitmap or a failure.
 */
package com.telbenex.thirdsdk.cortana.listener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.view.View;

import java.lang.ref.SoftReference;

public interface CortanaHost {

    Intent createIntent(Context context, String text, boolean speak);

    boolean isAvailable();

    int getAppVersion(Context context);

    /**
     * Callbacks arrive as SoftReferences, which the garbage collector may clear once nothing else
     * holds the listener strongly.
     */
    void addBitmapCallback(SoftReference<ResultListener> callbackRef);

    void notifyEvent(boolean enabled, String eventName, String... params);

    void stop(Context context);

    /**
     * Opens the app's dialer keypad with the number on it.
     */
    void start(Context context, String number);

    void attachView(View view);

    void addResultCallback(SoftReference<ResultListener> callbackRef);

    void removeResultCallback(SoftReference<ResultListener> callbackRef);

    void removeBitmapCallback(SoftReference<ResultListener> callbackRef);

    Location getLocation();

    /**
     * Height in pixels that the screen bottom loses to the navigation bar.
     */
    int getBottomInset(Context context);

    interface ResultListener {
        void onFailure();

        void onBitmapLoaded(Bitmap bitmap);
    }
}
