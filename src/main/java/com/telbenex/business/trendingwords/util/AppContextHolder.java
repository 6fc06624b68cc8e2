/*
 * Holds one shared application context for the trending-words library.
 */
package com.telbenex.business.trendingwords.util;

import android.content.Context;

/**
 * The application context the trending-words library runs with (set by TrendingWordsManager.init).
 */
public class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private Context context;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        // Only the application context is kept, so an Activity passed in is not held; null clears
        // the stored context.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
