/*
 * Describes an installed theme package by scanning its drawables named preview0, preview1 and so
 * on. The constructor reads the app label and the run of consecutive previews, and getPreviewId is
 * also used by ThemeManager to decode one of them.
 */
package com.telbenex.launcher.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * An installed theme package: its previews are the package's drawables preview0, preview1, ...
 */
public class PackageTheme extends ThemeInfo {
    static final int MAX_PREVIEWS = 10;

    public PackageTheme(Context context, String packageName) {
        setPackageName(packageName);
        PackageManager pm = context.getPackageManager();
        List<String> previews = new ArrayList<String>();
        try {
            setName(String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0))));
            Resources res = pm.getResourcesForApplication(packageName);
            // Stops at the first missing index or at 10. With preview0 and preview1 present and
            // preview2 absent, the list is [preview0, preview1] even if preview3 exists.
            for (int i = 0; i < MAX_PREVIEWS && getPreviewId(res, packageName, i) != 0; i++) {
                previews.add("preview" + i);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Both throwing calls come before any preview is added, so an unknown package ends up
            // named by its package name, with no previews.
            setName(packageName);
        }
        setPreviewUrls(previews);
    }

    static int getPreviewId(Resources res, String packageName, int index) {
        return res.getIdentifier("preview" + index, "drawable", packageName);
    }
}
