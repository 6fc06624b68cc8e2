package com.telbenex.launcher.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cmcm.launcher.utils.ActivityLauncher;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.feedback.FeedbackManager;
import com.telbenex.launcher.wallpaper.PersonalizationActivity;

/**
 * Starters for the screens the menu and the settings open.
 */
public class MenuHelper {

    /** Brings the launcher to the front; callers add the extra that tells it what to open. */
    public static Intent getLauncherIntent(Context context) {
        Intent intent = new Intent(context, Launcher.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /** The launcher opens its animation settings for the "AnimationSetting_from_*" extras. */
    public static Intent createAnimationSettingIntent(Context context) {
        return getLauncherIntent(context);
    }

    public static void openFeedback(Context context) {
        FeedbackManager.getInstance().openFeedbackActivity(context);
    }

    public static void openFacebook(Context context) {
        openUrl(context, context.getString(R.string.facebook_page_url));
    }

    /** The store page of this app; the web page when no store app is there. */
    public static void openRating(Context context) {
        String pkg = context.getPackageName();
        if (!openUrl(context, "market://details?id=" + pkg)) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + pkg);
        }
    }

    /** The theme store, as the menu's Themes item opens it. */
    public static void openThemeMenu(Context context) {
        PersonalizationActivity.launch(context, "launcher_themely", null, null, false);
    }

    private static boolean openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return ActivityLauncher.startActivitySafely(context, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
