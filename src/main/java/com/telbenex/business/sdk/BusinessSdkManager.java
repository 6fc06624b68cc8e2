/*
 * Process-wide entry point of the business SDK, a lazily created singleton that wires
 * host-supplied collaborators into the SDK's other singletons. initialize must run first. It
 * stores the host context, configs and callbacks in fields, pushes the rest into holders such as
 * SdkHolder, ProductConfig, ConfigHolder and SearchManager, then sets up image loading, the
 * broadcast receiver, trending words and system observation. Later calls such as initEnvironment,
 * activateAds, getTypeface and the getters read those fields, so before initialize they see nulls.
 * Back presses and activity results are routed to the SearchController held by the SearchModule,
 * and release tears that module down.
 */
package com.telbenex.business.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import com.android.volley.RequestQueue;
import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.business.sdk.SdkLog.ProcessLog;
import com.telbenex.business.sdk.db.SdkManager;
import com.telbenex.business.sdk.imageload.ImageLoaderConfig;
import com.telbenex.business.sdk.imageload.ImageLoaderManager;
import com.telbenex.business.sdk.prefs.SharedPrefsStore;
import com.telbenex.business.sdk.refresh.RefreshManager;
import com.telbenex.business.sdk.search.SearchModule;
import com.telbenex.business.sdk.search.SearchTheme;
import com.telbenex.business.sdk.search.model.SearchLoader;
import com.telbenex.business.sdk.search.model.SearchManager;
import com.telbenex.business.sdk.search.model.SearchProvider;
import com.telbenex.business.sdk.search.model.TrendingSearchManager;
import com.telbenex.business.sdk.search.views.SearchController;
import com.telbenex.business.sdk.search.views.SearchEngineManager;
import com.telbenex.business.sdk.utils.BroadcastReceiverService;
import com.telbenex.business.sdk.utils.EventDispatcher;
import com.telbenex.business.sdk.utils.KSystemUtils;
import com.telbenex.business.sdk.utils.SystemObserver;
import com.telbenex.business.sdk.wrapper.BusinessAdClient;
import com.telbenex.business.sdk.wrapper.CallbackHolder;
import com.telbenex.business.sdk.wrapper.ConfigHolder;
import com.telbenex.business.sdk.wrapper.DeviceInfo;
import com.telbenex.business.sdk.wrapper.FeatureGateHolder;
import com.telbenex.business.sdk.wrapper.FontProvider;
import com.telbenex.business.sdk.wrapper.ProductConfig;
import com.telbenex.business.sdk.wrapper.ProductInfo;
import com.telbenex.business.sdk.wrapper.ReportWrapper;
import com.telbenex.business.sdk.wrapper.SdkHolder;
import com.telbenex.business.sdk.wrapper.SdkLogger;
import com.telbenex.business.sdk.wrapper.VolleyHelper;
import com.telbenex.business.trendingwords.manager.TrendingWordsManager;

import java.util.ArrayList;
import java.util.List;

public class BusinessSdkManager {

    private static BusinessSdkManager instance;

    public static boolean enabled = true;
    /**
     * Overwritten from InitParams.debug on each initialize call.
     */
    public static boolean debugMode = false;
    public static boolean testMode = false;
    /**
     * Set when the host product is the launcher.
     */
    public static boolean launcherMode = false;

    private SearchSdk sdkCallback;
    private SearchHost searchHost;
    private Context context;
    private SearchConfig primaryConfig;
    private SearchConfig secondaryConfig;
    private FontProvider typefaceProvider;
    /**
     * Guards activateAds so RefreshManager is initialized at most once per manager instance.
     */
    private boolean initialized;
    private SearchModule searchManager;
    private AdController adClient;
    private boolean paused = false;
    private HostInfo hostInfo;

    public HostInfo getHostInfo() {
        return hostInfo;
    }


    /**
     * The search module and ad client exist from construction, so getSearchManager and getAdClient
     * return non-null objects even before initialize.
     */
    private BusinessSdkManager() {
        searchManager = new SearchModule();
        adClient = new BusinessAdClient();
    }

    public static BusinessSdkManager getInstance() {
        if (instance == null) {
            instance = new BusinessSdkManager();
        }
        return instance;
    }

    String getProcessName(Context context) {
        if (context == null)
            return "";
        int pid = android.os.Process.myPid();
        ActivityManager m = (ActivityManager) context.
                getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList();
        if (running == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : running) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }

    /**
     * Order matters here: the fields must be assigned before SearchTheme.apply, which reads the
     * context through getContext(), and setProductInfo must come before the product id check
     * below.
     */
    public void initialize(InitParams params) {
        ProcessLog.getInstance().setProcessName(getProcessName(params.context));

        // A host-supplied SearchSettings takes priority; without one, a SharedPrefsStore on
        // params.context becomes the settings store.
        if (params.prefs != null) {
            SdkHolder.getInstance().setSdk(params.prefs);
        } else {
            SdkHolder.getInstance().setSdk(new SharedPrefsStore(params.context));
        }

        sdkCallback = params.callback;
        context = params.context;
        primaryConfig = params.primaryConfig;
        secondaryConfig = params.secondaryConfig;
        typefaceProvider = params.fontProvider;
        searchHost = params.searchHost;
        hostInfo = params.hostInfo;

        // Depends on the context field assigned just above, because it reads it through
        // getContext().
        SearchTheme.getInstance().apply(getContext(), params.sourceType);

        // 初始化图片库
        ImageLoaderConfig.init(context, "business_sdk");
        ImageLoaderManager.init(context);
        FeatureGateHolder.getInstance().setGate(params.adCallback);
        ProductConfig.getInstance().setProductInfo(params.productInfo);
        ConfigHolder.getInstance().setConfig(params.clientFactory);
        // Runs after setProductInfo so the id comes from params.productInfo. launcherMode is only
        // ever set to true here; nothing shown resets it.
        if (ProductConfig.getInstance().getProductId().equals("launcher")) {
            launcherMode = true;
            TrendingSearchManager.getInstance().setEnabled(true);
        }

        CallbackHolder.setListener(params.adOptions);
        SdkLogger.setLogger(params.imageOptions);
        debugMode = params.debug;
        ReportWrapper.setReporter(params.reporter);
        EventDispatcher.getInstance().subscribe(params.eventSubscriber);
        DeviceInfo.getInstance().setContext(context);
        SearchManager.getInstance().setLoader(params.searchItemModel);
        SearchManager.getInstance().setProvider(params.searchDataModel);

        BroadcastReceiverService.getInstance().register(context);
        KSystemUtils.initSysSettings(context);

        // Runs after ProductConfig has the product info, and it also reads params.productInfo
        // directly for the channel.
        initTrendingWords(params);
        SystemObserver.getInstance().startObserving();
    }

