/*
 * Lazily created singleton that supplies native ads for the launcher menu card and caches them in
 * ExtraPageLayoutManager. Nothing loads until a ProCheckResultEvent arrives. onMessage then builds
 * the list manager, whose bulk loads report back through this class's listener methods, and the
 * single-ad manager, whose preloads report to PreloadAdListener. It preloads and, for a nonzero
 * result, starts an hourly Wi-Fi-only timed preload. showNextAd serves the first cached ad to the
 * registered AdReadyCallback or, with an empty cache, calls fetchAds; handleLoadResult moves
 * fetched ads into the cache and then either serves one or only warms its cover image.
 */
package com.telbenex.launcher.business.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alterel.util.CommonUtils;
import com.cmcm.adsdk.config.PosBean;
import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.adsdk.nativead.NativeAdListManager;
import com.cmcm.adsdk.nativead.NativeAdManager;
import com.cmcm.adsdk.util.UniversalAdUtils;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.cmcm.ads.base.NativeAdLoadListener;
import com.cmcm.launcher.utils.ThreadUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.business.sdk.bitmapcache.BitmapCache;
import com.telbenex.business.sdk.bitmapcache.CachedBitmap;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.FuncMutexManager;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.ad.AdLoaderFactory;
import com.telbenex.launcher.business.TimedWifiTask;
import com.telbenex.launcher.business.event.ProCheckResultEvent;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuAdProvider implements INativeAdListListener {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MenuAdProvider instance;

    public static final String ADPLACE_ID = "YOUR_AD_POSITION_ID";

    private NativeAdListManager	 listManager;

    private NativeAdManager adManager;

    /**
     * Set by fetchAds and cleared by handleLoadResult or the timeout message, so at most one list
     * load is in flight.
     */
    private volatile boolean loading = false;

    /**
     * Soft reference: if the collector clears the callback, ready ads are cached and their covers
     * warmed instead of being delivered.
     */
    private SoftReference<AdReadyCallback> callback;

    // clears the loading flag if a load never reports back
    private Handler handler = new Handler() {
        // The Handler is built with no Looper argument, so it runs on the Looper of the thread
        // that first calls getInstance.
        @Override
        public void handleMessage(Message msg) {
            loading = false;
        }
    };
    private static boolean debugLogging = false;
    private TimedWifiTask timedTask;

    private MenuAdProvider() {
    }

    private static void logDebug(String str) {
        if (debugLogging) {
            Log.e("KAI", str);
        }
    }

    public static MenuAdProvider getInstance() {
        if (instance == null) {
            synchronized (MenuAdProvider.class) {
                if (instance == null) {
                    instance = new MenuAdProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier callback; only the latest registered one receives ads.
     */
    public void onAdReady(AdReadyCallback callback) {
        this.callback = new SoftReference<AdReadyCallback>(callback);
    }

    private void fetchAds(int count) {
        logDebug("开始拉取数据 :" + count);

        // Skips loading when the function mutex check or the global ad switch forbids it, before
        // the loading flag is even looked at.
        if (FuncMutexManager.getInstance().isMutex(2, 16)) {
            return;
        }

        if (AdSettings.getInstance().isAdDisabled()) {
            return;
        }

        // listManager stays null until onMessage runs, and a count of zero or less loads nothing.
        if (listManager != null && count > 0) {
            if (loading) {
                logDebug("上次拉取操作还没结束 本次不拉取 ");
                return;
            }
            logDebug("真正开始拉取数据");
            Logger2.logRemote("MenuListNewAdProvider","开始拉取数据");
            loading = true;
            // 15000 ms safety timeout: if neither adLoaded nor adFailedToLoad arrives, this
            // message clears loading so later fetches are not blocked forever.
            handler.sendEmptyMessageDelayed(1, 15000);
            listManager.loadAds(count);
        } else {
            logDebug("无效不拉去数据 :" + count );
        }

    }

    private void preloadAd() {

        Context context = LauncherHolder.getInstance().getContext();
        // Order of guards: isEuropeUnionFlow, function mutex, ad switch, then a non-empty cache,
        // so a preload starts only when the cache is empty.
        if (CommonUtils.isEuropeUnionFlow(context)) {
            return;
        }

        if (FuncMutexManager.getInstance().isMutex(2, 16)) {
            return;
        }

        if (AdSettings.getInstance().isAdDisabled()) {
            return;
        }
        int size = ExtraPageLayoutManager.getInstance().getCacheSize();
        if (size > 0) {
            logDebug("缓存里面有数据不进行预先拉取 size = " + size);
            return;
        }
        logDebug("开始预拉取");
        Logger2.logRemote("MenuListNewAdProvider","始预拉取");
        // Starts a single-ad preload whose result is reported to the PreloadAdListener installed
        // on the next line, which adds the ad to the cache.
        adManager.preloadAd();
        adManager.setNativeAdListener(new PreloadAdListener(adManager));
    }

    public void showNextAd() {
        logDebug("开始取数据展示");

        ExtraPageLayoutManager layoutManager = ExtraPageLayoutManager
                .getInstance();
        if (layoutManager != null) {
            // The ad is removed from a copy, so this method does not take it out of the
            // ExtraPageLayoutManager cache.
            List<NativeAd2> nativeAdList = new ArrayList<NativeAd2>(layoutManager.getAds());
            if (!nativeAdList.isEmpty()) {
                logDebug("缓存中有数据 开始展示");
                if (callback != null && callback.get() != null) {
                    NativeAd2 nativeAd = nativeAdList.remove(0);
                    logDebug("开始展示 nativeAd = " + nativeAd.getAdTitle());
                    callback.get().onAdReady(nativeAd);
                }

                // Refills after serving; preloadAd returns early while the cache reports a
                // non-zero size.
                preloadAd();
            } else {
                logDebug("缓存中无数据 开始拉取数据");
                // Empty cache: a one-ad list load is started, and handleLoadResult serves the ad
                // when it finishes.
                fetchAds(1);
            }
        }
    }

    @Override
    public void onLoadProcess() {
        // Listener.... do nothing currently
    }

    @Override
    public void adLoaded() {
        Logger2.logRemote("MenuListNewAdProvider","拉取数据成功");
        logDebug("拉取数据成功");

        handleLoadResult();
    }

    @Override
    public void adFailedToLoad(int errorCode) {
        Logger2.logRemote("MenuListNewAdProvider","拉去数据失败");
        logDebug("拉去数据失败:" + errorCode);

        handleLoadResult();
    }

    @Override
    public void adClicked(NativeAd2 nativeAd) {
        UserBehaviorIpcManager.getInstance();
        // Reports a menu card click; PreloadAdListener reports the same event for preloaded ads.
        UserBehaviorIpcManager.getInstance()
                .report(
                        false,
                        "launcher_menu_card_click",
                        "corder",
                        "0");
    }


    private void handleLoadResult() {
        // Runs for success and failure alike, clearing the in-flight flag and the pending timeout
        // before reading results.
        loading = false;
        handler.removeCallbacksAndMessages(null);

        if (listManager != null) {
            List<NativeAd2> ads = listManager.getAdList();
            if (ads != null && ads.size() > 0) {
                List<NativeAd2> copyList = new ArrayList<NativeAd2>(ads);
                logDebug("拉到数据插入缓存池 copyList = " + copyList.size());
                // Fetched ads go into the shared cache first, so the ad served below may come from
                // an earlier load.
                ExtraPageLayoutManager.getInstance().addAds(copyList);
            } else {
                logDebug("没拉到数据");
            }
        }

        if (callback != null && callback.get() != null) {
            List<NativeAd2> copyList = new ArrayList<NativeAd2>(ExtraPageLayoutManager
                    .getInstance().getAds());

            if (copyList != null && !copyList.isEmpty()) {
                // Serves the first cached ad, read from a copy so the cache keeps it, then tries
                // to top up through preloadAd.
                NativeAd2 nativeAd = copyList.remove(0);
                logDebug("拉到数据 从缓存池取数据 nativeAd = " + nativeAd.getAdTitle());
                callback.get().onAdReady(nativeAd);

                preloadAd();
            }
        } else {
            // No live callback: the first cached ad is not delivered, but for non-Facebook ads its
            // cover image is loaded into BitmapCache ahead of time.
            List<NativeAd2> copyList = new ArrayList<NativeAd2>(ExtraPageLayoutManager
                    .getInstance().getAds());

            if (copyList != null && !copyList.isEmpty()) {
                NativeAd2 nativeAd = copyList.remove(0);
                logDebug("拉到数据 但是menu已经消失 nativeAd = " + nativeAd.getAdTitle());
                if (!UniversalAdUtils.isFacebookAd(nativeAd.getAdTypeName())) {
                    loadCoverImage(nativeAd.getAdCoverImageUrl(), null);
                }
            }
        }
    }

    public static void loadCoverImage(final String url,
            final ExtraPageAdapter.CoverLoadListener coverCallback) {
        // A non-null return is treated as an already available bitmap and reported at once below;
        // the listener reports the load result and calls onCoverFailed when no bitmap arrives.
        CachedBitmap bitmap = BitmapCache.getInstance()
                .load(0,
                        url,
                        new BitmapCache.LoadListener() {

                            @Override
                            public void onLoaded(CachedBitmap bitmapLoaded) {
                                Logger2.logRemote("MenuListNewAdProvider","拉取到图片 " + (bitmapLoaded == null));
                                if (coverCallback != null) {
                                    if (bitmapLoaded != null
                                            && bitmapLoaded.getBitmap() != null) {
                                        coverCallback.onCoverLoaded(bitmapLoaded.getBitmap());
                                    } else {
                                        coverCallback.onCoverFailed();
                                    }
                                }
                            }
                        });
        // With a null coverCallback the call only warms BitmapCache.
        if (bitmap != null && bitmap.getBitmap() != null && coverCallback != null) {
            coverCallback.onCoverLoaded(bitmap.getBitmap());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ProCheckResultEvent event) {
        // Both managers are rebuilt on every event this instance receives, replacing any earlier
        // ones.
        listManager = AdLoaderFactory.createNativeAdListManager(
                LauncherApplication.getInstance(), ADPLACE_ID, this);

        adManager = AdLoaderFactory.createNativeAdManager(
                LauncherApplication.getInstance(), ADPLACE_ID);

        // The position configuration may come from either manager; if both return null, preloading
        // is retried once after 5000 ms instead of running at once.
        List<PosBean> posBeans = listManager.getPosBeans();
        if (posBeans == null) {
            posBeans = adManager.getPosBeans();
        }

        logDebug("开始初始化 posBeans = "
                + (posBeans == null ? "null" : posBeans.size()));

        if (posBeans != null) {
            preloadAd();
        } else {
            ThreadUtils.postDelayed(new Runnable() {

                @Override
                public void run() {
                    preloadAd();
                }
            }, 5000);
        }

        // A nonzero result starts timed preloading 120*1000 = 120000 ms later and unregisters from
        // EventBus, so later events are not received; a zero result keeps the subscription.
        if (0 != event.getResult()) {
            ThreadUtils.postDelayed(new Runnable() {

                @Override
                public void run() {
                	Logger2.logRemote("MenuListNewAdProvider","开始定时器拉取");
                    logDebug("开始定时器拉取");
                    scheduleFetch(0);
                }
            }, 120*1000);
            EventBus.getDefault().unregister(this);
        }
    }

    static class PreloadAdListener implements NativeAdLoadListener {

        private WeakReference<NativeAdManager> managerRef;

        public PreloadAdListener(NativeAdManager manager) {
            // Weak reference, so a pending listener does not keep a replaced NativeAdManager
            // alive.
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void adLoaded() {

            Logger2.logRemote("MenuListNewAdProvider","预拉取成功");
            logDebug("预拉取成功");

            if (null == managerRef) {
                logDebug("null == nativeAdManagerRef 无法添加到缓存");
                return;
            }

            NativeAdManager adManager = managerRef
                    .get();

            if (null == adManager) {
                logDebug("null == nativeAdManager 无法添加到缓存");
                return;
            }

            // Takes the one preloaded ad, appends it to the cache and, unless it is a Facebook ad,
            // warms its cover image.
            final NativeAd2 nativeAd2 = adManager.getAd();

            if (nativeAd2 == null) {
                logDebug("null == nativeAd 无法添加到缓存");
                return;
            }

            logDebug("预拉取数据为 nativeAd = " + nativeAd2.getAdTitle());

            ExtraPageLayoutManager.getInstance().addAds(Arrays.asList(nativeAd2));

            if (!UniversalAdUtils.isFacebookAd(nativeAd2.getAdTypeName())) {
                loadCoverImage(nativeAd2.getAdCoverImageUrl(), null);
            }
        }

        @Override
        public void adFailedToLoad(int i) {
            Logger2.logRemote("MenuListNewAdProvider", "预拉取失败");
            logDebug("预拉取失败");
        }

        @Override
        public void adClicked(NativeAd2 nativeAd) {
            UserBehaviorIpcManager.getInstance();
            UserBehaviorIpcManager.getInstance()
                    .report(
                            false,
                            "launcher_menu_card_click",
                            "corder",
                            "0");
        }
    }

    /**
     * Receives the next ad to show; showNextAd and handleLoadResult call it with the first cached
     * ad.
     */
    public static interface AdReadyCallback {
        public void onAdReady(NativeAd2 ad);

    }

    public void scheduleFetch(long delay){
        // The TimedWifiTask is built once, so only the first call's delay counts; later calls
        // restart the same task with that delay.
        if (timedTask == null) {
            // Period 1*60*60*1000 = 3600000 and an hour window of 8 to 23 inclusive: with Wi-Fi,
            // ticks preload from 08:00 through 23:59 and are skipped from midnight to 07:59.
            timedTask = new TimedWifiTask(new Runnable() {
                @Override
                public void run() {
                    onTimedFetch();
                }
            }, delay, 1 * 60 * 60 * 1000, 8, 23, "MenuListNewAdProvider");
        }
        timedTask.start();
    }

    private void onTimedFetch() {
    	// Reports the timed trigger, then preloads; preloadAd still skips when the cache is
    	// non-empty.
    	logDebug("定时器拉取");
        UserBehaviorIpcManager.getInstance();
        UserBehaviorIpcManager.getInstance().report(false, "launcher_menu_ad", "class", "1");
        preloadAd();
    }
}
