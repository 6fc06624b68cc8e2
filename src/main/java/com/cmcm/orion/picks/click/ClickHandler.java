/*
 * Sends an ad click to its destination and then reports it. If a context is given, it opens a deep
 * link when that is enabled and the package is installed. Failing that, it launches the installed
 * app, or opens the click URL in an external or internal browser. Otherwise it goes to the store,
 * either directly for a store URL, through a cached resolution, or by resolving redirects in the
 * background while a loading screen shows. The click report and the dialog callback run even when
 * the context is null.
 */
package com.cmcm.orion.picks.click;

import android.app.KeyguardManager;
import android.content.Context;
import android.text.TextUtils;

import com.cmcm.orion.picks.PicksLoadingActivity;
import com.cmcm.orion.picks.api.OrionNativeAd;
import com.cmcm.orion.picks.core.WrappedContext;
import com.cmcm.orion.picks.loader.data.AdItem;
import com.cmcm.orion.picks.impl.AdLoader;
import com.cmcm.orion.picks.impl.AdStatusTracker;
import com.cmcm.orion.picks.webview.PicksBrowser;
import com.cmcm.orion.utils.UrlUtils;
import com.cmcm.orion.utils.internal.RedirectResolver;

import java.util.HashMap;
import java.util.Map;

public final class ClickHandler {

    /**
     * Static cache from click URL to the final store URL, shared by all clicks. The resolver
     * callback fills it, so a repeat click skips the redirect resolution.
     */
    static HashMap<String, String> resolvedUrls = new HashMap<String, String>();

    /**
     * Passes null extras and a null dialog listener.
     */
    public static void handleClick(Context context,String slotId,
                                   final AdItem sponsoredData, String scenario) {
        handleClick(context, slotId, sponsoredData, scenario, null, null);
    }

    public static void handleClick(final Context baseContext,final String slotId,
                                   final AdItem sponsoredData, String scenario,
                                   Map<String, String> clickExtras, OrionNativeAd.DiaLogListener diaLogListener) {

        if (baseContext != null) {
            // The wrapped context is used for every launch that follows.
            final Context context = new WrappedContext(baseContext);
            // deep link when it is enabled and the app is installed
            if (sponsoredData.isDeepLinkEnabled()
                    && UrlUtils.isAppInstalled(context, sponsoredData.getPackageName())) {
                UrlUtils.openDeepLink(context, sponsoredData.getPackageName(), sponsoredData.getDeepLink());
            } else if (UrlUtils.isAppInstalled(context, sponsoredData.getPackageName())) {
                // app installed, open it
                UrlUtils.launchApp(context,
                        sponsoredData.getPackageName());
            } else {
                if (sponsoredData.isExternalBrowser()) {
                    UrlUtils.openInBrowser(context,sponsoredData.getClickUrl());
                } else if (sponsoredData.isInternalBrowser()) {
                    PicksBrowser.open(context,sponsoredData.getClickUrl());
                } else {
                    // other, resolve the click url and open the market
                    final String url = sponsoredData.getClickUrl();
                    if (!TextUtils.isEmpty(url)) {
                        if (UrlUtils.isMarketUrl(url)) {
                            UrlUtils.openMarket(url, context);
                        } else {
                            String pkg = resolvedUrls.get(url);
                            if (UrlUtils.isMarketUrl(pkg)) {
                                UrlUtils
                                        .openMarket(pkg, context);
                            } else {
                                // The loading screen is shown only when the keyguard is not
                                // restricting input, so it is not started over a locked screen.
                                KeyguardManager km = (KeyguardManager) context.getSystemService("keyguard");
                                if (km == null || !km.inKeyguardRestrictedInputMode()) {
                                    PicksLoadingActivity.start(context);
                                }

                                new RedirectResolver(url,
                                        new AdLoader.AdLoadListener() {

                                            @Override
                                            public void onStatus(String resolvedUrl) {
                                                // Despite its name, this closes the loading screen
                                                // once resolution finishes, unless the device is
                                                // locked; its return value is ignored here.
                                                startLoadingIfUnlocked(context);
                                                if (!UrlUtils.isMarketUrl(resolvedUrl)) {
                                                    // If redirects did not end at a store URL, the store
                                                    // page for the ad's package is used instead, and the
                                                    // click is reported as click_failed. This fallback
                                                    // URL is also what gets cached.
                                                    resolvedUrl = "market://details?id="
                                                            + sponsoredData
                                                            .getPackageName();
                                                    AdStatusTracker.AdStatusReporter.report("click_failed",sponsoredData,slotId,"");
                                                }
                                                UrlUtils
                                                        .openMarket(resolvedUrl,
                                                                context);
                                                resolvedUrls.put(
                                                        url,
                                                        resolvedUrl);
                                            }

                                        }).resolve();
                            }
                        }

                    }
                }
            }
        }

        // Runs even when baseContext is null, so the click is always reported.
        AdStatusTracker.AdStatusReporter.report("click",sponsoredData,slotId,scenario,clickExtras);
        if (diaLogListener != null) {
            diaLogListener.onHandleDialogPositive();
        }
    }

    /**
     * Returns false without touching the loading screen while locked; otherwise it stops the
     * loading screen and returns PicksLoadingActivity.running.
     */
    public static boolean startLoadingIfUnlocked(Context c) {
        KeyguardManager km = (KeyguardManager) c.getSystemService("keyguard");
        if (km != null && km.inKeyguardRestrictedInputMode()) {
            return false;
        }
        PicksLoadingActivity.stop(c);
        return PicksLoadingActivity.running;
    }

}
