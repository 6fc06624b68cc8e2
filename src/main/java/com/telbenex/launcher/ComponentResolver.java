package com.telbenex.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The device's app for each common task, by slot: 0 phone, 1 messages, 2 contacts, 3 browser, 4 camera,
 * 5 gallery, 6 music, 7 calendar, 8 clock, 9 settings. The app is the one the system would start for the task.
 */
public class ComponentResolver {
    private static final ComponentResolver INSTANCE = new ComponentResolver();

    public static ComponentResolver getInstance() {
        return INSTANCE;
    }

    static Intent intentFor(int slot) {
        switch (slot) {
            case 0:
                return new Intent(Intent.ACTION_DIAL);
            case 1:
                return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            case 2:
                return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CONTACTS);
            case 3:
                return new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
            case 4:
                return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            case 5:
                return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_GALLERY);
            case 6:
                return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MUSIC);
            case 7:
                return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALENDAR);
            case 8:
                return new Intent("android.intent.action.SHOW_ALARMS");
            case 9:
                return new Intent(android.provider.Settings.ACTION_SETTINGS);
            default:
                return null;
        }
    }

    /** The launcher activity of the app that does the slot's task, or null when none does. */
    public ComponentName getComponent(Context context, int slot) {
        Intent intent = intentFor(slot);
        if (intent == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || !isCandidate(pm, intent, info)) {
            return null;
        }
        String pkg = info.activityInfo.packageName;
        Intent launch = pm.getLaunchIntentForPackage(pkg);
        if (launch != null && launch.getComponent() != null) {
            return launch.getComponent();
        }
        return new ComponentName(pkg, info.activityInfo.name);
    }

    /** Whether the resolved activity is one of the apps that handle the intent, not the system chooser. */
    private static boolean isCandidate(PackageManager pm, Intent intent, ResolveInfo info) {
        for (ResolveInfo r : pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            if (r.activityInfo != null && r.activityInfo.packageName.equals(info.activityInfo.packageName)
                    && r.activityInfo.name.equals(info.activityInfo.name)) {
                return true;
            }
        }
        return false;
    }
}
