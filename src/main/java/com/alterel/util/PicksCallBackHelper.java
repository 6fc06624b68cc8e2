package com.alterel.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.global.GlobalAppContext;

/**
 * Opens market links in a browser app.
 */
public class PicksCallBackHelper {

    /**
     * False when the url is empty or no browser took it.
     */
    public static boolean openBrowser(String url) {
        Context context = GlobalAppContext.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
