/*
 * Loads, gates and shows the launcher's start-page interstitial ad, and reports each step to
 * user-behavior analytics. Callers get the single shared instance, ask for a load through
 * requestAd or loadAd, and later call tryShowAd with a scene number. An ad is shown only when the
 * ad manager reports it ready and the cloud-configured count and interval limits allow it.
 * tryShowAd stores the scene and placement flag in fields that InterstitialCallback reads when the
 * SDK later reports a display or a click, so those reports describe the most recent show attempt.
 * After a display on API levels above KitKat, the callback starts loading the next ad right away.
 */
package com.telbenex.launcher.insertpage;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.alterel.util.CommonUtils;
import com.cmcm.adsdk.interstitial.InterstitialAdManager;
import com.cmcm.adsdk.util.ActivityInterstitialAdCallBack;
import com.cmcm.launcher.utils.logging.Logger2;
import com.google.android.gms.ads.MobileAds;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorManager;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.business.StartPageInterstitialAdManager;
import com.telbenex.launcher.business.event.ProCheckResultEvent;
import com.telbenex.launcher.cube.CubeConstants;
import com.telbenex.launcher.insertpage.model.ConstellationRequestPolicy;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Launcher加载插屏广告的类
 *
 */
public class StartPageAdLoader {
    private static final String TAG = "InterstitialAdLoader";

    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static StartPageAdLoader instance = null;
    /**
     * Created lazily by the first loadAd call and then reused. It is null until then, and
     * isAdReady and tryShowAd treat that as not ready.
     */
    private InterstitialAdManager interstitialAd;
    // 当前展示广告的场景
    private int scene;
    /**
     * Placement flag of the latest tryShowAd call. The callback reads it only for scene 5003; each
     * InterstitialCallback keeps its own flag, captured at load time.
     */
    private boolean isAltPlacement;
    /**
     * Ad type cached when an ad finishes loading. It starts as "0", which is also what
     * getAdTypeForReport sends for actions other than "6" and "7".
     */
    private String cacheAdType = "0";

    private StartPageAdLoader() {
    }

