/*
 * Runs a battery-saving screen that animates a scan over a few installed apps, then fades to a
 * result page that can host an ad. onCreate reads launch-source flags from the Intent, starts the
 * ad loader that fits that source, and either starts the scan (when power saving is on) or goes
 * straight to the result. The scan ends when the power-save callback reports a saved amount or
 * when a timeout fires, whichever comes first; resultShown turns the later one into a no-op.
 * Loader callbacks set adReady and fill the result ad view, and showResultPage and onDestroy
 * report ads that were ready but not shown. onDestroy posts a BatteryResultEvent on EventBus with
 * the scan outcome and the freed amount.
 */
package com.telbenex.launcher.extrascreen.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.adsdk.nativead.NativeAd2;
import com.cmcm.launcher.app.FixBackPressActivity;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cube.CubeConstants;
import com.telbenex.launcher.externals.battery.BatterySavingActivity;
import com.telbenex.launcher.extrascreen.ads.AdDismissedEvent;
import com.telbenex.launcher.extrascreen.ads.AdSchedule;
import com.telbenex.launcher.extrascreen.ads.CleanAdLoader;
import com.telbenex.launcher.extrascreen.ads.F1pAd;
import com.telbenex.launcher.extrascreen.ads.NativeAdLoader;
import com.telbenex.launcher.extrascreen.ads.NoticeBarAd;
import com.telbenex.launcher.extrascreen.ads.ResultAdLoader;
import com.telbenex.launcher.extrascreen.ads.ResultPageAd;
import com.telbenex.launcher.extrascreen.ads.ScanPageReporter;
import com.telbenex.launcher.extrascreen.BatteryResultEvent;
import com.telbenex.launcher.extrascreen.extrapage.view.ResultAdView;
import com.telbenex.launcher.monitor.AppStateMonitor;
import com.telbenex.launcher.util.NotificationCenter;
import com.telbenex.launcher.appstate.LauncherWizardState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Each callback reads its own loader: onAdReady reads nativeAdLoader, onNativeAdReady reads
 * cleanAdLoader and onCardAdReady reads resultAdLoader. Each returns early if its loader was never
 * created for this launch source.
 */
