/*
 * Routes system broadcasts to two consumers. Package add and remove events update the
 * InstalledPackages cache, and screen on and off events go to each registered
 * ExtraPageLayoutManager listener. register creates one shared receiver instance and registers it
 * with two filters: one for the screen actions, and one for the package actions with the "package"
 * data scheme.
 */
package com.cmcm.orion.utils.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ReceiverUtils extends BroadcastReceiver {

    public static List<ExtraPageLayoutManager> listeners = new ArrayList<>();
    private static ReceiverUtils instance = null;
    private static final Object lock = new Object();

    /**
     * Null listeners are ignored and duplicates are kept, so a listener added twice is notified
     * twice.
     */
    public static void addListener(ExtraPageLayoutManager listener) {
        synchronized (lock) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }

    public static void removeListener(ExtraPageLayoutManager listener) {
        synchronized (lock) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // If the intent has no data URI, the name stays empty, and addPackage's lookup then
            // fails and leaves the cache unchanged.
            String packageName = "";
            Uri uri = intent.getData();
            if (uri != null) {
                packageName = uri.getSchemeSpecificPart();
            }
            InstalledPackages.getInstance().addPackage(packageName, context);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            String packageName = "";
            Uri uri = intent.getData();
            if (uri != null) {
                packageName = uri.getSchemeSpecificPart();
            }
            InstalledPackages.getInstance().removePackage(packageName);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // Listeners run on the thread that delivers the broadcast, in the order they were
            // added.
            for (ExtraPageLayoutManager listener : listeners) {
                listener.onScreenOff();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            for (ExtraPageLayoutManager listener : listeners) {
                listener.onScreenOn();
            }
        }
    }

    public static void register(final Context context) {
        if (context == null) return;
        IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);

        IntentFilter packageIntentFilter = new IntentFilter();
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a URI such as package:com.example.app, and a filter without
        // this scheme would not match them; getSchemeSpecificPart then yields com.example.app.
        packageIntentFilter.addDataScheme("package");

        // The same instance is reused on later calls, but each call registers it again with the
        // given context.
        if (instance == null) {
            instance = new ReceiverUtils();
        }
        context.registerReceiver(instance, packageIntentFilter);
        context.registerReceiver(instance, screenIntentFilter);
    }
}
