/*
 * Singleton behind the battery feature: initialize stores the context that BatteryContext hands
 * out, and both the factory and getInstance return the same object. When its handler runs, it
 * opens an installed external app under one of two package names, cancelling the battery alarm and
 * clearing the shortcut level; otherwise it starts BatterySavingActivity. getVersion checks for
 * the same two packages, schedules the alarm when neither is installed, and always returns 0.
 */
package com.telbenex.launcher.externals.battery;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.telbenex.launcher.external.ExternalFeature;

public class BatterySavingExternal implements ExternalFeature {
    private static final String TAG = "a";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile BatterySavingExternal instance;
    /**
     * Set only by initialize, and read by getContext, getVersion and the initializer, so those
     * need initialize to have run.
     */
    private Context appContext;

    public static final Supplier<ExternalFeature> factory = new Supplier<ExternalFeature>() {
        @Override
        public ExternalFeature get() {
            return getInstance();
        }
    };

    private BatterySavingExternal() {
    }

    @Override
    public void initialize(Context context) {
        appContext = context;
    }

    @Override
    public int getVersion(Context context) {
        PackageManager pm = appContext.getPackageManager();

        Intent intent = pm.getLaunchIntentForPackage("com.drarivik.kbatterydoctor_en");
        if (intent == null) {
            intent = pm.getLaunchIntentForPackage("com.drarivik.kbatterydoctor");
        }
        //未安装电池医生时
        if (intent == null) {
            BatteryAlarmReceiver.scheduleAlarm();
        }
        return 0;
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.kbd_ic_saving);
    }

    @Override
    public Initializer createHandler() {
        return initializer;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.kbd_app_name);
    }

    /**
     * Launches either the external app or the built-in activity; FLAG_ACTIVITY_NEW_TASK lets both
     * starts work from a non-activity context.
     */
    private Initializer initializer = new Initializer() {
        @Override
        public void initialize(Context context) {
            PackageManager pm = appContext.getPackageManager();

            Intent intent = pm.getLaunchIntentForPackage("com.drarivik.kbatterydoctor_en");
            if (intent == null) {
                intent = pm.getLaunchIntentForPackage("com.drarivik.kbatterydoctor");
            }

            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The body of scheduleAlarm cancels the battery alarm rather than scheduling one.
                scheduleAlarm();
                //清除shortcut上的提示
                BatterySavingActivity.updateShortcut(context, 0);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(context, BatterySavingActivity.class.getName());
                context.startActivity(intent);
            }
        }
    };

    private void scheduleAlarm() {
        BatteryAlarmReceiver.cancelAlarm(appContext);
    }

    public static BatterySavingExternal getInstance() {
        // Fast path that skips locking once the instance exists.
        if (instance != null) {
            return instance;
        }
        synchronized (BatterySavingExternal.class) {
            if (instance == null) {
                instance = new BatterySavingExternal();
            }
        }
        return instance;
    }

    public Context getContext() {
        return appContext;
    }
}