public class BatteryActivity extends FixBackPressActivity
    implements NativeAdLoader.LoadListener, CleanAdLoader.CleanAdCallback, ResultAdLoader.ResultAdCallback {
    /**
     * Static, so every instance shares it. onCreate sets it to 5000 ms on each launch, or 8000 ms
     * for notice bar and locker launches. Both the scan animation length and the timeout read it.
     */
    protected static int scanDuration = 5000;
    private boolean fromExitAppClearGuide;

    private BatteryScanningLayout scanningLayout;
    private View resultLayout;
    private View batteryView;
    private ImageView backButton;
    private TextView titleText;
    private TextView resultText;
    /**
     * The power-save amount divided by 1024, e.g. 2048 saved gives 2.0. It is sent in the
     * BatteryResultEvent from onDestroy.
     */
    private float freedMemory;
    /**
     * Its start value of 0 makes showResultDelayed wait a full scanDuration.
     */
    private long lastShowTime = 0L;
    private boolean showNativeAd = true;
    private boolean fromBatteryNotify = false;
    /**
     * Guards the single handover to the result. Whichever of the power-save callback and
     * timeoutTask sets it first runs showResultDelayed, and the other returns. onDestroy also sets
     * it so that a late callback does nothing, and showResultPage reads it to pick stageCode.
     */
    private boolean resultShown = false;
    private Handler handler = new Handler();
    private boolean usingPowerSaver;
    private CleanAdLoader cleanAdLoader;
    private NativeAdLoader nativeAdLoader;
    private ResultAdLoader resultAdLoader;
    /**
     * startScanAnimation posts this after scanDuration, so the result still appears with the
     * optimized text when the power-save callback has not arrived. onSaved removes it when the
     * callback wins.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!resultShown) {
                resultShown = true;
                showResultDelayed();
                resultText.setText(getResources().getString(R.string.extra_screen_pc_result_optimized));
            }
        }
    };

    private ResultAdView resultAdView;
    /**
     * Set by the scan listener after showResultPage runs. It is passed to ResultAdView.setAd and
     * to the BatteryResultEvent.
     */
    private boolean scanFinished;
    /**
     * For battery-notify launches, this records whether a scan ad exists; when it is false,
     * showResultPage schedules a 3000 ms auto finish. The F1p branch may overwrite it with the
     * result of the cached-ad attempt.
     */
    private boolean stageDone = false;
    private long startTimeMillis = 0L;
    /**
     * Reported in onDestroy for battery-notify launches. It is "1" if showResultPage ran before
     * the result was shown; otherwise it is "2" or "3" depending on elapsed time.
     */
    private String stageCode = "1";
    private boolean adLoading = false;
    /**
     * Set by an ad-ready callback once an ad has been put into resultAdView. It is cleared when
     * the report for a ready ad that the cached path did not show is sent, so that report goes out
     * at most once each time the flag is set.
     */
    private boolean adReady = false;
    private boolean fromNotiBar;
    /**
     * Records whether a cached result ad or notice bar ad was shown; onDestroy reports adReady
     * only when this is false.
     */
    private boolean nativeAdLoaded = false;
    private boolean fromLockerMessage;
    private boolean resultPageAdEnabled = false;//结果页广告总开关(云命令)
    private boolean forceNativeAd;
    private boolean forceF1pNativeAd;

    /**
     * Fades the scan layout out; at the end of the fade it hides the layout and the title, sets
     * the result background and fades the result layout in. It then sends the display reports that
     * match the launch source. showResultPage removes this before posting it, so repeated calls
     * leave only one pending run.
     */
    Runnable showResultRunnable = new Runnable() {
        @Override
        public void run() {
            scanningLayout.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    scanningLayout.setVisibility(View.GONE);
                    titleText.setVisibility(View.GONE);
                    batteryView.setBackgroundColor(Color.parseColor("#4673D1"));
                    resultLayout.setAlpha(0f);
                    resultLayout.setVisibility(View.VISIBLE);
                    resultLayout.animate().alpha(1f).start();
                    //埋点 results页展示
                    UserBehaviorIpcManager.getInstance().report(false, "launcher_resultpage_negativescreen", "display", "1");
                    if (showNativeAd) {
                        F1pAd.reportAction("2", "2");
                    }
                    if (fromBatteryNotify) {
                        ScanPageReporter.reportScanStep("4", "2");
                    }
                    if (fromNotiBar) {
                        NoticeBarAd.reportNoticeBarAction("3", "2");
                    }
                    if (fromLockerMessage) {
                        NoticeBarAd.reportNoticeBarAction("3", "3");
                    }
                }
            }).start();


        }
    };
    /**
     * Declared final, so it is assigned in the instance initializer below. It is registered only
     * when resultPageAdEnabled is on, and it finishes the page on a typeFive notification.
     */
    private final NotificationCenter.NotificationListener cleanListener;
    private Runnable finishTask;

    /**
     * Static, so it reflects the last BatteryActivity to start or stop rather than a single
     * instance. It is read through isActivityVisible.
     */
    private static boolean visible;

    {
        finishTask = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };
        cleanListener = new NotificationCenter.NotificationListener() {
            @Override
            public void onNotify(int id, Object obj, Object ext) {
                if (NotificationCenter.typeFive == id) {
                    finish();
                }

            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntentExtras must run before the branches below, since they all test the flags it
        // sets.
        setContentView(R.layout.activity_battery);
        readIntentExtras();
        resultPageAdEnabled = CloudConfig.getBooleanValue(CubeConstants.baseSlot, "cml_ad_resultpage_num", "landingpage_ad_double", false);
        if(resultPageAdEnabled){
            registerCleanListener();
        }
        // resultAdView is looked up before any loader starts, so ad callbacks always have a view
        // to fill.
        resultLayout = findViewById(R.id.resultLayout);
        resultAdView = (ResultAdView) findViewById(R.id.boost_result_view);
        //进入扫描页
        if (showNativeAd) {
            if (fromExitAppClearGuide) {
                //clean
                EventBus.getDefault().register(this);
                ResultPageAd.showResultAd("2");
                cleanAdLoader = new CleanAdLoader(1);
                cleanAdLoader.setCallback(this);
                cleanAdLoader.loadAd();
            } else {
                //battery
                EventBus.getDefault().register(this);
                F1pAd.requestF1pAd();
                adLoading = true;
                resultAdLoader = new ResultAdLoader(2);
                resultAdLoader.setCallback(this);
                resultAdLoader.loadAd();
            }
        }
        // createIntent sets showNativeAd to false alongside this flag, so on that path this
        // registration is not repeated by the block above.
        if (fromBatteryNotify) {
            EventBus.getDefault().register(this);
            startTimeMillis = System.currentTimeMillis();
            ScanPageReporter.reportScanStep("2", "2");
            ScanPageReporter.reportScanAction("1");
            ScanPageReporter.loadScanAd();
        }

        scanDuration = 5000;
        if (fromNotiBar || fromLockerMessage) {//常驻通知栏广告
            // scanDuration is static, so it is reset to 5000 ms above on every launch before this
            // 8000 ms applies.
            scanDuration = 8000;
            if(fromNotiBar){
                NoticeBarAd.reportNoticeBarAdStep("1", "2");
                NoticeBarAd.reportNoticeBarAction("2", "2");
            }else {
                NoticeBarAd.reportNoticeBarAdStep("1", "3");
                NoticeBarAd.reportNoticeBarAction("2", "3");
            }
            forceNativeAd = CommonPrefs.getInstance().getNoticeBarAdFlag();
            // Both branches create the loader the same way: byte 3 for locker launches and byte 2
            // for notice bar launches. The cycle branch first calls requestChargeAdByType, unless
            // the stored notice bar flag forces the native ad.
            if (AdSchedule.isF1pEnabled()) {//大广告
                adLoading = true;
                if(fromLockerMessage){
                    nativeAdLoader = new NativeAdLoader((byte) 3);
                }else{
                    nativeAdLoader = new NativeAdLoader((byte) 2);
                }
                nativeAdLoader.loadAd();
                nativeAdLoader.setLoadListener(this);
            }else if(AdSchedule.isNoticeBarEnabled()){//周期机制
                  if (!forceNativeAd) {
                      if(fromNotiBar){
                          NoticeBarAd.requestChargeAdByType((byte) 2);
                      }else{
                          NoticeBarAd.requestChargeAdByType((byte) 3);
                      }
                  }
                adLoading = true;
                if(fromLockerMessage){
                    nativeAdLoader = new NativeAdLoader((byte) 3);
                }else{
                    nativeAdLoader = new NativeAdLoader((byte) 2);
                }
                nativeAdLoader.loadAd();
                nativeAdLoader.setLoadListener(this);
            }
        }
        // These views are found here because showResultRunnable, which uses them, is only posted
        // from showResultPage below and runs later on the view's queue.
        scanningLayout = (BatteryScanningLayout) findViewById(R.id.batteryScanningLayout);
        batteryView = findViewById(R.id.battery_view);
        titleText = (TextView) findViewById(R.id.battery_title_tv);
        backButton = (ImageView) findViewById(R.id.battery_back_iv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        resultText = (TextView) findViewById(R.id.battery_result_text);
        usingPowerSaver = AppStateMonitor.getInstance().isPowerSaving();
        // With power saving on, the scan animation runs. Otherwise the result page is shown at
        // once, with the result background and no title.
        if (usingPowerSaver) {
            startBatterySaving();
        } else {
            //No need to optimize
            batteryView.setBackgroundColor(Color.parseColor("#4673D1"));
            titleText.setVisibility(View.GONE);
            showResultPage();
            ScanPageReporter.startScan("launcher_battery");
        }
        if (fromBatteryNotify) {
            ScanPageReporter.reportScanStep("3", "2");
        }
    }

    /**
     * Removing the task before posting restarts the 3000 ms countdown on each call instead of
     * queueing several finishes. Each AdDismissedEvent also calls this.
     */
    private void scheduleFinish() {
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, 3000);
    }

    /**
     * A null Intent keeps the field defaults: the native ad is shown and every source flag stays
     * false.
     */
    private void readIntentExtras() {
        Intent data = getIntent();
        if (data == null) {
            return;
        }
        showNativeAd = data.getBooleanExtra("key_extra_show_native_ad", true);
        fromBatteryNotify = data.getBooleanExtra("key_extra_from_battery_notify", false);
        fromNotiBar = data.getBooleanExtra("from_noti_bar", false);
        fromLockerMessage = data.getBooleanExtra("key_extra_from_locker_message", false);
        fromExitAppClearGuide = data.getBooleanExtra("from_exit_app_clear_guide", false);
        // Notice bar and locker launches use nativeAdLoader instead, so the result-page native ad
        // path is turned off for them.
        if (fromNotiBar || fromLockerMessage) {
            showNativeAd = false;
        }
    }

    /**
     * With no usable package names there is nothing to animate, so the result is shown directly
     * and no power-save work is started.
     */
    private void startBatterySaving() {
        List<String> list = getInstalledPackageNames();
        if (list.isEmpty()) {
            showResultPage();
        } else {
            startScanAnimation(list);
            BatterySavingActivity.finishOptimize(LauncherApplication.getInstance(), new AppStateMonitor.PowerSaveCallback() {
                @Override
                public void onSaved(long saved) {
                    // This is computed before the resultShown check, so the amount is recorded
                    // even when the timeout has already shown the result.
                    freedMemory = 1.0f * saved / 1024.0f;
                    if(resultShown){
                        return;
                    }
                    resultShown = true;
                    handler.removeCallbacks(timeoutTask);
                    showResultDelayed();
                    AppStateMonitor.getInstance().setOptimized(true);
                    // A positive amount shows the optimized text; zero or less shows the
                    // battery-life-extended text.
                    if (saved > 0) {
                        resultText.setText(getResources().getString(R.string.extra_screen_pc_result_optimized));
                    } else {
                        resultText.setText(getResources().getString(R.string.extra_screen_battery_life_extend));
                    }
                }
            });
        }
    }

    /**
     * The listener calls showResultPage when the layout's scan finishes. The timeout is posted
     * with the same scanDuration as the animation.
     */
    private void startScanAnimation(@NonNull List<String> list) {
        scanningLayout.setDuration(scanDuration);
        scanningLayout.startScan(list);
        scanningLayout.setScanListener(new ScanListener() {
            @Override
            public void onScanFinished() {
                showResultPage();
                scanFinished = true;
            }
        });
        handler.postDelayed(timeoutTask, scanDuration);
    }

    /**
     * Works out the delay before the layout shows its result. A lastShowTime of 0 gives
     * scanDuration. If lastShowTime is within scanDuration of now, the delay is the gap itself,
     * e.g. 2000 ms ago with a 5000 ms duration gives 2000. Otherwise the delay is 0.
     */
    private void showResultDelayed() {
        long cur = System.currentTimeMillis();
        long duration;
        if (Math.abs(cur - lastShowTime) < scanDuration || lastShowTime <= 0) {
            if (lastShowTime <= 0) {
                duration = scanDuration;
            } else {
                duration = Math.abs(cur - lastShowTime);
            }
        } else {
            duration = 0;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanningLayout.showResult();
            }
        }, duration);
    }

    /**
     * Called when there are no packages, when power saving is off, and from the scan listener. For
     * each launch source it shows the result, tries a cached ad, and reports a ready ad that was
     * not shown.
     */
    private void showResultPage() {
        scanningLayout.removeCallbacks(showResultRunnable);
        scanningLayout.post(showResultRunnable);
        if (fromBatteryNotify) {
            ScanPageReporter.reportScanAction("9");
            stageDone = ScanPageReporter.hasScanAd();
            if (!stageDone) {
                scheduleFinish();
            }
            // The delta is measured when this method runs; e.g. 4000 ms after onCreate gives "3",
            // and 2500 ms gives "2".
            long deltaTime = System.currentTimeMillis() - startTimeMillis;
            if (resultShown) {
                stageCode = (deltaTime > 3000) ? "3" : "2";
            } else {
                stageCode = "1";
            }
        }
        if (showNativeAd) {
            if (fromExitAppClearGuide) {//退出应用清理提示
                // Both branches try the cached result ad and report a ready but unshown ad in the
                // same way. Only the disabled branch clears resultAdView when the cached ad was
                // shown.
                if(resultPageAdEnabled){
                    nativeAdLoaded = ResultPageAd.showCachedResultAd("1");
                    if (!nativeAdLoaded && adReady) {
                        adReady = false;
                        CleanAdLoader.reportCleanAction("1", "1");
                    }
                }else {
                    nativeAdLoaded = ResultPageAd.showCachedResultAd("1");
                    if (!nativeAdLoaded) {
                        if (adReady) {
                            adReady = false;
                            CleanAdLoader.reportCleanAction("1", "1");
                        }
                    } else {
                        resultAdView.clearAd();
                    }
                }
            } else {//f1p
                // The assignment sits inside the condition. When forceF1pNativeAd is true, the
                // cached F1p ad is not tried and stageDone keeps its value. A ready ad is reported
                // when the cached ad was not shown.
                if (forceF1pNativeAd || !(stageDone = F1pAd.showCachedF1pAd(adLoading))) {
                    if (adReady) {
                        F1pAd.reportAction("3", "2");
                    }
                }
            }
        }
        if (fromNotiBar || fromLockerMessage) {
            if (fromNotiBar){
                NoticeBarAd.reportNoticeBarAdStep("3", "2");
            }else {
                NoticeBarAd.reportNoticeBarAdStep("3", "3");
            }
            // As in the clean branch, the two paths differ only in clearing resultAdView after a
            // notice bar ad is shown while the switch is off. forceNativeAd skips the notice bar
            // request entirely.
            if (resultPageAdEnabled) {
                if (forceNativeAd || !(nativeAdLoaded = NoticeBarAd.requestNoticeBarAd())) {
                    com.cmcm.launcher.utils.logging.Logger2.debug("BatteryActivity", "isLoadNativeAdSuccess..." + adReady);
                    if (adReady) {
                        adReady = false;
                        if(fromNotiBar){
                            NoticeBarAd.reportNoticeBarAction("4", "2");
                        }else {
                            NoticeBarAd.reportNoticeBarAction("4", "3");
                        }
                    }
                }
            } else {
                if (forceNativeAd || !(nativeAdLoaded = NoticeBarAd.requestNoticeBarAd())) {
                    com.cmcm.launcher.utils.logging.Logger2.debug("BatteryActivity", "isLoadNativeAdSuccess..." + adReady);
                    if (adReady) {
                        adReady = false;

                        if(fromNotiBar){
                            NoticeBarAd.reportNoticeBarAction("4", "2");
                        }else {
                            NoticeBarAd.reportNoticeBarAction("4", "3");
                        }
                    }
                } else {
                    resultAdView.clearAd();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the stored notice bar flag that onCreate read, so a later launch starts with it
        // false unless it is set again.
        if (fromNotiBar || fromLockerMessage) {
            if (AdSchedule.isNoticeBarEnabled() && CommonPrefs.getInstance().getNoticeBarAdFlag()) {
                CommonPrefs.getInstance().setNoticeBarAdFlag(false);
            }
            if (adReady && !nativeAdLoaded) {
                com.cmcm.launcher.utils.logging.Logger2.debug("BatteryActivity", "isLoadNativeAdSuccess...上报" + adReady);
                adReady = false;
                if(fromNotiBar){
                    NoticeBarAd.reportNoticeBarAction("4", "2");
                }else{
                    NoticeBarAd.reportNoticeBarAction("4", "3");
                }
            }
        }
        if (showNativeAd) {
            if (CommonPrefs.getInstance().getNativeAdFlag()) {
                CommonPrefs.getInstance().setNativeAdFlag(false);
            }
        }
        // Stops the fade and drops any pending showResultRunnable before the ad view is cleared
        // and the loader is destroyed.
        scanningLayout.animate().cancel();
        scanningLayout.removeCallbacks(showResultRunnable);
        resultAdView.clearAd();
        if (resultAdLoader != null){
            resultAdLoader.destroy();
            resultAdLoader = null;
        }
        super.onDestroy();
        scanningLayout.release();
        // Posted after super.onDestroy with scanFinished and freedMemory, so listeners learn
        // whether the scan completed and what was saved.
        BatteryResultEvent batteryResultEvent = new BatteryResultEvent(scanFinished);
        batteryResultEvent.setFreedMemory(freedMemory);
        EventBus.getDefault().post(batteryResultEvent);
        // Setting resultShown makes a late power-save callback return early.
        // removeCallbacksAndMessages(null) also drops any pending showResult and finish posts.
        resultShown = true;
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacksAndMessages(null);
        AppStateMonitor.getInstance().setOptimized(false);
        if (fromBatteryNotify) {
            ScanPageReporter.stopScan();
            EventBus.getDefault().unregister(this);
            // The time elapsed since onCreate and the wizard state ("0" if done, "1" if not) go
            // into one report together with stageCode.
            String ctime = String.valueOf(System.currentTimeMillis() - startTimeMillis);
            String ctype = LauncherWizardState.getInstance().isDone() ? "0" : "1";
            UserBehaviorIpcManager.getInstance().report(false, "launcher_notice_action", "click", "1", "ctype", ctype, "ctime", ctime, "stage", stageCode);
        }
        if (showNativeAd) {
            EventBus.getDefault().unregister(this);
        }
        if(resultPageAdEnabled){
            unregisterCleanListener();
        }
        handler.removeCallbacks(finishTask);
    }

    /**
     * Restarts the 3000 ms auto finish each time an ad is dismissed.
     */
    @Subscribe
    public void onEvent(AdDismissedEvent event) {
        scheduleFinish();
    }

    /**
     * Skipped once the page is finishing. The ad is shown only when showNativeAd is on, and
     * scanFinished tells the view whether the scan has already ended.
     */
    @Override
    public void onCardAdReady() {
        if (resultAdLoader == null || isFinishing()) {
            return;
        }
        NativeAd2 nativeAd = resultAdLoader.getAd();
        if (nativeAd != null && showNativeAd) {
            adReady = true;
            //广告展示
            UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad", "scene", "2", "action", "3");
            resultAdView.setAd(nativeAd, scanFinished);
        }
    }

    /**
     * Returns up to 8 package names in random order from the installed list, skipping null
     * entries, empty names and this app's own package. A null list gives an empty result.
     */
    private List<String> getInstalledPackageNames() {
        List<String> packageNames = new ArrayList<>();
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            Collections.shuffle(packages);
            for (PackageInfo packageInfo : packages) {
                if (packageInfo != null && !TextUtils.isEmpty(packageInfo.packageName) && !TextUtils.equals(getPackageName(), packageInfo.packageName)) {
                    packageNames.add(packageInfo.packageName);
                    if (packageNames.size() >= 8) {
                        break;
                    }
                }
            }
        }
        return packageNames;
    }

    /**
     * Builds the battery-notify launch, which turns off the result-page native ad so that onCreate
     * follows the scan-ad path.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, BatteryActivity.class);
        intent.putExtra("key_extra_show_native_ad", false);
        intent.putExtra("key_extra_from_battery_notify", true);
        return intent;
    }

    private void registerCleanListener(){
        NotificationCenter.getInstance().addListener(NotificationCenter.typeFive,cleanListener);
    }

    private void unregisterCleanListener(){
        NotificationCenter.getInstance().removeListener(NotificationCenter.typeFive,cleanListener);
    }

    /**
     * True between onStart and onStop of the most recent instance.
     */
    public static boolean isActivityVisible() {
        return visible;
    }

    @Override
    protected void onStart() {
        super.onStart();
        visible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        visible = false;
    }

    /**
     * Only notice bar and locker launches place this ad; for other sources a loaded ad is left
     * unused.
     */
    @Override
    public void onAdReady() {
        if (nativeAdLoader == null || isFinishing()) {
            return;
        }
        NativeAd2 nativeAd = nativeAdLoader.getAd();
        if (nativeAd != null) {
            if (fromNotiBar||fromLockerMessage) {
                com.cmcm.launcher.utils.logging.Logger2.debug("BatteryActivity", "常驻通知栏广告回调监听....onLoadedAd");
                adReady = true;
                //广告展示
                UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad", "scene", "4", "action", "3");
                resultAdView.setAd(nativeAd, scanFinished);
            }
        }
    }

    @Override
    public void onNativeAdReady() {
        if (cleanAdLoader == null || isFinishing()) {
            return;
        }
        NativeAd2 nativeAd = cleanAdLoader.getAd("2");
        if (nativeAd != null && showNativeAd) {
            adReady = true;
            resultAdView.setAd(nativeAd, scanFinished);
        }
    }
    /**
     * Returns true when the result page ad switch is off.
     */
    @Override
    protected boolean isBackgroundFinish() {
        return !resultPageAdEnabled;
    }

}
