/*
 * Runs one walk at a time over a position's configured networks, each asked for a single ad. The
 * private Waterfall asks one adapter, waits for its answer or the timeout, then moves on, and
 * stops once the wanted count has arrived or the list is used up. Arrived ads go into a shared
 * cache that getAd, peekAd and takeAds read under its lock. The loading and destroyed flags keep a
 * second walk from starting and silence a destroyed manager; subclasses hook in through
 * onAdArrived and onLoadFinished.
 */
package com.cmcm.adsdk.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmcm.adsdk.CMAdManager;
import com.cmcm.adsdk.Const;
import com.cmcm.adsdk.adapter.NativeloaderAdapter;
import com.cmcm.adsdk.base.CMBaseNativeAd;
import com.cmcm.adsdk.config.PosBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Loads native ads for one position through its waterfall: the configured networks are asked in
 * order until one fills (or, for a count above one, until enough ads arrived). Loaded ads are
 * kept until taken with getAd; listeners are called on the main thread. A network that does not
 * answer within NETWORK_TIMEOUT_MS is passed over.
 */
public class NativeAdManager {

    /** How long one network may take to answer before the next one is asked. */
    static final long NETWORK_TIMEOUT_MS = 10000;

    protected final Context context;
    protected final String posId;
    private NativeAdListener listener;
    private final LinkedList<CMNativeAd> ads = new LinkedList<CMNativeAd>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True from a started walk until Waterfall.next ends it; load refuses to start a second walk
     * meanwhile.
     */
    private boolean loading;
    private boolean destroyed;

