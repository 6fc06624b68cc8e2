/*
 * Requests ads for one placement, filters them, downloads one image and hands the results to an
 * AdLoadListener on the main thread. load2 (or preload, which sets the preload flag first) builds
 * an AdRequest2 whose callback drops ads that lack an allowed type or an image URL. In normal mode
 * the first remaining ad goes to handleAd; in preload mode preloadNext works through the list one
 * image at a time. loadImage picks a GIF stream or a Bitmap download by URL extension. The loading
 * and adShown flags are shared by these paths: loading blocks a second load, and adShown keeps the
 * listener to one image per load.
 */
package com.cmcm.orion.picks.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cmcm.orion.adsdk.AdStatus;
import com.cmcm.orion.adsdk.BitmapListener;
import com.cmcm.orion.adsdk.Const;
import com.cmcm.orion.adsdk.GifStreamListener;
import com.cmcm.orion.adsdk.ImageDownloadListener;
import com.cmcm.orion.adsdk.InternalAdError;
import com.cmcm.orion.adsdk.OrionSdk;
import com.cmcm.orion.picks.api.AdRequest2;
import com.cmcm.orion.picks.loader.data.AdItem;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.business.sdk.utils.PackageUtils;
import com.cmcm.launcher.utils.ThreadUtils;
import com.cmcm.orion.utils.UrlUtils;
import com.cmcm.orion.utils.internal.PicksResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AdLoader {
    
    private String placementId;
    private Context context;
    private boolean preload;
    private boolean autoShow;
    
    /**
     * Receives the outcomes; every call to it is posted to the main thread, and a null listener
     * turns those calls into no-ops.
     */
    AdLoadListener listener;
    /**
     * Set once the listener has received an image and reset by load2; in preload mode it keeps
     * later images from reaching the listener and decides whether code 133 is reported when the
     * list runs out.
     */
    boolean adShown;
    
    private boolean fastMode;
    
    /**
     * Passed to each request unchanged; no method in this class assigns it.
     */
    private long timeout;
    
    private List<String> allowedAdTypes;

    @SuppressWarnings("unused")
    private long requestTime;

    /**
     * Passed to every AdRequest2 through setAdCount.
     */
    private int adCount = 15;

    public static String TAG = "AdLoader";

    ImageDownloadListener imageDownloadListener;
    /**
     * True from the start of a request until a failure or the final image result clears it on the
     * main thread; while it is set, load2 refuses with code 128.
     */
    boolean loading;

    /**
     * @param context      Context
     * @param placementId  placement id
     */
    public AdLoader(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        // The downloader is read once here; if it is null, handleAd and preloadNext report code
        // 132 instead of downloading anything.
        imageDownloadListener = OrionSdk.getImageDownloadListener();
        // Reassigns the static TAG, so once any instance is built every AdLoader logs under this
        // tag.
        TAG = "OrionSplashAd";
    }

    public final void setAllowedAdTypes(List<String> allowedAdTypes) {
        this.allowedAdTypes = allowedAdTypes;
    }

    public final void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public final void load2() {
        Logger2.debug(TAG, "orion AdLoader to load");
        // A load still in flight makes this call fail with 128 without touching the running
        // request.
        if(loading) {
            ThreadUtils.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadFailed(128);
                    }
                }
            });
            return;
        }

        // With no network, code 115 is reported before any request is built.
        boolean isConnected = PackageUtils.isNetworkAvailable(context);

        if (!isConnected) {
            reportFailure(115);
            return;
        }

        // Reset so that this load can deliver an image again after an earlier one did.
        adShown = false;
        requestTime = System.currentTimeMillis();
        AdRequest2 request = new AdRequest2(placementId);

        // Fast mode only raises the request priority to 3; otherwise the request keeps its default
        // priority.
        if (fastMode)
            request.setPriority(3);

        request.setPreload(this.preload);
        request.setTimeout(timeout);
        request.setAdCount(adCount);

        request.setListener(new AdLoadListener() {

            @Override
            public final void onAdLoaded(final PicksResult result) {
                Logger2.debug(TAG, "orion AdLoader loaded");

                // Copied so that the removals below leave the result's own item list unchanged.
                List<AdItem> list = new ArrayList<AdItem>(result.getItems());

                // An empty response is code 125, kept apart from 121, which means every ad was
                // filtered out.
                if (list.isEmpty()) {
                    reportFailure(125);
                    return;
                }

                Logger2.debug(TAG, "orion AdLoader loaded, ads:" + list.size());

                // drop ads whose type is not allowed or that have no image
                Iterator<AdItem> iterator = list.iterator();
                while (iterator.hasNext()) {
                    final AdItem item = iterator.next();
                    // An ad is kept only if the allowed list is non-empty, getImageUrl returns a
                    // non-empty URL, and the ad type as a string is in the list; with no allowed
                    // types set, every ad is dropped. Example: allowed types ["1070"] keep a
                    // type-1070 ad that has a main image and drop a type-60004 ad.
                    if (allowedAdTypes == null || allowedAdTypes.size() <= 0 || TextUtils.isEmpty(getImageUrl(item)) || !allowedAdTypes.contains(String.valueOf(item.getAdType()))) {
                        Logger2.debug(TAG, "orion AdLoader remove invalid ad, title:" + item.getTitle());
                        // The abandon report is posted to a worker thread, while the ad is removed
                        // from the list at once.
                        ThreadUtils.runOnWorkerThread(new Runnable() {
                            @Override
                            public void run() {
                                AdStatusTracker.AdStatusReporter.report(item.getPlacementId(), item, AdStatus.ABANDON);
                            }
                        });
                        iterator.remove();
                    }
                }

                if (list.isEmpty()) {
                    reportFailure(121);
                    return;
                }

                // event marker; the timestamp is not used
                Const.Event event = Const.Event.DATA_LOADED;
                System.currentTimeMillis();
                
                Logger2.debug(TAG, "orion AdLoader is preload:" + preload);

                // Normal mode uses only the first kept ad; preload mode tries each kept ad in
                // turn.
                if (!preload) {
                    final AdItem item = list.get(0);
                    
                    handleAd(item);
                } else {
                    preloadNext(list);
                }
            }

            @Override
            public final void onFailed(PicksResult result) {
                Logger2.debug(TAG, "orion AdLoader load failed:" + result.getCode());
                reportFailure(result.getCode());
            }
        });
        request.load();
        loading = true;
    }

    /**
     * The flag is never cleared, so every later load2 call on this loader also runs in preload
     * mode.
     */
    public final void preload() {
        Logger2.debug(TAG, "orion AdLoader to preload");
        preload = true;

        load2();
    }

    /**
     * Takes the head ad off the list, loads its image, and in the callback calls itself on the
     * rest, so downloads run one after another whatever each outcome is. Example: with three ads
     * whose first image fails and second succeeds, the listener gets one onImageLoadSuccess, the
     * third image is still downloaded and then dropped (closed if it is a stream), and the empty
     * list finally clears loading.
     */
    private void preloadNext(final List<AdItem> adItems) {
        // Without a downloader no image can load, so the walk stops with 132.
        if (imageDownloadListener == null) {
            reportFailure(132);
            return;
        }

        if (!adItems.isEmpty()) {
            final AdItem item = adItems.remove(0);
            final String url = getImageUrl(item);
            Logger2.debug(TAG, "orion AdLoader to load(preload) image:" + url);

            long startTime = System.currentTimeMillis();

            loadImage(url, new AdLoadListener() {

                @Override
                public final void onImageResult(final boolean success, final Object image) {
                    if (success) {

                        if ("gif".equalsIgnoreCase(UrlUtils.getExtension(url)))
                        {
                            Const.Event event = Const.Event.GIF_IMAGE_LOADED;
                            System.currentTimeMillis();
                            Const.Event dataEvent = Const.Event.DATA_GIF_IMAGE_LOADED;
                            System.currentTimeMillis();
                        } else
                        {
                            Const.Event event = Const.Event.STATIC_IMAGE_LOADED;
                            System.currentTimeMillis();
                            Const.Event dataEvent = Const.Event.DATA_STATIC_IMAGE_LOADED;
                            System.currentTimeMillis();
                        }
                    }

                    if (success && image != null) {
                        ThreadUtils.runOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                if (listener != null && !adShown) {
                                    listener.onImageLoadSuccess(image);
                                    adShown = true;
                                } else if (image instanceof InputStream) {
                                    try {
                                        ((InputStream) image).close();
                                    } catch (IOException e) {
                                        Logger2.debug(TAG, "orion AdLoader close gif stream error:" + e);
                                    }
                                }
                            }
                        });
                    }
                    preloadNext(adItems);
                }
            });
        } else {
            // At the end of the list loading is cleared, and 133 is reported only if no image
            // reached the listener.
            ThreadUtils.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    loading = false;
                    if (!adShown) {
                        reportFailure(133);
                    }
                }
            });
        }
    }

    /**
     * The non-preload path announces the ad data first and then downloads its single image;
     * loading is cleared when that image result arrives.
     */
    protected final void handleAd(final AdItem item) {
        ThreadUtils.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onDataLoadSuccess(item);
                }
            }

        });

        // onDataLoadSuccess is already posted, so a missing downloader still gives the listener
        // the data followed by failure 132.
        if (imageDownloadListener == null) {
            reportFailure(132);
            return;
        }

        final String url = getImageUrl(item);
        Logger2.debug(TAG, "orion AdLoader to load(not preload) image:" + url);
        long startTime = System.currentTimeMillis();
        loadImage(url, new AdLoadListener() {

            @Override
            public final void onImageResult(final boolean success, final Object image) {
                // Cleared on any result, because this is the only image tried in this mode.
                loading = false;
                if (success) {
                    
                    if ("gif".equalsIgnoreCase(UrlUtils.getExtension(url)))
                    {
                        Const.Event event = Const.Event.GIF_IMAGE_LOADED;
                        System.currentTimeMillis();
                        Const.Event dataEvent = Const.Event.DATA_GIF_IMAGE_LOADED;
                        System.currentTimeMillis();
                    } else
                    {
                        Const.Event event = Const.Event.STATIC_IMAGE_LOADED;
                        System.currentTimeMillis();
                        Const.Event dataEvent = Const.Event.DATA_STATIC_IMAGE_LOADED;
                        System.currentTimeMillis();
                    }
                }

                if (success && image != null) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null && !adShown) {
                                listener.onImageLoadSuccess(image);
                                adShown = true;
                            }
                        }
                    });
                } else {
                    // A failed GIF is reported as 136; any other failure, including an unsupported
                    // extension, is reported as 133.
                    if ("gif".equalsIgnoreCase(UrlUtils.getExtension(url)))
                        reportFailure(136);
                    else
                        reportFailure(133);
                }
            }
        });
    }
    
    /**
     * Picks the image field by ad type: 1070 uses the main image, 60004 and 60005 use the
     * alternate image, and any other type yields an empty string, which the filter in load2 treats
     * as having no image.
     */
    private static String getImageUrl(final AdItem item)
    {
        String url = "";
        int type = item.getAdType();
        if (type == 1070)
            url = item.getMainImageUrl();
        else if (type == 60004 || type == 60005)
            url = item.getAltImageUrl();

        return url;
    }

    /**
     * Dispatches by the URL extension, ignoring case: gif goes to getGifStream, jpg and png go to
     * getBitmap, and anything else fails at once on the calling thread. Each downloader callback
     * turns a null result into a failure, so callback sees success only with a non-null
     * InputStream or Bitmap. imageDownloadListener is used without a null check, so callers test
     * it first.
     */
    final void loadImage(final String url, final AdLoadListener callback) {

        String type = UrlUtils.getExtension(url);
        if (!"gif".equalsIgnoreCase(type) && !"jpg".equalsIgnoreCase(type) && !"png".equalsIgnoreCase(type)) {
            callback.onImageResult(false, null);
            return;
        }

        if ("gif".equalsIgnoreCase(type)) {
            Logger2.debug(TAG, "orion AdLoader to load gif image");
            imageDownloadListener.getGifStream(url, new GifStreamListener() {

                @Override
                public final void onSuccessed(InputStream stream) {
                    Logger2.debug(TAG, "orion AdLoader load gif image successed");
                    if (stream != null)
                        callback.onImageResult(true, stream);
                    else
                        callback.onImageResult(false, null);

                }

                @Override
                public final void onFailed(String string) {
                    Logger2.debug(TAG, "orion AdLoader load gif image error:" + string);
                    callback.onImageResult(false, null);
                }
            });
        } else {

            Logger2.debug(TAG, "orion AdLoader to load static image");

            imageDownloadListener.getBitmap(url, new BitmapListener() {

                @Override
                public final void onFailed(String error) {
                    Logger2.debug(TAG, "orion AdLoader load static image error:" + error);
                    callback.onImageResult(false, null);
                }

                @Override
                public final void onSuccessed(Bitmap bitmap) {
                    Logger2.debug(TAG, "orion AdLoader load static image successed");

                    if (bitmap != null)
                        callback.onImageResult(true, bitmap);
                    else
                        callback.onImageResult(false, null);
                }
            });

        }

    }

    /**
     * Every failure path ends here: the posted runnable clears loading and passes the code to the
     * listener on the main thread.
     */
    protected final void reportFailure(final int code) {
        ThreadUtils.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                loading = false;
                if (listener != null) {
                    listener.onLoadFailed(code);
                }
            }
        });
    }

    public final void setAutoShow(boolean enabled) {
        autoShow = enabled;
    }

    /**
     * Read only when the next load2 builds its request.
     */
    public final void setFastMode(boolean enabled) {
        fastMode = enabled;
    }

    /**
     * One callback type serves the request, the image loader and the client, and every method has
     * an empty default, so each user overrides only what it needs; getBitmap returns null unless
     * overridden.
     */
    public interface AdLoadListener {

        default void onAdLoaded(PicksResult picksResult) {
        }

        default void onFailed(PicksResult picksResult) {
        }

        default void onError(String error) {
        }

        default void onProgress(String path, int length) {
        }

        default void onComplete(String url,String path, boolean fromCache) {
        }

        default void onStatus(String status) {
        }

        default void onInternalError(InternalAdError type) {
        }

        default void onFailed(String url, InternalAdError errorType) {
        }

        default void onStreamLoaded(int result, InputStream stream, String path, int length) {
        }

        default void onDataLoadSuccess(AdItem item) {
        }

        default Bitmap getBitmap() {
            return null;
        }

        default void onImageLoadSuccess(Object image) {
        }

        default void onImageResult(boolean result, Object image) {
        }

        default void onLoadFailed(int code) {
        }
    }
}
