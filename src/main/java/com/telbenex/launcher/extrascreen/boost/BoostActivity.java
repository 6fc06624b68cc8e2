/*
 * Shows the boost result screen. It reads launch flags from the intent, then starts one of several
 * ad loaders depending on where the screen was opened from: the exit-app guide, the notification
 * bar, the boost notification, or the default path. It plays a BoostAnimController animation. When
 * one-tap is enabled, it also runs a ProcessCleanTool whose freed memory feeds the animation
 * ratio. The ad-ready callbacks and the animation listener share the adShown, adLoaded and
 * boostFinished flags, which decide which ad is shown or reported once the boost ends. onDestroy
 * resets one-shot preference switches, releases the loaders, posts a BatteryResultEvent and undoes
 * the registrations made in onCreate.
 */
package com.telbenex.launcher.extrascreen.boost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.alterel.boost.onetap.utils.IProcessCleanCallback;
import com.alterel.boost.onetap.utils.OnetapCommons;
import com.alterel.boost.onetap.utils.ProcessCleanTool;
import com.alterel.boost.onetap.utils.ProcessUtils;
import com.alterel.boostengine.process.ProcessModel;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.cmcm.launcher.app.FixBackPressActivity;
import com.cmcm.launcher.utils.logging.Logger2;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.monitor.AppStateMonitor;
import com.telbenex.launcher.cube.CubeConstants;
import com.telbenex.launcher.extrascreen.BatteryResultEvent;
import com.telbenex.launcher.extrascreen.ads.AdDismissedEvent;
import com.telbenex.launcher.extrascreen.ads.CleanAdLoader;
import com.telbenex.launcher.extrascreen.ads.F1pAd;
import com.telbenex.launcher.extrascreen.ads.NativeAdLoader;
import com.telbenex.launcher.extrascreen.ads.NoticeBarAd;
import com.telbenex.launcher.extrascreen.ads.ResultAdLoader;
import com.telbenex.launcher.extrascreen.ads.ResultPageAd;
import com.telbenex.launcher.extrascreen.ads.AdSchedule;
import com.telbenex.launcher.extrascreen.ads.ScanPageReporter;
import com.telbenex.launcher.extrascreen.extrapage.view.ResultAdView;
import com.telbenex.launcher.util.NotificationCenter;
import com.telbenex.launcher.appstate.LauncherWizardState;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 加速结果页
 */
