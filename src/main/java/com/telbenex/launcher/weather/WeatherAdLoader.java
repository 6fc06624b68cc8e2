/*
 * Loads one native weather ad at a time and hands it to a callback the caller supplies. The
 * interstitial loader only exists after a ProCheckResultEvent arrives on the main thread, so
 * loadAd does nothing before that. Results come back through the INativeAdListListener methods,
 * which look up the callback through a soft reference and skip it once it has been collected. A
 * report asked for with requestReport is sent once, with the next success or failure, and then
 * cleared.
 */
package com.telbenex.launcher.weather;

import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.telbenex.business.sdk.BusinessItem;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.ad.AdLoaderFactory;
import com.telbenex.launcher.ad.InterstitialAdLoader;
import com.telbenex.launcher.business.BusinessItemFactory;
import com.telbenex.launcher.business.event.ProCheckResultEvent;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherAdLoader implements INativeAdListListener {
    /**
     * Double-checked locking in getInstance relies on volatile so another thread never sees a
     * partly built instance.
     */
    private static volatile WeatherAdLoader instance;

    private String placementId = "YOUR_AD_PLACEMENT_ID";
    private InterstitialAdLoader adLoader;
    private boolean adLoading = false;

    private SoftReference<WeatherAdCallback> adCallbackRef;
    /**
     * Set by requestReport and cleared after the next load outcome is reported, so each request
     * yields one report.
     */
    private boolean reportPending = false;

    private WeatherAdLoader() {

    }

    public static WeatherAdLoader getInstance() {
        if (null == instance) {
            synchronized (WeatherAdLoader.class) {
                if (null == instance) {
                    instance = new WeatherAdLoader();
                }
            }
        }
        return instance;
    }

    public void requestReport() {
        reportPending = true;
    }

    public void loadAd(int count, WeatherAdCallback callback) {
        if (adLoader == null) {
            return;
        }

        // A soft reference lets the callback's owner be collected while a load is in flight; a
        // later loadAd replaces the callback of any earlier one.
        adCallbackRef = new SoftReference<WeatherAdCallback>(callback);
        adLoading = true;
        adLoader.loadAd();
    }

    @Override
    public void adFailedToLoad(int errorCode) {
        if(adCallbackRef != null) {
            WeatherAdCallback callback = adCallbackRef.get();
            if (callback != null) {
                callback.onAdFailed();
            }
        }
        adLoading = false;
        if(reportPending) {
            UserBehaviorIpcManager.getInstance().report(false, "launcher_wea_ad_request", "success", "1");
            reportPending = false;
        }
    }

    @Override
    public void onLoadProcess() {
        if(adCallbackRef != null) {
            WeatherAdCallback callback = adCallbackRef.get();
            if(callback != null) {
                callback.onAdProgress();
                adLoading = true;
            }
        }
    }

    @Override
    public void adLoaded() {
        // adLoader is non-null here because it registers this listener only when it is created in
        // onMessage.
        NativeAd2 ad = adLoader.getAd();
        if(adCallbackRef != null) {
            WeatherAdCallback callback = adCallbackRef.get();
            if (callback != null) {
                adLoading = false;
                // A missing or expired ad is turned into a failure: adFailedToLoad notifies the
                // callback and sends the failure report, and the early return skips the success
                // report below. With no live callback the ad is not checked and the success report
                // still goes out.
                if (!isAdValid(ad)) {
                    adFailedToLoad(0);
                    return;
                }

                BusinessItem item = BusinessItemFactory.create(ad);
                callback.onAdLoaded(item);
            }
        }
        if(reportPending) {
            UserBehaviorIpcManager.getInstance().report(false, "launcher_wea_ad_request", "success", "0");
            reportPending = false;
        }
        adLoading = false;
    }

    @Override
    public void adClicked(NativeAd2 baseAd) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_wea_ad_card", "action", "1", "success", "255");
    }

    private boolean isAdValid(NativeAd2 ad) {
        return (ad != null && !ad.hasExpired());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ProCheckResultEvent event) {
        adLoader = AdLoaderFactory.createInterstitialAd(
                LauncherApplication.getInstance().getApplicationContext(), placementId);
        adLoader.setNativeAdListener(this);
        // Unregistering after the first event means later events do not create another loader or
        // replace its listener.
        EventBus.getDefault().unregister(this);
    }

    public interface WeatherAdCallback {
        void onAdProgress();
        void onAdLoaded(BusinessItem item);
        void onAdFailed();
    }
}
