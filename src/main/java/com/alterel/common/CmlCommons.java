package com.alterel.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cmcm.gl.view.GLView;

/**
 * Small view and market helpers.
 */
public class CmlCommons {

    /**
     * No glow or bounce when the list is pulled past its ends.
     */
    public static void setOverScrollMode(GLView view) {
        if (view != null) {
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * Changes the visibility only when it differs.
     */
    public static void setViewVisibility(GLView view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Opens Google Play; its web store when the app isn't there.
     */
    public static void startGoGp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps"));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
