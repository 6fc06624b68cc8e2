package com.telbenex.launcher.wizard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

/**
 * Making the launcher the default home app: whether it is, the system screen that makes it so, and the
 * one that undoes it.
 */
public final class WizardHelper {
    /** A set-default dialog or screen is up. */
    public static volatile boolean wizardActive;
    private static volatile boolean showDefaultGuide = true;

    private WizardHelper() {
    }

    /** The package the system starts for the home button, or null when the user hasn't chosen one. */
    public static String getDefaultHomePackage(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    public static boolean isDefaultLauncher(Context context) {
        return context.getPackageName().equals(getDefaultHomePackage(context));
    }

    public static boolean isWizardDone(Context context) {
        return isDefaultLauncher(context);
    }

    /** A new wizard may show. */
    public static void prepareWizard() {
        wizardActive = false;
    }

    /** Opens the system's choice of home app (its settings page, or the chooser on old Android). */
    public static boolean showWizard(Activity activity, int from, boolean report) {
        wizardActive = true;
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = new Intent(Settings.ACTION_HOME_SETTINGS);
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (report) {
            UserBehaviorIpcManager.getInstance().report(false, "launcher_default_wizard", "from", String.valueOf(from));
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            wizardActive = false;
            return false;
        }
    }

    /**
     * The user wants the launcher no longer default: when it is the default (defaultPackage), its app page opens,
     * where the defaults are cleared, and true is returned.
     */
    public static boolean shouldUnset(Context context, String defaultPackage) {
        if (defaultPackage == null || !defaultPackage.equals(context.getPackageName())) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Whether the set-default guide may follow a clean's result (once a process, while not default). */
    public static boolean shouldShowDefaultGuide() {
        return showDefaultGuide && !wizardActive;
    }

    public static void setShowDefaultGuide(boolean show) {
        showDefaultGuide = show;
    }
}
