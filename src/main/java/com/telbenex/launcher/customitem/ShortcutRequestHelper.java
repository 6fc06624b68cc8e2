/*
 * Drives paged market requests posted through ThreadManager. refresh resets clickCount and
 * requests from 0, while loadMore passes the current clickCount, which incrementCount advances;
 * each sets requestType first. The other two helpers rewrite a url's type parameter and classify
 * where data came from.
 */
package com.telbenex.launcher.customitem;

import android.text.TextUtils;

import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.catalog.core.AppEntry;
import com.telbenex.launcher.business.MarketDataHandler;
import com.telbenex.launcher.business.MarketRequester;

public class ShortcutRequestHelper {
    public static String requestType = "1";
    /**
     * Shared between incrementCount on the caller's thread and the posted tasks that read or reset
     * it.
     */
    private static int clickCount;
    public static final String baseUrl = AppEntry.APPS_URL;

    public static void refresh(final MarketDataHandler handler) {
        ThreadManager.post(2,
                new Runnable() {
                    @Override
                    public void run() {
                        // The counter and type are reset inside the task, just before the request
                        // is issued.
                        clickCount = 0;
                        requestType = "1";
                        MarketRequester.getInstance().request(0,
                                4, baseUrl,
                                handler);
                    }

                });
    }

    public static void loadMore(final MarketDataHandler handler) {
        ThreadManager.post(2,
                new Runnable() {
                    @Override
                    public void run() {
                        requestType = "2";
                        MarketRequester.getInstance().request(clickCount,
                                4, baseUrl,
                                handler);
                    }
                });
    }

    public static void incrementCount() {
        ++clickCount;
    }

    // Sets or replaces the "&type=" parameter of the url
    public static String addTypeParam(String url, String typeValue) {
        if (typeValue != null) {
            String typeParam = "&type=" + typeValue;
            if (!url.contains(typeParam)) {
                int pos1 = url.indexOf("&type=");
                if (pos1 > -1) {
                    int pos2 = url.indexOf("&", pos1 + 1);
                    if (pos2 > -1) {
                        url = url.substring(0, pos1) + typeParam +
                                url.substring(pos2);
                    } else {
                        url = url.substring(0, pos1) + typeParam;
                    }
                } else {
                    url += typeParam;
                }
            }
        }
        return url;
    }

    /**
     * Checks in order: cached data gives 1, a null or empty url gives 4, a url containing fr0
     * gives 2, and anything else gives 3.
     */
    public static String resolveSource(String url, boolean dataFromCache) {
        String source;
        if (dataFromCache) {
            source = "1";
        } else if (TextUtils.isEmpty(url)) {
            source = "4";
        } else if (url.contains("fr0")) {
            source = "2";
        } else {
            source = "3";
        }
        return source;
    }

}
