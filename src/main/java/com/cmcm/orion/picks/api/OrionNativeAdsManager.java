/*
 * Keeps a pool of ad items for one posid, fetched in batches by a lazily created AdRequest2 and
 * handed out one at a time as OrionNativeAd wrappers. load() either notifies from the cached pool,
 * sends a request or fails with 119, and an empty or no-fill result stores a timestamp in
 * ReportConfig that blocks new requests for an hour. Before each hand-out or validity check,
 * unavailable or already shown items are dropped, and with onlyDownloadType so are non-download
 * items. Callers take single ads through nextNativeAd, fill PlaceHolder slots through
 * mergeDataList or drain the pool through getOrionNativeAds, and the first two call load() when
 * the pool runs dry.
 */
package com.cmcm.orion.picks.api;

import com.cmcm.orion.picks.api.AdRequest2;
import com.cmcm.orion.picks.loader.data.AdItem;
import com.cmcm.orion.picks.loader.data.ReportConfig;
import com.cmcm.orion.picks.impl.AdLoader;
import com.cmcm.launcher.utils.ThreadUtils;
import com.cmcm.orion.utils.internal.PicksResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrionNativeAdsManager {

    private int count = 0;

    private String posid;
    private List<AdItem> rawAds;
    private OrionNativeAdsListener listener;
    private AdRequest2 loader;
    /**
     * Set after load2 and cleared in both callbacks; load() returns early while it is set.
     */
    private boolean requesting;
    /**
     * True when the last result had items or failed with a code other than no-fill, which lets
     * load() request again inside the one-hour block.
     */
    boolean hasAds = false;
    private Object lock = new Object();
    /**
     * Read only when the loader is first created, so setRequestAdNum has no effect after the first
     * request.
     */
    private int requestAdNum = 10;
    private boolean loadedOnce = false;
    private boolean onlyDownloadType = false;

    /**
     * Marker element in the list given to mergeDataList, marking a slot to fill with an ad.
     */
    public static class PlaceHolder {
    }

    public interface OrionNativeAdsListener {
        void onAdLoaded();

        void onFailed(int cause);
    }

    public OrionNativeAdsManager(String posid) {
        this.posid = posid;
    }

    public void setListener(OrionNativeAdsListener listener) {
        this.listener = listener;
    }

    public void setOnlyDownloadType(boolean onlyDownloadType) {
        this.onlyDownloadType = onlyDownloadType;
    }

    /**
     * 当广告预热后不可用，又没拉新时，拉取广告
     */
    public void load() {
        if (requesting) return;
        if (loadedOnce) {
            if (hasValidAds()) {
                notifyLoaded();
            } else if (hasAds || canRetry()) {
                getLoader().load2();
                requesting = true;
            } else {
                notifyFailed(119);
            }
        } else {
            if (canRetry()) {
                getLoader().load2();
                requesting = true;
            } else {
                notifyFailed(119);
            }
        }
        loadedOnce = true;
    }

    /**
     * 预热广告
     */
    public void preload() {
        // load() also checks the pool, so this only skips the call when valid ads remain.
        if (!hasValidAds()) {
            load();
        }
    }

    /**
     * 获取广告加载类的实例
     */
    private AdRequest2 getLoader() {
        if (loader == null) {
            loader = new AdRequest2(posid);
            loader.setRequestMode(2);
            loader.setRequestAdNum(requestAdNum);
            //广告加载类只请求下载类广告
            loader.setMtType(8);
            loader.setListener(new AdLoader.AdLoadListener() {
                @Override
                public void onAdLoaded(PicksResult picksResult) {
                    // Copied into a new list so later removals from the pool leave the result's
                    // list untouched.
                    rawAds = new ArrayList<>(picksResult.getItems());
                    hasAds = rawAds.size() > 0;
                    if (!hasAds) {
                        // An empty success also starts the one-hour block, just like a no-fill
                        // failure.
                        ReportConfig.putLong("last_failed_time_" + posid, System.currentTimeMillis());
                    }
                    if (hasValidAds()) {
                        notifyLoaded();
                    } else {
                        notifyFailed(114);
                    }
                    requesting = false;

                }

                @Override
                public void onFailed(PicksResult picksResult) {
                    // Any other error code keeps hasAds true, so the next load() requests again
                    // without waiting for canRetry.
                    if (picksResult.getCode() == AdRequest2.CODE_NO_FILL) {
                        hasAds = false;
                        ReportConfig.putLong("last_failed_time_" + posid, System.currentTimeMillis());
                    } else {
                        hasAds = true;
                    }
                    requesting = false;
                    notifyFailed(picksResult.getCode());

                }
            });
        }


        return loader;
    }

    /**
     * 广告加载成功的回调
     */
    private void notifyLoaded() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /**
     * 广告加载失败的回调
     */
    private void notifyFailed(final int cause) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(cause);
                }
            }
        });
    }

    /**
     * 将rawAdItem 转换为orionNativeAd
     */
    private OrionNativeAd wrapNextAd() {
        AdItem rawAd = pollRawAd();
        if (rawAd != null) {
            OrionNativeAd ad = new OrionNativeAd(posid);
            ad.setRawAd(rawAd);
            return ad;
        } else {
            return null;
        }
    }

    /**
     * Prunes the pool and takes its head under the lock, so two callers never receive the same
     * item.
     */
    private AdItem pollRawAd() {
        synchronized (lock) {
            removeExpired();
            if (onlyDownloadType) {
                removeUnavailable();
            }
            if (rawAds != null && rawAds.size() > 0) {
                return rawAds.remove(0);
            }
            return null;
        }
    }

    /**
     * Has the side effect of pruning the pool before it checks whether anything is left.
     */
    private boolean hasValidAds() {
        if (rawAds != null && rawAds.size() > 0) {
            removeExpired();
            if (onlyDownloadType) {
                removeUnavailable();
            }
            if (rawAds.isEmpty()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Drops items that report themselves unavailable or already shown.
     */
    private void removeExpired() {
        if (rawAds == null || rawAds.isEmpty()) return;
        for (Iterator<AdItem> iterator = rawAds.iterator(); iterator.hasNext(); ) {
            AdItem item = iterator.next();
            if (!item.isAvailable() || item.isShowed()) {
                iterator.remove();
            }
        }
    }

    /**
     * Drops every item whose isDownloadType is false.
     */
    private void removeUnavailable() {
        if (rawAds == null || rawAds.isEmpty()) return;
        for (Iterator<AdItem> iterator = rawAds.iterator(); iterator.hasNext(); ) {
            AdItem item = iterator.next();
            if (!item.isDownloadType()) {
                iterator.remove();
            }
        }
    }

    // 距上次无广告超过一小时才可重新请求
    private boolean canRetry() {
        // 3600000 ms is one hour; a failure stamped at time t allows a new request once the
        // current time exceeds t + 3600000.
        return System.currentTimeMillis() - ReportConfig.getLong("last_failed_time_" + posid) > 3600000L;
    }

    /**
     * 请求广告数量
     *
     * @param allReqeustCount 请求的广告总数 有效请求数量在5-30之间，默认是10，代表预热10个广告。
     */
    public void setRequestAdNum(int allReqeustCount) {
        // Values outside 5..30 are silently ignored, so 40 keeps the previous count.
        if (allReqeustCount >= 5 && allReqeustCount <= 30) {
            requestAdNum = allReqeustCount;
        }
    }

    /**
     * 将广告丢到列表中去
     */
    public ArrayList<Object> mergeDataList(ArrayList<Object> orignDatas) {
        // Returns a new list in which each PlaceHolder is replaced by the next ad or dropped when
        // none is left, with load() called for each unfilled slot; [a, PH, b, PH] with one ad in
        // the pool gives [a, ad1, b].
        if (orignDatas == null) return null;
        ArrayList<Object> resultData = new ArrayList<>();
        for (Object data : orignDatas) {
            if (data instanceof PlaceHolder) {
                OrionNativeAd ad = wrapNextAd();
                if (ad != null) {
                    resultData.add(ad);
                } else {
                    load();
                }
            } else {
                resultData.add(data);
            }
        }
        return resultData;
    }

    /**
     * 获取下一个OrionNativeAd
     */
    public OrionNativeAd nextNativeAd() {
        // Returns null when the pool is empty and starts a load, whose outcome reaches the
        // listener later.
        OrionNativeAd ad = wrapNextAd();
        if (ad != null) {
            return ad;
        } else {
            load();
            return null;
        }
    }

    /**
     * 获取下OrionNativeAdList
     */
    public List<OrionNativeAd> getOrionNativeAds() {
        // Wraps every pooled item without pruning expired, shown or non-download ones, then
        // empties the pool; an empty pool yields null rather than an empty list.
        if (rawAds == null || rawAds.isEmpty()) return null;
        List<OrionNativeAd> orionNativeAdList = new ArrayList<>();
        for (int i = 0; i < rawAds.size(); i++) {
            OrionNativeAd orionNativeAd = new OrionNativeAd(posid);
            AdItem rawAdItem = rawAds.get(i);
            orionNativeAd.setRawAd(rawAdItem);
            orionNativeAdList.add(orionNativeAd);
        }
        rawAds.clear();
        return orionNativeAdList;
    }
}
