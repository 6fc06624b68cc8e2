/*
 * Returns the target launcher's localized string for labels of the form package:string/key, using
 * that package's own resources; any other label is returned as is.
 */
package com.telbenex.launcher.move.labels;

import android.content.Context;

import com.telbenex.launcher.LauncherHolder;

// Resolves labels that refer to string resources of the MIUI launcher.
public class MiuiLabelResolver implements LabelResolver {

    @Override
    public String resolve(String label) {
        Context context = LauncherHolder.getInstance().getContext();

        final String MIUI_STRING_TAG = "com.miui.home:string/";

        // A null label throws at startsWith and is caught, so null comes back. An unknown key
        // gives identifier 0, getString throws, and the raw label is returned.
        try {
            if (label.startsWith(MIUI_STRING_TAG)) {
                String key = label.substring(MIUI_STRING_TAG.length());
                Context mContext = context.createPackageContext("com.miui.home",
                        Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
                int resId = getStringResId(mContext, key);
                return mContext.getString(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return label;
    }

    private static int getStringResId(Context context, String key){
        return context.getResources().getIdentifier(key, "string", context.getPackageName());
    }
}