    public NativeAdManager(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    public void setNativeAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    protected NativeAdListener getListener() {
        return listener;
    }

    public List<PosBean> getPosBeans() {
        return CMAdManager.getPosBeans(posId);
    }

    public void loadAd() {
        load(1, null);
    }

    /**
     * Loads one ad ahead, to be taken later with getAd.
     */
    public void preloadAd() {
        load(1, null);
    }

    /**
     * The oldest unexpired loaded ad, removed from the cache, or null.
     */
    public NativeAd2 getAd() {
        synchronized (ads) {
            Iterator<CMNativeAd> it = ads.iterator();
            while (it.hasNext()) {
                CMNativeAd ad = it.next();
                // Expired ads are dropped as they are passed, so a cache of [expired, fresh] is
                // left empty and the fresh one is returned.
                it.remove();
                if (!ad.hasExpired()) {
                    return ad;
                }
            }
        }
        return null;
    }

    protected List<CMNativeAd> takeAds() {
        synchronized (ads) {
            // Hands over every cached ad, expired ones included, and leaves the cache empty.
            List<CMNativeAd> list = new LinkedList<CMNativeAd>(ads);
            ads.clear();
            return list;
        }
    }

    protected CMNativeAd peekAd() {
        synchronized (ads) {
            for (CMNativeAd ad : ads) {
                if (!ad.hasExpired()) {
                    return ad;
                }
            }
        }
        return null;
    }

    public void onDestroy() {
        // A walk in progress sees this flag on its next step and ends without calling
        // onLoadFinished.
        destroyed = true;
        listener = null;
        synchronized (ads) {
            ads.clear();
        }
    }

    /**
     * Walks the waterfall until count ads arrived or every network was asked.
     */
    protected void load(int count, Map<String, Object> extras) {
        // A running walk is not joined or restarted; the caller gets ERROR_LOADING through the
        // listener instead.
        if (loading) {
            notifyFailed(Const.ERROR_LOADING);
            return;
        }
        List<PosBean> beans = getPosBeans();
        if (beans == null || beans.isEmpty()) {
            notifyFailed(Const.ERROR_NO_CONFIG);
            return;
        }
        loading = true;
        // Clears an earlier destroy, so a manager can load again after onDestroy.
        destroyed = false;
        new Waterfall(beans, count, extras).next();
    }

    /**
     * Called for each ad as it arrives (before the load ends).
     */
    protected void onAdArrived(CMNativeAd ad) {
    }

    protected void onLoadFinished(int loaded) {
        // Example: with count 1 and three networks that all fail, the walk ends with loaded 0 and
        // the listener gets ERROR_NO_FILL; if the second network fills, the walk ends with 1 and
        // adLoaded is called.
        if (loaded > 0) {
            NativeAdListener l = listener;
            if (l != null) {
                l.adLoaded();
            }
        } else {
            notifyFailed(Const.ERROR_NO_FILL);
        }
    }

    protected void onAdClicked(NativeAd2 ad) {
        NativeAdListener l = listener;
        if (l != null) {
            l.adClicked(ad);
        }
    }

    private void notifyFailed(final int code) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                NativeAdListener l = listener;
                if (l != null) {
                    l.adFailedToLoad(code);
                }
            }
        });
    }

    private void runOnMain(Runnable r) {
        // Runs at once when already on the main thread; otherwise posts to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private class Waterfall implements NativeloaderAdapter.AdapterCallback {
        private final List<PosBean> beans;
        private final int wanted;
        private final Map<String, Object> extras;
        /**
         * Starts at -1 because next() increments before reading, so the first call asks bean 0.
         */
        private int index = -1;
        private int loaded;
        private NativeloaderAdapter current;
        private final Map<CMBaseNativeAd, CMNativeAd> wrappers = new HashMap<CMBaseNativeAd, CMNativeAd>();

        Waterfall(List<PosBean> beans, int wanted, Map<String, Object> extras) {
            this.beans = beans;
            this.wanted = wanted;
            this.extras = extras;
        }

        void next() {
            while (true) {
                index++;
                // Example: wanted 2, four beans, and the first and third fill. After the third
                // fills, loaded is 2, and the next call ends the walk without asking the fourth.
                if (destroyed || index >= beans.size() || loaded >= wanted) {
                    loading = false;
                    if (!destroyed) {
                        onLoadFinished(loaded);
                    }
                    return;
                }
                PosBean bean = beans.get(index);
                NativeloaderAdapter adapter = CMAdManager.createAdapter(bean.adName);
                // A network with no adapter is skipped without waiting for a timeout.
                if (adapter == null) {
                    continue;
                }
                Map<String, Object> params = new HashMap<String, Object>();
                if (extras != null) {
                    params.putAll(extras);
                }
                // These keys are set after the extras are copied, so they override same-named
                // extras; each network is asked for one ad only.
                params.put(Const.KEY_PLACEMENT_ID, bean.placementId);
                params.put(Const.KEY_LOAD_SIZE, 1);
                params.put(Const.KEY_CACHE_TIME, adapter.getDefaultCacheTime());
                // current marks the one adapter whose answer still counts; answers from any other
                // adapter are dropped.
                current = adapter;
                adapter.setAdapterCallback(this);
                // The timeout checks that the walk is still on this same bean; once the network
                // has answered, index has moved on and the timer does nothing.
                final int asked = index;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // a network that never answers is passed over after the timeout
                        if (index == asked && !destroyed) {
                            current = null;
                            next();
                        }
                    }
                }, NETWORK_TIMEOUT_MS);
                adapter.loadNativeAd(context, params);
                return;
            }
        }

        @Override
        public void onNativeAdLoaded(final NativeloaderAdapter adapter, final CMBaseNativeAd ad) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // A late answer from a network the timeout already passed over is ignored, so
                    // it cannot add an ad or step the walk twice.
                    if (adapter != current) {
                        return;
                    }
                    current = null;
                    CMNativeAd wrapper = new CMNativeAd(ad, index);
                    wrappers.put(ad, wrapper);
                    synchronized (ads) {
                        ads.add(wrapper);
                    }
                    loaded++;
                    onAdArrived(wrapper);
                    next();
                }
            });
        }

        @Override
        public void onNativeAdFailed(final NativeloaderAdapter adapter, String error) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (adapter != current) {
                        return;
                    }
                    current = null;
                    next();
                }
            });
        }

        @Override
        public void onNativeAdClick(NativeloaderAdapter adapter, final CMBaseNativeAd ad) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // The wrapper map lets the listener get the same CMNativeAd object the host
                    // took from getAd; an ad this walk did not wrap is passed on as it is.
                    CMNativeAd wrapper = wrappers.get(ad);
                    onAdClicked(wrapper != null ? wrapper : ad);
                }
            });
        }
    }
}
