/*
 * Keeps one list of Mobvista campaigns per market tab page and loads each page at most once.
 * loadPage builds a native handler for the page's unit and marks the page as loading. Success and
 * failure both end in finished, which stores the list (empty on error) and tells the page's
 * listener. A listener set later gets the stored list at once. The single AdListener2 hears when
 * an offer's loading step starts and ends.
 */
package com.telbenex.launcher.market;

import android.content.Context;
import android.util.SparseArray;

import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;
import com.telbenex.launcher.LauncherApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the market's offers (Mobvista campaigns), one unit per tab, and keeps them per page. Page
 * listeners get the results; AdListener2 hears when an offer's store page is being opened.
 */
public class AdManager {

    public interface AdListener2 {
        void onLoadingStarted(Campaign campaign);

        void onLoadingFinished(Campaign campaign);
    }

    public interface PageListener {
        /** campaigns is empty when the page has no offers (load failed or no fill). */
        void onPageLoaded(int page, List<Campaign> campaigns);
    }

    /** Mobvista unit of each tab: featured, apps, games. */
    static final String[] UNIT_IDS = {"market_featured", "market_apps", "market_games"};
    private static final AdManager instance = new AdManager();

    /**
     * Maps a page index to its loaded list; any entry, even an empty one, marks the page as done,
     * so loadPage won't ask for it again.
     */
    private final SparseArray<List<Campaign>> pages = new SparseArray<List<Campaign>>();
    private final SparseArray<PageListener> pageListeners = new SparseArray<PageListener>();
    /**
     * Pages with a request in flight; this keeps a second handler from being built for the same
     * page.
     */
    private final SparseArray<Boolean> loading = new SparseArray<Boolean>();
    private AdListener2 adListener;

    public static AdManager getInstance() {
        return instance;
    }

    private AdManager() {
    }

    public void setAdListener(AdListener2 listener) {
        adListener = listener;
    }

    /**
     * Only one listener is kept per page, and null stops updates. If the page has already loaded,
     * the new listener is answered right away.
     */
    public void setPageListener(int page, PageListener listener) {
        pageListeners.put(page, listener);
        List<Campaign> loaded = pages.get(page);
        if (listener != null && loaded != null) {
            listener.onPageLoaded(page, loaded);
        }
    }

    public boolean isLoaded(int page) {
        return pages.get(page) != null;
    }

    public void loadPage(final int page) {
        // A page outside the units has nothing to load; for example, page 3 returns at once
        // because UNIT_IDS holds three entries (0 to 2).
        if (page < 0 || page >= UNIT_IDS.length || isLoaded(page) || Boolean.TRUE.equals(loading.get(page))) {
            return;
        }
        loading.put(page, true);
        Context context = LauncherApplication.getAppContext();
        MvNativeHandler handler = new MvNativeHandler(MvNativeHandler.getNativeProperties(UNIT_IDS[page]), context);
        handler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> campaigns, int template) {
                // A null list is stored as empty, so isLoaded turns true and listeners never get
                // null.
                finished(page, campaigns == null ? new ArrayList<Campaign>() : campaigns);
            }

            @Override
            public void onAdLoadError(String message) {
                // A failure is stored as an empty page as well, so loadPage never retries that
                // page.
                finished(page, new ArrayList<Campaign>());
            }

            @Override
            public void onAdClick(Campaign campaign) {
            }

            @Override
            public void onAdFramesLoaded(List<Frame> frames) {
            }

            @Override
            public void onLoggingImpression(int type) {
            }
        });
        handler.setTrackingListener(new NativeListener.NativeTrackingListener() {
            @Override
            public void onDownloadStart(Campaign campaign) {
            }

            @Override
            public void onDownloadFinish(Campaign campaign) {
            }

            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                // Answers true to the default loading dialog interception; the loading step is
                // reported to adListener through the two callbacks below.
                return true;
            }

            @Override
            public void onShowLoading(Campaign campaign) {
                // adListener is read when the callback fires, so whichever listener is set at that
                // moment is told, and no one is told if it is null.
                if (adListener != null) {
                    adListener.onLoadingStarted(campaign);
                }
            }

            @Override
            public void onDismissLoading(Campaign campaign) {
                if (adListener != null) {
                    adListener.onLoadingFinished(campaign);
                }
            }

            @Override
            public void onStartRedirection(Campaign campaign, String url) {
            }

            @Override
            public void onFinishRedirection(Campaign campaign, String url) {
            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String url) {
            }
        });
        handler.load();
    }

    private void finished(int page, List<Campaign> campaigns) {
        // The loading flag is cleared before the list is stored and the listener is told, so a
        // page that has a list never counts as loading.
        loading.put(page, false);
        pages.put(page, campaigns);
        PageListener listener = pageListeners.get(page);
        if (listener != null) {
            listener.onPageLoaded(page, campaigns);
        }
    }
}
