package com.cmcm.orion.adsdk;

import android.content.Context;

import com.cmcm.launcher.utils.AppContextHolder;

/**
 * Entry of the own ("Picks") ad SDK: the app context, the host's picture downloader and the
 * user's personalised-ads choice. Nothing in the host initialises it: the context is the app's.
 */
public class OrionSdk {

    public static final String PREFS = "orion_sdk";
    private static final String KEY_PERSONALIZATION = "personalization_enabled";

    /** The host app's context, which its start keeps in AppContextHolder. */
    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    /** The host's picture downloader: none is handed in, so the SDK loads its pictures itself. */
    public static ImageDownloadListener getImageDownloadListener() {
        return null;
    }

    public static void setPersonalizationEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_PERSONALIZATION, enabled).apply();
    }
}
