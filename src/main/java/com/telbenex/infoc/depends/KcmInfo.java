package com.telbenex.infoc.depends;

import android.content.Context;

/**
 * Id and key the native kcm library derives for this install. Empty while the library is not
 * loaded.
 */
public class KcmInfo {

    private final String library;
    private final Context context;

    public KcmInfo(String library, Context context) {
        this.library = library;
        this.context = context;
    }

    public String getId() {
        if (!LibraryLoader.loadKcmUtil(true)) {
            return "";
        }
        return nativeGetId(context);
    }

    public String getKey() {
        if (!LibraryLoader.loadKcmUtil(true)) {
            return "";
        }
        return nativeGetKey(context);
    }

    private static native String nativeGetId(Context context);

    private static native String nativeGetKey(Context context);
}
