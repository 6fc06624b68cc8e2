package com.welrovan.dialer.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a theme's download address (its store page or package file) in the app that handles it.
 */
public class ThemeDownloader {

    public static void download(Context context, String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UiUtils.startActivitySafely(context, intent);
    }
}