    /**
     * Reads the stored context, so it belongs after initialize; called earlier it passes null to
     * SdkManager.init.
     */
    public void initEnvironment() {
        SdkManager.getInstance().init(context);
    }

    /**
     * Sets the SDK callback and the search host to the same object, replacing the
     * params.searchHost stored by initialize.
     */
    public void setSdkCallback(SearchSdk sdkCallback) {
        this.sdkCallback = sdkCallback;
        searchHost = sdkCallback;
    }

    public SearchSdk getSdkCallback() {
        return sdkCallback;
    }

    public SearchHost getSearchHost() {
        return searchHost;
    }

    public Context getContext() {
        return context;
    }

    public SearchConfig getPrimaryConfig() {
        return primaryConfig;
    }

    public SearchConfig getSecondaryConfig() {
        return secondaryConfig;
    }

    /**
     * Returns null when InitParams.fontProvider was null.
     */
    public Typeface getTypeface(Context context) {
        if (typefaceProvider != null) {
            return typefaceProvider.getTypeface(context);
        }
        return null;
    }

    public SearchModule getSearchManager() {
        return searchManager;
    }

    /**
     * A bag of everything initialize consumes. Its fields are read only during that call, so later
     * edits to this object do not reach the manager.
     */
    public static class InitParams {
        public SearchSettings prefs;
        public SearchSdk callback;

        public Context context;
        public SearchConfig primaryConfig;
        public SearchConfig secondaryConfig;
        public FontProvider fontProvider;
        public SearchHost searchHost;
        public SdkConfig clientFactory;
        public ProductInfo productInfo;
        public AdCallback adCallback;
        public AdOptions adOptions;
        public LogHandler imageOptions;
        public SearchLoader searchItemModel;
        public SearchProvider searchDataModel;
        public HostInfo hostInfo;
        public int sourceType;
        public boolean debug;
        public BehaviorReporter reporter;
        public EventDispatcher.EventListener eventSubscriber;
    }

    /**
     * The channel is set only when params.productInfo is non-null; the source is always "1".
     */
    private void initTrendingWords(InitParams params) {
        final Context context = params.context;
        TrendingWordsManager manager = TrendingWordsManager.getInstance();
        manager.init(context);
        if (params.productInfo != null) {
            manager.setChannel(params.productInfo.getChannel());
        }
        manager.setSource("1");

        // Lets TrendingWordsManager use the SDK's Volley queue, ThreadManager and current search
        // engine type instead of owning its own.
        manager.setCallback(new TrendingWordsManager.Callback() {

            @Override
            public RequestQueue getRequestQueue() {
                // Any exception from VolleyHelper is printed and turned into a null queue, so it
                // does not propagate to TrendingWordsManager.
                try {
                    return VolleyHelper.getRequestQueue(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void postTask(Runnable runnable) {
                // Null tasks are dropped; any other task is posted to ThreadManager queue 7.
                if (runnable != null) {
                    ThreadManager.post(7, runnable);
                }
            }

            @Override
            public int getEngineType() {
                return SearchEngineManager.getInstance().getEngineTypeCode();
            }
        });

    }

    public AdController getAdClient() {
        return adClient;
    }

    /**
     * Returns true only if a search view was showing and the back press was handed to it, which
     * tells the caller the press was consumed.
     */
    public boolean dismissSearch() {
        SearchController controller = (SearchController) getSearchManager().getController();
        if (controller != null && controller.isSearchShowing()) {
            controller.onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Handles only request codes 12 and 13, and only with RESULT_OK and an existing controller;
     * the code is passed on so the controller can tell the two apart. Every other case, including
     * a cancelled result for those codes, returns false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12) {
            SearchController controller = (SearchController) getSearchManager().getController();
            if (controller != null && resultCode == Activity.RESULT_OK) {
                controller.handleActivityResult(data, 12);
                return true;
            }
        } else if (requestCode == 13) {
            SearchController controller = (SearchController) getSearchManager().getController();
            if (controller != null && resultCode == Activity.RESULT_OK) {
                controller.handleActivityResult(data, 13);
                return true;
            }
        }
        return false;
    }

    /**
     * Undoes part of initialize: the search module is destroyed and EventDispatcher's listeners
     * are cleared, while the singleton and the other holders stay in place.
     */
    public void release() {
        searchManager.destroy();
        EventDispatcher.clearListeners();
    }

    /**
     * The first call wins: RefreshManager is initialized with that scene, and later calls do
     * nothing whatever scene they pass. It uses the stored context, so initialize should come
     * first.
     */
    public void activateAds(int scene) {
        if (!initialized) {
            RefreshManager.getInstance().init(context, scene);
            initialized = true;
        }
    }

    public static String getVersion() {
        return "1.23";
    }
}
