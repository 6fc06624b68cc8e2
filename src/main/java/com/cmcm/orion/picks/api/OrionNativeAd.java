/*
 * Wraps a single native ad item, which is either fetched through a lazily created AdRequest2 on a
 * background thread or supplied ready-made through setRawAd, and exposes its fields through
 * getters that fall back to defaults when no item is held. The load callback takes the first
 * returned item, reports it as loaded and posts success or a failure code to the listener on the
 * UI thread. registerViewForInteraction makes this object the click listener of a container and
 * all its descendants and starts an ExtraPageLayoutManager whose impression callback reports the
 * impression at most once per instance. Clicks pass through an optional delegate before
 * ClickHandler runs, and unregisterView or destroy detach the listeners and release the tracker.
 */
package com.cmcm.orion.picks.api;

import android.view.View;
import android.view.ViewGroup;

import com.cmcm.orion.adsdk.OrionSdk;
import com.cmcm.orion.picks.api.AdRequest2;
import com.cmcm.orion.picks.loader.data.AdItem;
import com.cmcm.orion.picks.loader.data.MpaModule;
import com.cmcm.orion.picks.click.ClickHandler;
import com.cmcm.orion.picks.impl.AdLoader;
import com.cmcm.orion.picks.impl.AdStatusTracker;
import com.cmcm.launcher.utils.logging.Logger2;
import com.cmcm.launcher.utils.ThreadUtils;
import com.cmcm.orion.utils.internal.ExtraPageLayoutManager;
import com.cmcm.orion.utils.internal.PicksResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrionNativeAd implements View.OnClickListener {
    public static final String TAG = "OrionNativeAd";
    protected String posid;
    private OrionNativeListener listener;
    OrionImpressionListener impressionListener;
    /**
     * Monitor held by pollRawAd while it removes the head of a result list.
     */
    protected Object lock = new Object();
    private View registeredView;
    private ExtraPageLayoutManager viewTracker;
    /**
     * Set by setRawAd and at the end of every load() call, so a second load() on the same
     * instance, or a load() after setRawAd, fails with code 120 instead of requesting.
     */
    private boolean rawAdSet = false;
    protected AdItem rawAd;
    private AdRequest2 loader;
    /**
     * Views that currently have this object as their click listener; unregisterView detaches and
     * clears them.
     */
    private Set<View> interactionViews = new HashSet<>();
    private OrionClickDelegateListener clickDelegateListener;
    private ImpressionListener impressionCallback;
    /**
     * Accumulates entries from every registerViewForInteraction(view, map) call, later keys
     * overwriting earlier ones, and is sent with both impression and click reports.
     */
    HashMap<String, String> extraParams = new HashMap<>();
    /**
     * Never reset, so re-registering views on the same instance does not produce a second
     * impression report.
     */
    boolean reported = false;

    public interface ImpressionListener {
        void onLoggingImpression();
    }

    public interface DiaLogListener {
        void onHandleDialogPositive();
    }

    public interface OrionNativeListener {
        void onAdLoaded(OrionNativeAd ad);

        void onFailed(int cause);
    }

    public interface OrionImpressionListener {

        void onAdImpression();

        void onAdClick();
    }

    /**
     * Returning false from handleClick suppresses the default ClickHandler flow for that click.
     */
    public interface OrionClickDelegateListener {
        boolean handleClick();
    }

    public OrionNativeAd(String posid) {
        this.posid = posid;
    }

    public void setListener(OrionNativeListener listener) {
        this.listener = listener;
    }

    public void setImpressionListener(OrionImpressionListener listener) {
        this.impressionListener = listener;
    }

    public void setClickDelegateListener(OrionClickDelegateListener listener) {
        this.clickDelegateListener = listener;
    }

    public void setRequestAdNum(int num) {
        AdRequest2 loader = getLoader();
        loader.setRequestAdNum(num);
    }

    public void setRequestMode(int requestMode) {
        AdRequest2 loader = getLoader();
        loader.setRequestMode(requestMode);
    }

    /**
     * Marks the instance as pre-filled, which makes a later load() fail with 120 rather than issue
     * a request.
     */
    public void setRawAd(AdItem rawAd) {
        rawAdSet = true;
        this.rawAd = rawAd;
    }

    /**
     * First call on a fresh instance requests an ad; any later call, or any call after setRawAd,
     * goes straight to notifyCallback(120).
     */
    public void load() {
        Logger2.debug(TAG, "native ad to load");
        if (!rawAdSet) {
            requestAd();
        } else {
            Logger2.debug(TAG, "please new OrionNativeAd(posid) every time");
            notifyCallback(120);
        }
        rawAdSet = true;
    }

    public void onPause() {
        if (viewTracker != null) {
            viewTracker.pause();
        }
    }

    public void onResume() {
        if (viewTracker != null) {
            viewTracker.resume();
        }
    }

    /**
     * load2 runs off the calling thread, and because getLoader is called inside the runnable the
     * loader may be created on that worker thread.
     */
    protected final void requestAd() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                getLoader().load2();
            }
        });
    }

    /**
     * Creates the loader once per instance, so setRequestAdNum and setRequestMode called before
     * load() configure the same request object.
     */
    protected AdRequest2 getLoader() {
        if (loader == null) {
            loader = new AdRequest2(posid);
            loader.setListener(new AdLoader.AdLoadListener() {
                @Override
                public void onAdLoaded(PicksResult picksResult) {
                    Logger2.debug(TAG, "native ad loaded");
                    // Only the head of the returned list is kept; an empty or null list leaves
                    // rawAd null and the listener receives 114.
                    rawAd = pollRawAd(picksResult.getItems());
                    notifyCallback(rawAd == null ? 114 : 0);
                }

                @Override
                public void onFailed(PicksResult picksResult) {
                    Logger2.debug(TAG, "native ad load failed :" + picksResult.getCode());
                    notifyCallback(picksResult.getCode());
                }
            });
        }
        return loader;
    }

    /**
     * The loaded report is sent on the calling thread, while the listener call is posted to the UI
     * thread. Inside the runnable the branch depends on whether rawAd is set when it runs, and the
     * code is only forwarded to onFailed.
     */
    protected final void notifyCallback(final int code) {
        Logger2.debug(TAG, "native ad callback:" + (isRawAdNull() ? "code:" + code : rawAd.getTitle()));
        if (!isRawAdNull()) {
            AdStatusTracker.Reporter.reportLoaded(posid, rawAd, null);
        }
        if (listener != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isRawAdNull()) {
                        listener.onAdLoaded(OrionNativeAd.this);
                    } else {
                        listener.onFailed(code);
                    }
                }
            });
        }
    }

    private boolean isRawAdNull() {
        return rawAd == null;
    }

    /**
     * Unregisters first, so views from an earlier registration lose their click listener before
     * the container and every descendant are collected.
     */
    public void registerViewForInteraction(View view) {
        unregisterView();
        collectViews(interactionViews, view);
        registerViewForInteraction(view, interactionViews);
    }

    /**
     * Null or empty maps add nothing to extraParams.
     */
    public void registerViewForInteraction(View view, Map<String, String> map) {
        if (map != null && !map.isEmpty()) {
            extraParams.putAll(map);
        }
        registerViewForInteraction(view);
    }

    /**
     * A null container throws IllegalArgumentException before any listener is attached.
     */
    private void registerViewForInteraction(View containerView, Set<View> views) {
        if (containerView == null) {
            throw new IllegalArgumentException("registerViewForInteraction: must provide a view");
        }
        if (views != null && views.size() > 0) {
            for (View v : views) {
                v.setOnClickListener(this);
            }
        }
        registeredView = containerView;
        // A fresh callback is created on each registration, and onAdImpression fires on every call
        // from the tracker even after the one-time report has been sent.
        impressionCallback = new ImpressionListener() {
            @Override
            public void onLoggingImpression() {
                if(impressionListener != null) {
                    impressionListener.onAdImpression();
                }
                if(rawAd != null && !reported) {
                    reported = true;
                    Logger2.debug("OrionAppLockerAd", "to report imp pkg:" + rawAd.getPkg());
                    AdStatusTracker.Reporter.reportImp("view", rawAd, posid, "", extraParams);
                }
            }
        };
        // Dereferences rawAd, so registration needs a successful load or a prior setRawAd.
        viewTracker = new ExtraPageLayoutManager(OrionSdk.getContext(), registeredView, impressionCallback, rawAd.getResType() == 56);
        viewTracker.start();
    }


    /**
     * Depth-first walk that adds the container itself and then each descendant; the set ignores
     * duplicates.
     */
    private void collectViews(Set<View> views, View containerView) {
        views.add(containerView);
        if(containerView instanceof ViewGroup) {
            ViewGroup container = (ViewGroup)containerView;
            for (int i = 0; i < container.getChildCount(); i++) {
                collectViews(views, container.getChildAt(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With no delegate every click is handled; otherwise the delegate's return value decides.
        boolean ok = clickDelegateListener == null || clickDelegateListener.handleClick();
        if(ok) {
            handleClick();
        }
    }

    /**
     * onAdClick is not fired here directly but from the DiaLogListener that ClickHandler receives.
     */
    public void handleClick() {
        ClickHandler.handleClick(OrionSdk.getContext(), posid, rawAd, "", extraParams, new DiaLogListener() {
            @Override
            public void onHandleDialogPositive() {
                if(impressionListener != null) {
                    impressionListener.onAdClick();
                }
            }
        });
    }

    /**
     * Detaches listeners and releases the tracker, but keeps registeredView, extraParams and the
     * reported flag.
     */
    public void unregisterView() {
        if (viewTracker != null) {
            viewTracker.release("unregisterView");
        }
        for (View view : interactionViews) {
            view.setOnClickListener(null);
        }
        interactionViews.clear();
        impressionCallback = null;
    }

    public void destroy() {
        Logger2.debug(TAG, "native ad destroy");
        unregisterView();
        interactionViews.clear();
    }

    /**
     * Removes and returns the head of the given list, so the caller's list shrinks by one; returns
     * null for a null or empty list.
     */
    protected AdItem pollRawAd(List<AdItem> items) {
        synchronized (lock) {
            if (items != null && items.size() > 0) {
                return items.remove(0);
            }
            return null;
        }
    }

    /**
     * 广告物料是否为下载类型
     */
    public boolean isDownloadTypeAds() {
        // Unlike the getters below, this has no null check and needs rawAd to be set.
        return rawAd.getMtType() == AdItem.MT_TYPE_DOWNLOAD;
    }

    /**
     * 获取广告标题
     */
    public String getTitle() {
        // The getters below return "", 0, false or null when no ad is held, so an empty title can
        // also mean no ad.
        return isRawAdNull() ? "" : rawAd.getTitle();
    }

    /**
     * 获取广告描述
     */
    public String getAdBody() {
        return isRawAdNull() ? "" : rawAd.getBody();
    }

    /**
     * 获取广告图标地址
     */
    public String getIconUrl() {
        // Reads the same getPicUrl value that getPicUrl returns.
        return isRawAdNull() ? "" : rawAd.getPicUrl();
    }

    /**
     * 获取广告封面地址
     */
    public String getCoverImageUrl() {
        return isRawAdNull() ? "" : rawAd.getCoverImageUrl();
    }

    /**
     * 获取广告按钮文字
     */
    public String getButtonTxt() {
        return isRawAdNull() ? "" : rawAd.getButtonTxt();
    }

    /**
     * 获取三方曝光链接
     */
    public String getThirdImpUrl() {
        return isRawAdNull() ? "" : rawAd.getThirdImpUrl();
    }

    /**
     * 获取广告截图数组
     */
    public List<String> getExtPics() {
        return isRawAdNull() ? null : rawAd.getExtPics();
    }

    /**
     * 获取广告图片扩展
     */
    public String getExtPick() {
        return isRawAdNull() ? "" : rawAd.getExtPick();
    }

    /**
     * rawad sort priority
     */
    public int getPriority() {
        return isRawAdNull() ? 0 : rawAd.getPriority();
    }

    /**
     * 获取广告图片URL
     */
    public String getPicUrl() {
        return isRawAdNull() ? "" : rawAd.getPicUrl();
    }

    /**
     * 获取推广应用包名
     */
    public String getPkg() {
        return isRawAdNull() ? "" : rawAd.getPkg();
    }

    /**
     * 获取安装包地址
     */
    public String getPkgUrl() {
        return isRawAdNull() ? "" : rawAd.getPkgUrl();
    }

    /**
     * 获取下载类广告的描述
     */
    public String getDes() {
        return isRawAdNull() ? "" : rawAd.getDes();
    }

    /**
     * 获取下载量
     */
    public String getDownloadNum() {
        return isRawAdNull() ? "" : rawAd.getDownloadNum();
    }

    /**
     * 获取安装包大小
     */
    public String getpkg_size() {
        return isRawAdNull() ? "" : rawAd.getPkgSize();

    }

    /**
     * 获取素材类型
     */
    public int getResType() {
        return isRawAdNull() ? 0 : rawAd.getResType();
    }

    /**
     * 获取APP评分
     */
    public double getRating() {
        return isRawAdNull() ? 0 : rawAd.getRating();
    }

    /**
     * 获取样式类型
     */
    public int getMtType() {
        return isRawAdNull() ? 0 : rawAd.getMtType();
    }

    /**
     * 获取展示类型
     */
    public int getAppShowType() {
        return isRawAdNull() ? 0 : rawAd.getAppShowType();
    }

    /**
     * 获取RawAd的来源
     */
    public String getSource() {
        return isRawAdNull() ? "" : rawAd.getSource();
    }

    /**
     * 获取RawAd的可用性
     */
    public boolean isAvailAble() {
        return isRawAdNull() ? false : rawAd.isAvailable();
    }


    /**
     * 获取EXT
     */
    public String getExtension() {
        return isRawAdNull() ? "" : rawAd.getExtension();
    }


    /**
     * 获取MPA结构
     */
    public MpaModule getMpaModule() {
        return isRawAdNull() ? null : rawAd.getMpaModule();
    }

    /**
     * 获取RawAd
     */
    public AdItem getRawAd() {
        // Returns the held item itself, which may be null.
        return rawAd;
    }

    /**
     * 获取DeepLink
     */
    public String getDeepLink() {
        // Unlike most string getters, this returns null rather than "" when no ad is held.
        return isRawAdNull() ? null : rawAd.getDeepLink();
    }

    /**
     * 获取Html
     */
    public String getHtml() {
        return isRawAdNull() ? null : rawAd.getHtml();
    }

    /**
     * 获取ClickTrackingUrl
     */
    public String getClickTrackingUrl() {
        return isRawAdNull() ? null : rawAd.getClickTrackingUrl();
    }

    /**
     * 获取CreateTime
     */
    public long getCreateTime() {
        return isRawAdNull() ? 0 : rawAd.getCreateTime();
    }

    /**
     * 获取PosId
     */
    public String getPosid() {
        // Returns the posid stored in the ad item, not the one passed to the constructor, and null
        // without an ad.
        return isRawAdNull() ? null : rawAd.getPosid();
    }

    /**
     * 获取Showed
     */
    public boolean isShowed() {
        return isRawAdNull() ? false : rawAd.isShowed();
    }

    /**
     * 获取Mpa
     */
    public String getMpa() {
        return isRawAdNull() ? null : rawAd.getMpa();
    }

    /**
     * 获取AppId
     */
    public int getAppId() {
        return isRawAdNull() ? 0 : rawAd.getAppId();
    }

}
