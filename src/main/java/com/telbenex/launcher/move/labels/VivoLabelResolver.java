/*
 * Does the same package-prefixed lookup as the other resolver, but for a different launcher
 * package. It is package-private, so code outside this package gets it through
 * LabelResolverFactory.
 */
package com.telbenex.launcher.move.labels;

import android.content.Context;

import com.telbenex.launcher.LauncherHolder;

class VivoLabelResolver implements LabelResolver {

    @Override
    public String resolve(String label) {
        Context context = LauncherHolder.getInstance().getContext();

        final String VIVO_STRING_TAG = "com.bbk.launcher2:string/";

        // Failures fall back to the raw label: a missing package or key throws inside the try, and
        // a null label throws at startsWith and yields null.
        try {
            if (label.startsWith(VIVO_STRING_TAG)) {
                String key = label.substring(VIVO_STRING_TAG.length());
                Context mContext = context.createPackageContext("com.bbk.launcher2",
                        Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
                int resId = getStringResId(mContext, key);
                return mContext.getString(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return label;
    }

    private static int getStringResId(Context context, String key) {
        return context.getResources().getIdentifier(key, "string", context.getPackageName());
    }
}
