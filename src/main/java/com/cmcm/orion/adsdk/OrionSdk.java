package com.cmcm.orion.adsdk;

import android.content.Context;

import com.cmcm.launcher.utils.AppContextHolder;
import com.cmcm.orion.utils.internal.ReceiverUtils;

/**
 * Entry of the own ("Picks") ad SDK: the app context, the host's picture downloader and the
 * user's personalised-ads choice.
 */
public class OrionSdk {

    public static final String PREFS = "orion_sdk";
    private static final String KEY_PERSONALIZATION = "personalization_enabled";

    private static volatile Context context;
    private static volatile ImageDownloadListener imageDownloadListener;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        ReceiverUtils.register(context);
    }

    public static Context getContext() {
        return context != null ? context : AppContextHolder.getContext();
    }

    public static void setImageDownloadListener(ImageDownloadListener listener) {
        imageDownloadListener = listener;
    }

    public static ImageDownloadListener getImageDownloadListener() {
        return imageDownloadListener;
    }

    public static void setPersonalizationEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_PERSONALIZATION, enabled).apply();
    }
}
