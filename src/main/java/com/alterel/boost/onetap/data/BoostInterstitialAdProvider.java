/*
 * Loads and shows the boost scene's interstitial ad through InterstitialAdHelper under one
 * placement id. It checks a user ad-disable setting and cloud config limits. loadInterstitialAd
 * registers reporting callbacks and requests an ad, and showInterstitialAd shows it once the
 * helper reports it ready. On the first ProCheckResultEvent with a nonzero result, onMessage
 * starts an hourly timer that loads in the background while the new boost style and the cloud
 * switch are both on. shouldShowInterstitialAd combines the switch, a minimum gap since the last
 * show, a daily count cap and a minimum time since install. The enum's single constant acts as the
 * shared instance.
 */
package com.alterel.boost.onetap.data;

import android.os.SystemClock;

import com.alterel.boost.onetap.utils.OnetapCommons;
import com.cmcm.adsdk.interstitial.InterstitialAdCallBack;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.ad.InterstitialAdHelper;
import com.telbenex.launcher.business.TimedWifiTask;
import com.telbenex.launcher.business.event.ProCheckResultEvent;
import com.telbenex.launcher.util.BrandUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public enum BoostInterstitialAdProvider {

    INSTANCE;
    public static final String TAG = "BoostInterstitialAdProvider";

    /**
     * 3,600,000 ms between timer runs.
     */
    private static final long LOAD_AD_PERIOD = 60 * 60 * 1000; // 1 hour
    private static final long LOAD_AD_BEGIN_TIME = 8L;
    private static final long LOAD_AD_END_TIME = 23L;

    private static final String BOOST_POSTID = "YOUR_BOOST_INTERSTITIAL_POSID";

    private TimedWifiTask mLoadADTimer;

    private boolean mIsLoading = false;

    public boolean loadInterstitialAd() {
        //去广告
        boolean disable = AdSettings.getInstance().isAdDisabled();
        // Loads only when ads are not disabled and the cloud switch is on. The return value says
        // whether a load was requested, not whether an ad arrived.
        if (!disable && shouldLoadAd()) {
            //注册回调
            InterstitialAdHelper.getInstance()
                    .setCallBack(BOOST_POSTID, new InterstitialAdCallBack() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdLoadFailed(int i) {
                        }

                        @Override
                        public void onAdDisplayed() {
                            UserBehaviorIpcManager.getInstance().report(false,
                                    "launcher_cleanspeed_resultpage_ad", "scene", "1",
                                    "action", "1");
                        }

                        @Override
                        public void onAdDismissed() {
                        }

                        @Override
                        public void onAdClicked() {
                            UserBehaviorIpcManager.getInstance().report(false,
                                    "launcher_cleanspeed_resultpage_ad", "scene", "1",
                                    "action", "2");

                        }
                    });
            InterstitialAdHelper.getInstance().loadAd(BOOST_POSTID);

            return true;
        }
        return false;
    }

    public boolean showInterstitialAd() {
        //去广告
        boolean disable = AdSettings.getInstance().isAdDisabled();
        boolean ready = InterstitialAdHelper.getInstance().isReady(BOOST_POSTID);
        // Shows only when ads are not removed and the helper already holds a ready ad. Returns
        // whether showAd was called.
        if (!disable && ready) {
            InterstitialAdHelper.getInstance().showAd(BOOST_POSTID);
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ProCheckResultEvent event) {
        int newVal = event.getResult();
        if (newVal != 0) {
            // Starts the timer with a 180,000 ms (3 minute) first delay. A zero result starts
            // nothing.
            INSTANCE.startLoadADTimer(180000);
        }

        // Unregistering makes this run once.
        EventBus.getDefault().unregister(this);
    }


    public void startLoadADTimer(long delayTime) {
        if (mLoadADTimer == null) {
            // Built once and reused. Each tick re-checks the style flag and the cloud switch, so
            // it loads only while both are on.
            mLoadADTimer = new TimedWifiTask(new Runnable() {

                @Override
                public void run() {
                    if (!mIsLoading) {
                        if (OnetapCommons.isNewBoostADStyle() && shouldLoadAd()) {
                            loadInterstitialAd();
                        }
                    }
                }
            }, delayTime, LOAD_AD_PERIOD, LOAD_AD_BEGIN_TIME, LOAD_AD_END_TIME,
                    TAG);
        }
        mLoadADTimer.start();
    }

    /**
     * Cloud config switch for loading the booster interstitial ad.
     *
     * @return
     */
    public boolean shouldLoadAd() {
        // Defaults to false when the config has no value, so the ad stays off unless enabled.
        return CloudConfig.getBoolean(6, "booster_interstitial", "switch", false);
    }

    /**
     * Whether the booster interstitial ad may be shown now, based on the cloud
     * config switch, show interval, daily show limit and time since install.
     *
     * @return
     */
    public boolean shouldShowInterstitialAd() {
        // Both values are minutes and default to 0, which disables the gap check and the
        // install-age check.
        int interval = CloudConfig.getInt(6, "booster_interstitial",
                "interval", 0);
        int firstStart = CloudConfig.getInt(6, "booster_interstitial",
                "first_start", 0);

        boolean uStart = shouldLoadAd();
        if (!uStart) {
            return false;
        }

        // Compared against SystemClock.elapsedRealtime. A negative difference skips the gap check
        // instead of blocking. Example: interval 30 gives 1,800,000 ms, so a show 600,000 ms ago
        // returns false.
        long lastShowTime = CommonPrefs.getInstance().getLastShowTime();
        long sinceLastShow = SystemClock.elapsedRealtime() - lastShowTime;
        if (sinceLastShow >= 0 && sinceLastShow < interval * 60 * 1000) {

            return false;
        }

        if (isMaxShowTimes()) {
            return false;
        }

        // Example: first_start 60 needs getInstallDuration of at least 3,600,000 ms.
        return (BrandUtils.getInstallDuration() >= firstStart * 60 * 1000);
    }

    private boolean isMaxShowTimes() {
        // Defaults to 100 shows per day.
        int maxTimes = CloudConfig.getInt(6, "booster_interstitial",
                "max_times", 100);
        // Clears the stored count when the stored show day differs from today's day of month. Only
        // the count is written here, so the stored day is left as it was.
        if (CommonPrefs.getInstance().getShowDay() != getDataDay()) {
            CommonPrefs.getInstance().setShowCount(0);
        }

        return (CommonPrefs.getInstance().getShowCount() >= maxTimes);
    }

    public int getDataDay() {
        // Returns today's day of month, 1 to 31, in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        return Integer.parseInt(sdf.format(Calendar.getInstance().getTime()));
    }
}
