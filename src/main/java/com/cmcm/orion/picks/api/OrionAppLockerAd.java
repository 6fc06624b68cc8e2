/*
 * Loads lock-screen ads for one placement in one of two modes and downloads their background
 * images before reporting back. load or preload records the mode and starts a request only on the
 * first call. The loader built in getLoader filters the response. It then either picks the first
 * ad that matches pkgName and fetches its background (LOAD), or fetches backgrounds one at a time
 * until preloadCount of them succeed (PRELOAD). Every outcome goes through notifyLoadResult, which
 * calls the OrionAppLockerListener directly or through ThreadUtils, depending on
 * callBackOnIOThread; rawAd, downloadedCount and loadMode are shared by these callbacks.
 */
package com.cmcm.orion.picks.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.orion.adsdk.AdStatus;
import com.cmcm.orion.adsdk.InternalAdError;
import com.cmcm.orion.picks.impl.AdStatusTracker.AdStatusReporter;
import com.cmcm.orion.picks.impl.cache.CacheFetcher;
import com.cmcm.orion.picks.impl.AdLoader;
import com.cmcm.orion.picks.loader.data.AdItem;
import com.cmcm.launcher.utils.logging.Logger2;
import com.cmcm.launcher.utils.ThreadUtils;
import com.cmcm.orion.utils.UrlUtils;
import com.cmcm.orion.utils.internal.PicksResult;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 锁屏广告类
 */
public class OrionAppLockerAd extends OrionNativeAd {

    public static final String TAG = "OrionAppLockerAd";

    /**
     * 加载模式，直接加载和预加载
     */
    enum LoadMode {
        LOAD,
        PRELOAD
    }

    /**
     * 加载事件监听
     */
    public interface OrionAppLockerListener {
        /**
         * 加载完成
         *
         * @param ad 广告对象
         */
        void onAdLoaded(OrionAppLockerAd ad);

        /**
         * 预加载完成
         *
         * @param downloaded 下载的个数
         */
        void onAdPreloadAd(int downloaded);

        /**
         * 加载广告失败
         *
         * @param errCode 错误码
         */
        void onFailed(int errCode);
    }

    /**
     * Set by the first load or preload call, whatever its outcome; after that, both methods skip
     * the request and report status 120 at once, so each instance serves one request.
     */
    private boolean loaded;

    /**
     * 预加载个数
     */
    int preloadCount = 2;

    /**
     * 实际下载的锁屏个数，不一定等于 {@code preloadCount}
     */
    int downloadedCount = 0;

    /**
     * 要匹配的包名
     */
    private String pkgName;

    /**
     * 加载方式，可能是触发预加载，或者普通请求
     */
    private LoadMode loadMode = LoadMode.LOAD;

    /**
     * 是否直接在当前线程回调；为false时通过ThreadUtils投递回调，默认为false
     */
    private boolean callBackOnIOThread = false;

    /**
     * Built lazily by getLoader and then kept for the life of the instance.
     */
    private AdRequest2 loader;

    private Context context;

    public OrionAppLockerAd(Context context, String posid) {
        super(posid);
        loaded = false;
        this.context = context;
        this.posid = posid;
    }

    private OrionAppLockerListener listener;

    public void setListener(OrionAppLockerListener listener) {
        this.listener = listener;
    }

    /**
     * The path is filled in only after downloadBackground has cached the image for rawAd, so this
     * returns null before a successful LOAD.
     */
    public String getBackgroundImgPath() {
        if (null != rawAd) {
            return rawAd.getBackgroundPath();
        }
        return null;
    }