public class BoostActivity extends FixBackPressActivity
        implements NativeAdLoader.LoadListener, CleanAdLoader.CleanAdCallback,
        ResultAdLoader.ResultAdCallback {

    /**
     * Defaults to true when there is no intent, but readIntent overrides it and always forces it
     * to false for notification-bar launches.
     */
    private boolean showNativeAd = true;
    private boolean fromBoostNotify = false;
    /**
     * Set to true by onAdReady, onNativeAdReady or onCardAdReady once a native ad is placed into
     * resultView. It is cleared again whenever the loss of that ad is reported, so each shown ad
     * is reported at most once.
     */
    private boolean adShown = false;
    private boolean adShownNotified = false;

    /**
     * Chooses between the full boost, which runs a real process clean, and the simple
     * animation-only boost in startBoost.
     */
    private boolean onetapEnabled;
    private BoostAnimController animController;
    /**
     * Comes from the intent and goes to animController.setValueRange. It is overwritten with 0
     * when one-tap is disabled.
     */
    private float memoryPercent;
    private float memorySize;
    private boolean fromNew;
    private ProcessCleanTool cleanTool;
    /**
     * Freed memory in whole megabytes, written by the clean callback and handed to the animation
     * as its ratio.
     */
    private int cleanedMb;

    private ResultAdLoader adLoader;
    private NativeAdLoader rocketAdLoader;
    private CleanAdLoader cardAdLoader;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     * postFinish uses it for delayed finishes, and onDestroy clears it.
     */
    private Handler handler = new Handler();
    /**
     * Assigned only for boost-notification launches. onDestroy subtracts it from the current time
     * to report how long the screen stayed open.
     */
    private long startTime = 0;
    private ImageView backButton;
    private boolean fromNotiBar;
    private boolean adSwitchOn;
    /**
     * Set when the animation reports boostFinished. It is passed to resultView.setAd and to the
     * BatteryResultEvent posted in onDestroy.
     */
    private boolean boostFinished;
    private boolean fromExitGuide;
    /**
     * True once a loader has been started in onCreate. It is handed to F1pAd.showCachedF1pAd after
     * the boost.
     */
    private boolean adRequested = false;
    private ResultAdView resultView;
    private boolean f1pAdSwitchOn;

    private boolean adLoaded = false; // 加载成功的广告
    private boolean adResultPageEnabled = false; // 打开新结果页
    /**
     * Static, so it is shared by every instance. onStart sets it and onStop clears it, which means
     * the most recent lifecycle call decides what isVisible returns.
     */
    private static boolean sVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost);

        // Must run first, because every branch below reads the flags it sets.
        readIntent();

        // Cloud switch, defaulting to false. When on, the screen listens for a NotificationCenter
        // signal that finishes it, isBackgroundFinish returns false, and the post-boost branches
        // keep the native ad instead of clearing it.
        adResultPageEnabled = CloudConfig.getBooleanConfig(CubeConstants.baseSlot,
                "cml_ad_resultpage_num", "landingpage_ad_double", false);

        if (adResultPageEnabled) {
            registerBoostReceiver();
        }

        // Notification-bar launches never reach this block, because readIntent forced showNativeAd
        // to false. The exit-guide path uses a CleanAdLoader, whose ad onNativeAdReady reads. The
        // other path uses a ResultAdLoader, whose ad onCardAdReady reads.
        if (showNativeAd) {
            if (fromExitGuide) {
                EventBus.getDefault().register(this);
                ResultPageAd.showResultAd("1");
                cardAdLoader = new CleanAdLoader(1);
                cardAdLoader.setCallback(this);
                cardAdLoader.loadAd();
            } else {
                EventBus.getDefault().register(this);
                F1pAd.showF1pAd();

                adRequested = true;
                adLoader = new ResultAdLoader(1);
                adLoader.setCallback(this);
                adLoader.loadAd();
            }
        }

        if (fromNotiBar) {
            // 来自通知栏
            NoticeBarAd.reportNoticeBarAction("2", "1");
            NoticeBarAd.reportNoticeBarAdStep("1", "1");
            // Read once here and consulted again in boostFinishedForAd. onDestroy turns the stored
            // switch off afterwards.
            adSwitchOn = CommonPrefs.getInstance().isBoostAdSwitchOn();
            if (AdSchedule.isF1pEnabled()) {
                adRequested = true;
                rocketAdLoader = new NativeAdLoader((byte) 1);
                rocketAdLoader.loadAd();
                rocketAdLoader.setLoadListener(this);
            } else {
                // When neither schedule is enabled, no loader is created. rocketAdLoader then
                // stays null, so onAdReady returns early.
                if (AdSchedule.isNoticeBarEnabled()) {
                    if (!adSwitchOn) {
                        NoticeBarAd.requestChargeAdByType((byte) 1);
                    }

                    adRequested = true;
                    rocketAdLoader = new NativeAdLoader((byte) 1);
                    rocketAdLoader.loadAd();
                    rocketAdLoader.setLoadListener(this);
                }
            }
        }

        if (fromBoostNotify) {
            // The start of the interval that onDestroy reports as ctime.
            startTime = System.currentTimeMillis();
            EventBus.getDefault().register(this);
            ScanPageReporter.reportScanStep("2", "1");
            ScanPageReporter.reportScanAction("1");
            ScanPageReporter.loadScanAd();
        }

        resultView = (ResultAdView) findViewById(R.id.boost_result_view);

        View rocketRoot = findViewById(R.id.rocket_root);
        backButton = (ImageView) findViewById(R.id.boost_back_iv);
        backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        // Built before the one-tap branch, so the clean callback below can reach it.
        animController = new BoostAnimController(this, rocketRoot, fromNotiBar);

        onetapEnabled = AppStateMonitor.getInstance().isOnetapEnabled();
        // Without one-tap, no clean runs. The monitor state is reset and the animation range
        // starts from 0 percent.
        if (!onetapEnabled) {
            AppStateMonitor.getInstance().resetState();
            memoryPercent = 0;
        } else {
            OnetapCommons.initOnetap(LauncherApplication.getInstance(), "");
            cleanTool = new ProcessCleanTool();
            cleanTool.setCleanCallback(new IProcessCleanCallback() {

                @Override
                public void onScanFinish(List<ProcessModel> list) {
                }

                @Override
                public void onCleanResult(int result, long memory) {
                    // Combines the percent the monitor last recorded with the bytes just freed.
                    int currPercent = ProcessUtils.getCurrPercent(
                            AppStateMonitor.getInstance().getCleanPercent(), memory);

                    // Integer division truncates. For example, 5,767,168 freed bytes give
                    // 5,767,168 / 1,048,576 = 5.5, which becomes 5 MB, and anything under
                    // 1,048,576 bytes becomes 0.
                    cleanedMb = (int) (memory / (1 * 1024 * 1024));

                    // A clean that freed less than 1 MB leaves the monitor and the animation ratio
                    // unchanged.
                    if (cleanedMb > 0) {
                        AppStateMonitor.getInstance().setCleanPercent(currPercent);
                        AppStateMonitor.getInstance().setBoostActive(true);

                        if (animController != null) {
                            animController.setRatio(cleanedMb);
                        }
                    }
                }
            });
            // Cleaning starts before the value range and the listener are set up. Its result
            // arrives through the callback above.
            cleanTool.start(onetapEnabled);
        }

        // Uses the intent values, or 0 percent when one-tap is disabled.
        animController.setValueRange(memoryPercent, memorySize);
        animController.setListener(new BoostAnimController.BoostListener() {

            @Override
            public void boostStarted() {
            }

            @Override
            public void boostFinished() {
                // Later ad callbacks pass this flag to resultView.setAd, and onDestroy sends it in
                // BatteryResultEvent.
                boostFinished = true;

                UserBehaviorIpcManager.getInstance().report(false,
                        "launcher_resultpage_negativescreen", "display", "1");

                if (showNativeAd) {
                    F1pAd.reportAction("2", "1");
                }

                if (fromBoostNotify) {
                    ScanPageReporter.reportScanStep("4", "1");
                }
                if (fromNotiBar) {
                    // 来自通知栏
                    NoticeBarAd.reportNoticeBarAction("3", "1");
                }
            }

            @Override
            public void boostFinishedForAd() {
                // If no scan ad is available, the screen closes itself 3 seconds later. Otherwise
                // an AdDismissedEvent triggers the same delayed finish.
                if (fromBoostNotify) {
                    ScanPageReporter.reportScanAction("9");
                    adShownNotified = ScanPageReporter.hasScanAd();
                    if (!adShownNotified) {
                        postFinish();
                    }
                }

                if (showNativeAd) {
                    if (fromExitGuide) {
                        if (adResultPageEnabled) {
                            // With the result-page switch on, a successful cached ad leaves the
                            // native ad in resultView. Only a failure with a shown native ad is
                            // reported.
                            adLoaded = ResultPageAd.showCachedResultAd("1");
                            if (!adLoaded && adShown) {
                                adShown = false;
                                CleanAdLoader.reportCleanAction("1", "1");
                            }
                        } else {
                            adLoaded = ResultPageAd.showCachedResultAd("1");
                            if (!adLoaded) {
                                if (adShown) {
                                    adShown = false;
                                    CleanAdLoader.reportCleanAction("1", "1");
                                }
                            } else {
                                // The cached result ad replaced the native one, so the native ad
                                // is removed.
                                resultView.clearAd();
                            }
                        }

                    } else {
                        // When f1pAdSwitchOn is true, the || short-circuits and showCachedF1pAd is
                        // not called. Either way, a native ad that was shown gets reported.
                        if (f1pAdSwitchOn || !F1pAd.showCachedF1pAd(adRequested)) {
                            if (adShown) {
                                F1pAd.reportAction("3", "1");
                            }
                        }
                    }

                }

                if (fromNotiBar) {
                    // 来自通知栏
                    NoticeBarAd.reportNoticeBarAdStep("3", "1");

                    // A stored switch that is on means no notice-bar ad is requested. Any shown
                    // native ad is then reported and its flag cleared.
                    if (adResultPageEnabled) {
                        if (!adSwitchOn) {
                            adLoaded = NoticeBarAd.requestNoticeBarAd();
                            if (!adLoaded) {
                                if (adShown) {
                                    adShown = false;
                                    NoticeBarAd.reportNoticeBarAction("4", "1");
                                }
                            }
                        } else {
                            if (adShown) {
                                adShown = false;
                                NoticeBarAd.reportNoticeBarAction("4", "1");
                            }
                        }
                    } else {
                        if (!adSwitchOn) {// 未开关闭
                            adLoaded = NoticeBarAd.requestNoticeBarAd();
                            if (!adLoaded) {
                                if (adShown) {
                                    adShown = false;
                                    NoticeBarAd.reportNoticeBarAction("4", "1");
                                }
                            } else {
                                // 广告加载成功,直接移除原生
                                resultView.clearAd();
                            }
                        } else {
                            if (adShown) {
                                adShown = false;
                                NoticeBarAd.reportNoticeBarAction("4", "1");
                            }
                        }
                    }
                }
            }
        });
        // Called only after the listener is attached, so boostFinished and boostFinishedForAd
        // reach the code above.
        startBoost();

        if (fromBoostNotify) {
            // 统计动画开始：
            ScanPageReporter.reportScanStep("3", "1");
        }
    }

    /**
     * The one-tap path animates the real clean. The simple path plays the animation and starts the
     * scan reporter instead.
     */
    private void startBoost() {
        if (onetapEnabled) {
            animController.startBoost();
        } else {
            animController.startSimpleBoost();
            ScanPageReporter.startScan("launcher_boost");
        }
    }

    /**
     * Removing the pending runnable first means repeated calls never stack. The activity finishes
     * 3000 ms after the last call.
     */
    private void postFinish() {
        handler.removeCallbacks(finishRunnable);
        handler.postDelayed(finishRunnable, 3000);
    }

    private void readIntent() {
        Intent intent = getIntent();
        // With no intent, every flag keeps its field default: the native ad is shown and no source
        // flag is set.
        if (intent == null) {
            return;
        }

        showNativeAd = intent.getBooleanExtra(KEY_EXTRA_SHOW_NATIVE_AD, true);
        fromBoostNotify = intent.getBooleanExtra(KEY_EXTRA_FROM_BOOST_NOTIFY, false);
        memoryPercent = intent.getFloatExtra(KEY_CLEAN_MEMORY_PERCENT, 0);
        memorySize = intent.getFloatExtra(KEY_CLEAN_MEMORY_SIZE, 0);
        fromNew = intent.getBooleanExtra(KEY_FROM_NEW, false);
        fromNotiBar = intent.getBooleanExtra(KEY_FROM_NOTIBAR, false);
        fromExitGuide = intent.getBooleanExtra(KEY_FROM_EXITAPP_CLEAN, false);

        // The notification-bar flag wins even over an explicit show-native-ad extra.
        if (fromNotiBar) {
            showNativeAd = false;
        }
    }

    /**
     * Runs the teardown in sequence: it resets the switches, releases the ads and loaders, posts
     * the result event, stops the animations, and then undoes the registrations.
     */
    @Override
    protected void onDestroy() {
        if (fromNotiBar) {
            // 来自通知栏
            if (AdSchedule.isNoticeBarEnabled()) {
                // The stored switch is turned off on exit, so the onCreate read sees false on the
                // next notification-bar launch unless it is set again.
                if (CommonPrefs.getInstance().isBoostAdSwitchOn()) {
                    CommonPrefs.getInstance().setBoostAdSwitchOn(false);
                }
            }

            // 有广告展示，还没来得及上曝光就退出了
            if (adShown && !adLoaded) {
                Logger2.debug("BoostActivity", "isLoadNativeAdSuccess...上报" + adShown);
                adShown = false;
                NoticeBarAd.reportNoticeBarAction("4", "1");
            }
        }

        if (showNativeAd) {
            // 一次性
            if (CommonPrefs.getInstance().isCardAdSwitchOn()) {
                CommonPrefs.getInstance().setCardAdSwitchOn(false);
            }
        }

        resultView.clearAd();

        if (adLoader != null) {
            adLoader.destroy();
        }

        if (rocketAdLoader != null) {
            rocketAdLoader.destroy();
        }

        // Read before stopAnimations below, so the event carries the value the animation was
        // heading to.
        float value = animController.getTargetValue();
        BatteryResultEvent event = new BatteryResultEvent(boostFinished);
        event.setValue(value);
        EventBus.getDefault().post(event);

        if (animController != null) {
            animController.stopAnimations();
        }
        if (cleanTool != null) {
            // Detaching the callback keeps a late clean result from updating this destroyed
            // screen's animation.
            cleanTool.setCleanCallback(null);
        }
        AppStateMonitor.getInstance().setBoostActive(false);

        if (fromBoostNotify) {
            EventBus.getDefault().unregister(this);
            ScanPageReporter.stopScan();

            long currtime = System.currentTimeMillis();
            long ctime = currtime - startTime;
            String strCtime = String.valueOf(ctime);
            String strCtype = LauncherWizardState.getInstance().isDone() ? "0" : "1";
            // The stage splits at 3000 ms. For example, a screen closed after 4500 ms reports "2",
            // and one closed after 1200 ms reports "1".
            String strStage = ctime > 3000 ? "2" : "1";
            UserBehaviorIpcManager.getInstance().report(false, "launcher_notice_action",
                    "click", "0", "ctype", strCtype, "ctime", strCtime, "stage", strStage);
        }

        if (showNativeAd) {
            // Pairs with the registration in onCreate's showNativeAd block.
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
        // Unregisters only when onCreate registered, because both depend on the same cloud switch.
        if (adResultPageEnabled) {
            unregisterBoostReceiver();
        }
        // Drops any finish still pending from postFinish.
        handler.removeCallbacks(finishRunnable);
    }

    @Subscribe
    public void onEvent(AdDismissedEvent event) {
        // The activity finishes 3 seconds after an ad is dismissed, rather than at once.
        postFinish();
    }

    /**
     * A single shared instance, so postFinish and onDestroy can cancel it by identity with
     * removeCallbacks.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    private static final String KEY_EXTRA_SHOW_NATIVE_AD = "key_extra_show_native_ad";
    private static final String KEY_EXTRA_FROM_BOOST_NOTIFY = "key_extra_from_boost_notify";
    private final static String KEY_CLEAN_MEMORY_PERCENT = "key_clean_memory_percent";
    private final static String KEY_CLEAN_MEMORY_SIZE = "key_clean_memory_size";
    private final static String KEY_FROM_NEW = "key_from_new";

    private static final String KEY_FROM_NOTIBAR = "from_noti_bar";

    private static final String KEY_FROM_EXITAPP_CLEAN = "from_exit_app_clear_guide";

    /**
     * Builds the boost-notification launch. The native ad is off and startTime timing is on, and
     * every other flag keeps its readIntent default.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, BoostActivity.class);
        intent.putExtra(KEY_EXTRA_SHOW_NATIVE_AD, false);
        intent.putExtra(KEY_EXTRA_FROM_BOOST_NOTIFY, true);
        return intent;
    }

    private void registerBoostReceiver() {
        NotificationCenter.getInstance().addListener(NotificationCenter.typeFive,
                notificationListener);
    }

    private void unregisterBoostReceiver() {
        NotificationCenter.getInstance().removeListener(NotificationCenter.typeFive,
                notificationListener);
    }

    private final NotificationCenter.NotificationListener notificationListener =
            new NotificationCenter.NotificationListener() {

        @Override
        public void onNotify(int type, Object data, Object extra) {
            // Only the typeFive notification finishes the screen. Other types are ignored.
            if (NotificationCenter.typeFive == type) {
                finish();
            }
        }
    };

    @Override
    public void onAdReady() {
        // Ignores callbacks after the loader is gone or the activity is finishing, so no ad is
        // attached to a closing screen.
        if (rocketAdLoader == null || isFinishing()) {
            return;
        }

        NativeAd2 ad = rocketAdLoader.getAd();
        // The ad is used only for notification-bar launches. boostFinished tells resultView
        // whether the animation has already ended.
        if (ad != null && fromNotiBar) {
            // 广告加载完成
            adShown = true;

            UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad",
                    "scene", "4", "action", "3");
            resultView.setAd(ad, boostFinished);
        }
    }

    @Override
    public void onNativeAdReady() {
        if (cardAdLoader == null || isFinishing()) {
            return;
        }

        // Reads the cached ad of the CleanAdLoader created on the exit-guide path.
        NativeAd2 ad = cardAdLoader.getAd("1");
        if (ad != null && showNativeAd) {
            adShown = true;

            UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad",
                    "scene", "5", "action", "3");
            resultView.setAd(ad, boostFinished);
        }
    }

    @Override
    protected boolean isBackgroundFinish() {
        // The value is the inverse of the cloud result-page switch read in onCreate.
        return !adResultPageEnabled;
    }

    @Override
    public void onCardAdReady() {
        // The same guard as onAdReady, applied to the ResultAdLoader of the default path.
        if (adLoader == null || isFinishing()) {
            return;
        }

        NativeAd2 ad = adLoader.getAd();
        if (ad != null && showNativeAd) {
            // 广告加载完成
            adShown = true;

            UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad",
                    "scene", "2", "action", "3");
            resultView.setAd(ad, boostFinished);
        }
    }

    /**
     * Returns true while any instance is between onStart and onStop.
     */
    public static boolean isVisible() {
        return sVisible;
    }

    @Override
    protected void onStart() {
        super.onStart();
        sVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        sVisible = false;
    }
}