    /**
     * Returns the single instance and creates it on first use; the method is synchronized, so the
     * inner block runs with the class lock already held.
     */
    public static synchronized StartPageAdLoader getInstance() {
        if (instance == null) {
            synchronized(StartPageAdLoader.class){
                if (instance == null) {
                    instance = new StartPageAdLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the main thread. A non-zero result starts TimerAdService, and the loader then
     * unregisters itself, so it handles at most one such event per registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
             public void onMessage(ProCheckResultEvent e) {
             if (e.getResult() != 0) {
                 TimerAdService.start();
             }

            EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true only when the manager exists and reports ready. Otherwise it calls requestAd,
     * which may itself be blocked, and still returns false, so a caller learns of readiness only
     * on a later call.
     */
    public boolean isAdReady() {
        Logger2.debug(TAG, "Ad isAdReady ?");
        if (interstitialAd != null) {
            if (interstitialAd.isReady()) {
                Logger2.debug(TAG, "Ad isAdReady......true");
                return true;
            } else {
                requestAd();
            }
        } else {
            requestAd();
        }
        return false;
    }

    /**
     * Does nothing under the EU flow. Otherwise it reports a mediation request with status "0":
     * business ID "2" for the alternate placement, "1" otherwise. Only when no manager exists yet
     * does it create one and initialize MobileAds with the app volume set to 0. It then starts a
     * load.
     */
    public void loadAd(boolean isAltPlacement) {
        if (CommonUtils.isEuropeUnionFlow(LauncherHolder.getInstance().getLauncher())) {
            // 欧盟流程下不加载插屏广告
            return;
        }
        if (isAltPlacement) {
            reportMediation("2", "0");
        } else {
            reportMediation("1", "0");
        }

        if (interstitialAd == null) {
            interstitialAd = new StartPageInterstitialAdManager(LauncherApplication.getInstance(), "YOUR_PLACEMENT_ID");
            MobileAds.initialize(LauncherApplication.getAppContext(), "ca-app-pub-0000000000000000~0000000000");
            MobileAds.setAppVolume(0);
        }

        // Every load replaces the previous callback, so load and display reports use the placement
        // flag of the most recent load.
        interstitialAd.setInterstitialCallBack(new InterstitialCallback(isAltPlacement));
        interstitialAd.loadAd();
    }

    /**
     * Same as tryShowAd with the alternate placement flag set to false.
     */
    public boolean showAd(int scene) {
        return tryShowAd(scene, false);
    }

    /**
     * True when the manager's cached ad type starts with "fb". False when there is no manager or
     * the type is null or empty.
     */
    public boolean isCacheAdFacebook(){
        if(interstitialAd!=null && !TextUtils.isEmpty(interstitialAd.getCacheAdType())){
            return interstitialAd.getCacheAdType().startsWith("fb");
        }
        return false;
    }

    /**
     * Shows the ad only if four checks pass: a manager exists, it is ready, the show count is
     * under the limit, and the configured interval has passed since the last show.
     * isShowCountAllowed runs on every call and may first reset an expired count. On success the
     * method raises the count, stores the show time and returns true. On failure it reports step
     * "13", plus "19" when the ad was not ready.
     */
    public boolean tryShowAd(int scene, boolean isAltPlacement) {
        reportStep("11");
        // Stored before any check, so the callback's display and click reports use this scene and
        // flag.
        this.scene = scene;
        this.isAltPlacement = isAltPlacement;
        boolean interstitialReady = false;
        if (interstitialAd != null) {
            interstitialReady = interstitialAd.isReady();
            Logger2.logRemote("InsertData","adType："+interstitialAd.getCacheAdType());
        }
        boolean showByCount = isShowCountAllowed();
        // Example: with a 30-minute interval the gap must be at least 1,800,000 ms. With the
        // default of 0 this holds unless the stored time lies in the future.
        boolean showByTime = (System.currentTimeMillis() - CommonPrefs.getInstance().getStartPageAdLastShowTime()) >= getShowIntervalMillis();
        if (interstitialAd != null && showByCount && interstitialReady && showByTime) {
            interstitialAd.showAd();
            Logger2.logRemote("InsertData", "展示广告成功-->showByCount-->" + showByCount + "-->isReady-->" + interstitialReady + "-->isTime-->" + showByTime);
            CommonPrefs.getInstance().increaseStartPageAdShowCount();
            CommonPrefs.getInstance().updateStartPageAdLastShowTime();
            return true;
        } else {
            Logger2.logRemote("InsertData", "广告展示失败");
            reportStep("13");
            if(!interstitialReady){
                Logger2.logRemote("InsertData", "广告展示失败原因-广告没有准备好");
                reportStep("19");
            }
        }
        return false;
    }

    /**
     * 请求加载插屏广告
     */
    public void requestAd() {
        // Skips loading when start-page ads are disabled or the request policy refuses. It reports
        // step "3" in both cases, plus "6" for a policy refusal. Otherwise it reports "2" and
        // loads the primary placement.
        boolean isInPolicy = ConstellationRequestPolicy.isRequestAllowed();
        if (AdSettings.getInstance().isStartPageAdDisabled() || !isInPolicy) {
            reportStep("3");
            if (!isInPolicy) {
                reportStep("6");
            }
            return;
        }
        reportStep("2");
        loadAd(false);
    }

    /**
     * 依据次数来展示Ad
     */
    public boolean isShowCountAllowed() {
        // When the stored count window has expired, the window date is renewed and the count reset
        // to zero before the comparison.
        if (CommonPrefs.getInstance().isStartPageAdCountExpired()) {
            CommonPrefs.getInstance().updateStartPageAdCountDate();
            CommonPrefs.getInstance().resetStartPageAdShowCount();
        }
        // Example: with the default limit of 10, a stored count of 9 allows a show and a count of
        // 10 does not.
        if (CommonPrefs.getInstance().getStartPageAdShowCount() < getShowCountLimit()) {
            return true;
        }
        return false;
    }

    public int getShowCountLimit() {
        // The default of 10 applies when the cloud config has no value for this rule.
        int configValue = 10;
        configValue = CloudConfig.getIntValue(Integer.valueOf(CubeConstants.stepSlot), //所属组
                "launcher_startpage", //场景ID
                "startpage_times",     //规则ID
                configValue);                   //默认值
        return configValue;
    }

    /**
     * 展示广告最小间隔，单位是毫秒
     */
    public long getShowIntervalMillis() {
        // A default of 0 means there is no minimum gap between shows.
        int configureValue = 0;
        configureValue = CloudConfig.getIntValue(Integer.valueOf(CubeConstants.stepSlot), //所属组
                "launcher_startpage", //场景ID
                "startpage_interval",     //规则ID
                configureValue);
        // Converts minutes to milliseconds in int arithmetic before widening to long; 30 becomes
        // 1,800,000.
        return configureValue * 60 * 1000;
    }

    /**
     * These scene predicates let the callback pick a stage result code: 4003 to 4005 give "1",
     * 4001 and 4002 give "2", 4006 gives "3", 4007 gives "4", and 5003 gives "5" or "6" depending
     * on the placement flag.
     */
    private boolean isScene4001Or4002() {
        return scene == 4001 ||
                scene == 4002;
    }

    private boolean isScene4006(){
        return scene == 4006;
    }

    private boolean isScene4003To4005() {
        return scene == 4003 ||
                scene == 4004 ||
                scene == 4005;
    }

    private boolean isScene4007() {
        return scene == 4007;
    }

    private boolean isScene5003() {
        return scene == 5003;
    }

    /**
     * Cloud-configured value that defaults to 10 when unset.
     */
    public int getTimerInterval() {
        return CloudConfig.getIntValue(Integer.valueOf(CubeConstants.stepSlot), //所属组
                "launcher_startpage", //场景ID
                "startpage_timer_interval",     //规则ID
                10);
    }

    /**
     * Receives SDK events for one load. Its own isAltPlacement comes from the loadAd call that
     * created it, while scene and the outer flag come from the latest tryShowAd call.
     */
    public class InterstitialCallback implements ActivityInterstitialAdCallBack {
        private boolean isAltPlacement = false;

        public InterstitialCallback(boolean isAltPlacement) {
            this.isAltPlacement = isAltPlacement;
        }

        /**
         * Reports mediation status "2"; step "10" is reported only for the primary placement.
         */
        @Override
        public void onAdLoadFailed(int errorcode) {
            if (isAltPlacement) {
                reportMediation("2", "2");
            } else {
                reportMediation("1", "2");
                reportStep("10");
            }
        }

        @Override
        public void onAdDismissed() {
        }

        /**
         * Reports status "3", plus step "12" for the primary placement. It then sends stage "6"
         * with a result code chosen by scene; scenes outside the checked numbers send no stage
         * report.
         */
        @Override
        public void onAdDisplayed() {
            if (isAltPlacement) {
                reportMediation("2", "3");
            } else {
                reportMediation("1", "3");
                reportStep("12");
            }

            if (isScene4003To4005()) {
                reportStage("6", "1");
            } else if (isScene4001Or4002()) {
                reportStage("6", "2");
            } else if (isScene4006()) {
                reportStage("6", "3");
            } else if(isScene4007()){
                reportStage("6", "4");
            } else if (isScene5003()) {
                reportStage("6", StartPageAdLoader.this.isAltPlacement ? "6" : "5");
            }

            // Above KitKat, the next load for the primary placement starts right after a display.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                loadAd(false);
            }
        }

        /**
         * Updates the cached ad type before reporting, so later display and click stage reports
         * carry the type of this loaded ad.
         */
        @Override
        public void onAdLoaded() {
            updateCacheAdType();

            if (isAltPlacement) {
                reportMediation("2", "1");
            } else {
                reportMediation("1", "1");
                reportStep("9");
            }
        }

        /**
         * Reports stage "7" using the same scene-to-result mapping as onAdDisplayed.
         */
        @Override
        public void onAdClicked() {
            Logger2.debug(TAG, "Onclick.........");
            if (isScene4003To4005()) {
                reportStage("7", "1");
            } else if (isScene4001Or4002()) {
                reportStage("7", "2");
            } else if (isScene4006()) {
                reportStage("7", "3");
            } else if (isScene4007()) {
                reportStage("7", "4");
            } else if (isScene5003()) {
                reportStage("7", StartPageAdLoader.this.isAltPlacement ? "6" : "5");
            }
        }

        /**
         * Gives the SDK whatever activity LauncherHolder reports as current at the time of the
         * call.
         */
        @Override
        public Activity getActivity() {
            return LauncherHolder.getInstance().getCurrentActivity();
        }
    }

    /**
     * 上报点击/展示数据
     */
    public void reportStage(String action, String result) {
        // Stage reports always use result code 0.
        reportResult(0, action, result);
    }

    /**
     * Sends an error code with action and stage both set to "none", so the adtype field is "0".
     */
    public void reportResultCode(int errorcode) {
        reportResult(errorcode, "none", "none");
    }

    /**
     * The third argument is sent under the key "stage", and the "adtype" key gets
     * getAdTypeForReport(action). The time is hour and minute without zero padding, so 9:05
     * becomes "9:5".
     */
    public void reportResult(int errorcode, String action, String adtype) {
        String time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + Calendar.getInstance().get(Calendar.MINUTE);
        UserBehaviorManager.getInstance(LauncherApplication.getAppContext()).report(true, "launcher_startpage_ad",
                "result", String.valueOf(errorcode), "action", action, "stage", adtype, "showtime", time,"adtype",getAdTypeForReport(action));
    }

    /**
     * Only actions "6" and "7", the ones onAdDisplayed and onAdClicked send, carry the cached ad
     * type; every other action reports "0".
     */
    private String getAdTypeForReport(String action){
        if("6".equals(action) || "7".equals(action)){
            return cacheAdType;
        }else{
            return "0";
        }
    }

    /**
     * Takes the manager's current cached type, which may be null or empty. With no manager, the
     * previous value stays.
     */
    private void updateCacheAdType(){
        if(interstitialAd==null){
            return;
        }
        if(!"0".equals(cacheAdType)){
            cacheAdType = "0";
        }
        cacheAdType = interstitialAd.getCacheAdType();
    }

    /**
     * Each report carries the placement business ID and a status: "0" from loadAd, and "1", "2" or
     * "3" from the callback's loaded, failed and displayed events.
     */
    void reportMediation(String businessID, String status) {
        UserBehaviorManager.getInstance(LauncherApplication.getAppContext()).report(false, "launcher_startpage_request_mediation_ad", "request", businessID, "result", status);
    }

    /**
     * Sends a single step code to the launcher_startpage_ad2 event.
     */
    void reportStep(String s) {
        UserBehaviorManager.getInstance(LauncherApplication.getAppContext()).report(true, "launcher_startpage_ad2", "step", s);
    }
}