    /**
     * 判断本地是否可以展示
     *
     * @return boolean true代表可以展示
     */
    public boolean canShow() {
        if (null != rawAd) {
            boolean isAvailAble = rawAd.isAvailAble();
            // Even an available ad can be shown only when UrlUtils.checkUrl accepts its extension
            // string.
            if (isAvailAble) {
                /** 校验Extension */
                return UrlUtils.checkUrl(rawAd.getExtension(), true, false);
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 设置是否直接在当前线程回调
     *
     * @param callBackOnIOThread boolean 当为true时直接回调，不再投递
     * @see #callBackOnIOThread
     */
    public void setCallBackOnIOThread(boolean callBackOnIOThread) {
        this.callBackOnIOThread = callBackOnIOThread;
    }

    /**
     * 请求广告，并监听事件
     *
     * @param pkgName String 包名
     */
    public void load(String pkgName) {
        Logger2.debug(TAG, "app locker ad to load");
        if (!loaded) {
            this.pkgName = pkgName;
            loadMode = LoadMode.LOAD;
            requestAd();
        } else {
            notifyLoadResult(LoadMode.LOAD, 120);
        }
        loaded = true;
    }

    /**
     * 预加载指定个数的广告背景图
     *
     * @param count 预加载个数
     * @see #canShow()
     */
    public void preload(int count) {
        Logger2.debug(TAG, "app locker ad to preload");
        if (!loaded) {
            preloadCount = count;
            loadMode = LoadMode.PRELOAD;
            requestAd();
        } else {
            notifyLoadResult(LoadMode.PRELOAD, 120);
        }
        loaded = true;
    }

    @Override
    protected final AdRequest2 getLoader() {
        if (loader == null) {
            loader = new AdRequest2(posid);
            // autoShow follows loadMode as it is when the loader is first built; later changes to
            // loadMode do not reach it.
            loader.setAutoShow(loadMode == LoadMode.PRELOAD);
            loader.setListener(new AdLoader.AdLoadListener() {
                @Override
                public void onAdLoaded(final PicksResult result) {
                    List<AdItem> list = result.getItems();
                    // An empty response ends with status 114 for whichever mode is pending.
                    if (list == null || list.isEmpty()) {
                        notifyLoadResult(loadMode, 114);
                    } else {
                        Logger2.debug(TAG, "response loaded, list:" + list.size());
                        Iterator<AdItem> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            AdItem adItem = iterator.next();
                            if (null != adItem) {
                                Logger2.debug(TAG, "app locker pkg:" + adItem.getPkgName());
                                // An item is kept only when its status code is 50018 or 50000 and
                                // it has a non-empty background URL; every other non-null item is
                                // removed in place through the iterator and reported as abandoned.
                                if ((50018 == adItem.getStatusCode()
                                        || 50000 == adItem.getStatusCode())
                                        && !TextUtils.isEmpty(adItem.getBackgroundUrl())) {
                                    continue;
                                }
                                Logger2.debug(TAG, "app locker is invalid, pkg:" + adItem.getPkgName());
                                iterator.remove();
                                //数据有误，上报
                                AdStatusReporter.report(adItem.getPlacementId(), adItem, AdStatus.ABANDON);
                            }
                        }
                        if (list != null && !list.isEmpty()) {
                            Logger2.debug(TAG, "app locker list:" + list.size());
                            switch (loadMode) {
                                case PRELOAD:
                                    // Backgrounds are downloaded one at a time: the same listener
                                    // passes itself on for the next item, so downloads never
                                    // overlap and they stop once enough succeed. Example with
                                    // preloadCount 2 and three items: the first fails, the second
                                    // succeeds (count 1), the third succeeds (count 2), and
                                    // success is reported.
                                    downloadBackground(list.remove(0), new ImageDownLoadListener() {
                                        @Override
                                        public void onComplete(boolean success, int err) {
                                            if (success) {
                                                downloadedCount++;
                                            }

                                            if (downloadedCount >= preloadCount) {
                                                // 下载数量够了
                                                notifyLoadResult(LoadMode.PRELOAD, 0);
                                            } else {
                                                // 下载数量不够了，列表还有数据，继续下一个
                                                if (!list.isEmpty()) {
                                                    downloadBackground(list.remove(0), this);
                                                } else {
                                                    // 下载数量不够，列表中没有可以下载的了
                                                    notifyLoadResult(LoadMode.PRELOAD, downloadedCount != 0 ? 0 : err);
                                                }
                                            }
                                        }
                                    });
                                    break;
                                case LOAD:
                                    // rawAd is set before the download starts, and
                                    // notifyLoadResult reports onAdLoaded only when rawAd is
                                    // non-null and the status is 0.
                                    rawAd = pollRawAd(list);
                                    if (rawAd != null) {
                                        downloadBackground(rawAd, new ImageDownLoadListener() {
                                            @Override
                                            public void onComplete(boolean success, int err) {
                                                notifyLoadResult(LoadMode.LOAD, err);
                                            }
                                        });
                                    } else {
                                        // 遍历列表，没有可用的了
                                        notifyLoadResult(LoadMode.LOAD, 114);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // Reached when filtering removed every item; reported as status 121.
                            notifyLoadResult(loadMode, 121);
                        }
                    }
                }

                @Override
                public void onFailed(PicksResult result) {
                    Logger2.debug(TAG, "native ad load failed :" + result.getCode());
                    // The loader's own error code is passed to the listener unchanged.
                    notifyLoadResult(loadMode, result.getCode());
                }
            });
        }
        return loader;
    }

    /**
     * 重写基类实现，在结果列表中取出第一个匹配包名的广告数据
     */
    @Override
    protected final AdItem pollRawAd(List<AdItem> list) {
        // The matching item is removed from the list, so a later poll on the same list returns the
        // next match, or null when no item matches.
        if (list != null && !list.isEmpty()) {
            Iterator<AdItem> it = list.iterator();
            while (it.hasNext()) {
                AdItem ad = it.next();
                Logger2.debug(TAG, "app locker get ad:" + ad.getPkgName());
                if (matchesPkgInExtension(ad.getExtension(), pkgName)) {
                    it.remove();
                    return ad;
                }
            }
        }
        return null;
    }

    /**
     * Example: with extension {"app":"[\"a\",\"b\"]"} and pkgName "b", element "a" sets result to
     * false, then "b" sets it to true and the loop stops. Any parse error gives false, so a
     * malformed extension never matches.
     */
    private static boolean matchesPkgInExtension(String extension, String pkgName) {
        // 如果入参的 pkgName 或者 extension 为空则返回true，允许 extension 中不含 app 字段
        boolean result = true;
        if (TextUtils.isEmpty(pkgName) || isExtensionEmpty(extension)) {
            return true;
        }

        try {
            JSONObject jsonObject = new JSONObject(extension);
            // optString turns an array value into its JSON text, so "app" may hold either a JSON
            // array or a string containing one; both parse on the next line.
            String app = jsonObject.optString("app","");
            JSONArray array = new JSONArray(app);
            for (int i = 0; i < array.length(); i++) {
                Log.d(TAG, "check app pkgName:" + pkgName + ",app str:" + array.get(i));
                if (pkgName.equals(array.get(i))) {
                    result = true;
                    break;
                }
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Returns true for an empty string, a missing or empty "app", an empty array, or an array of
     * only empty strings. A non-string element throws ClassCastException and, like any parse
     * failure, returns false, which leaves the decision to matchesPkgInExtension.
     */
    private static boolean isExtensionEmpty(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return true;
        }
        try {
            boolean result = false;
            JSONObject jsonObject = new JSONObject(extension);
            String app = jsonObject.optString("app","");
            Log.d(TAG,"extension app:" + app);
            if (TextUtils.isEmpty(app)) {
                return true;
            }
            JSONArray array = new JSONArray(app);
            if (array.length() <= 0) {
                return true;
            }
            for (int i = 0; i < array.length(); i++) {
                if (!TextUtils.isEmpty((String) array.get(i))) {
                    result = false;
                    break;
                }
                result = true;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 返回事件给监听方
     *
     * @param mode       加载模式
     * @param statusCode 错误码
     */
    protected final void notifyLoadResult(final LoadMode mode, final int statusCode) {
        // With no listener set, the result is dropped.
        if (null != listener) {
            // 如果是同步回调，直接执行
            if (callBackOnIOThread) {
                // PRELOAD reports the number of downloads, not the status code, so a failed
                // preload shows up as a count of 0 unless earlier downloads succeeded.
                switch (mode) {
                    case PRELOAD:
                        listener.onAdPreloadAd(downloadedCount);
                        break;
                    case LOAD:
                        if (rawAd != null && 0 == statusCode) {
                            listener.onAdLoaded(OrionAppLockerAd.this);
                        } else {
                            listener.onFailed(statusCode);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // 否则通过ThreadUtils投递回调
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (mode) {
                            case PRELOAD:
                                listener.onAdPreloadAd(downloadedCount);
                                break;
                            case LOAD:
                                if (rawAd != null && 0 == statusCode) {
                                    listener.onAdLoaded(OrionAppLockerAd.this);
                                } else {
                                    listener.onFailed(statusCode);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * On success, err is 0. Otherwise err is 136 for a rejected file type, or the error code from
     * the fetcher.
     */
    interface ImageDownLoadListener {
        void onComplete(boolean success, int err);
    }

    private void downloadBackground(AdItem item, final ImageDownLoadListener listener) {
        Log.d(TAG, "app locker to image download");
        final AdItem rawAd = item;
        String bgUrl = rawAd.getBackgroundUrl();
        boolean checkImageType = false;
        // Example: ".../bg.PNG" gives "PNG", which is accepted because the check ignores case;
        // ".../bg.jpg?v=1" gives "jpg?v=1", which is rejected with 136.
        String mediaType = getMediaType(bgUrl);
        Log.d(TAG, "checkImageType: " + "url = " + bgUrl);
        Log.d(TAG, "checkImageType: " + "mediaType = " + mediaType);
        if ("png".equalsIgnoreCase(mediaType) ||
                "jpg".equalsIgnoreCase(mediaType)
                || "gif".equalsIgnoreCase(mediaType)) {
            checkImageType = true;
        }

        // 图片类型必须为 png/jpg/gif
        if (!checkImageType) {
            listener.onComplete(false, 136);
            return;
        }

        CacheFetcher.fetch(context, bgUrl, new AdLoader.AdLoadListener() {
            @Override
            public void onComplete(String posid, String cachePath, boolean isWebp) {
                Log.d(TAG, "app locker background image download success");
                // The cache path is stored on the item itself. For LOAD that item is rawAd, which
                // is what getBackgroundImgPath reads.
                item.setBackgroundPath(cachePath);
                listener.onComplete(true, 0);
            }

            @Override
            public void onFailed(String posid, InternalAdError err) {
                Log.e(TAG, "app locker background image download failed");
                listener.onComplete(false, err.getErrorCode());
            }
        });
    }

    /**
     * Returns the text after the last dot, trimmed. A URL with no dot comes back whole, and split
     * drops trailing empty strings, so "a." gives "a".
     */
    public static String getMediaType(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return "";
        }
        String[] urlSplit = urlStr.split("\\.");
        String mediaType = "";
        if (urlSplit.length > 0) {
            mediaType = urlSplit[urlSplit.length - 1];
        }
        return mediaType.trim();
    }
}
