/*
 * Runs a one-tap memory boost screen: it reads clean settings from the launching intent, starts a
 * process clean, plays a boost animation and then shows a result ad card or a rating
 * recommendation. onCreate calls getData, preloads ad data, starts the clean and posts
 * START_CLEAN_ANIM to the handler; when the animation finishes, SHOW_RESULT_VIEW leads to showAd.
 * The clean result is broadcast at most once, either from the clean callback or from onPause,
 * whichever comes first. Close reports measure stay time from mTimeStart, which is set only when
 * an ad card is shown.
 */
package com.alterel.boost.onetap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.alterel.boost.onetap.data.BoostDataManager;
import com.alterel.boost.onetap.data.BoostInterstitialAdProvider;
import com.alterel.boost.onetap.recommend.RecommendManager;
import com.alterel.boost.onetap.utils.IProcessCleanCallback;
import com.alterel.boost.onetap.utils.OnetapCommons;
import com.alterel.boost.onetap.utils.ProcessCleanTool;
import com.alterel.boost.onetap.utils.ProcessUtils;
import com.alterel.boost.onetap.widget.BoostResultAdView;
import com.alterel.boostengine.process.ProcessModel;
import com.cmcm.launcher.app.FixBackPressActivity;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.customitem.CustomItemInfo;
import com.telbenex.launcher.extrascreen.BatteryResultEvent;
import com.telbenex.launcher.extrascreen.boost.BoostAnimController;
import com.telbenex.launcher.monitor.AppStateMonitor;
import com.telbenex.launcher.shortcut.LauncherSettings;
import com.telbenex.launcher.wizard.ProRatingWizardManager;
import com.telbenex.launcher.wizard.RatingWizardManager;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * short cut boost main type.
 */
public class ShortCutBoostActivity extends FixBackPressActivity {
    /**
     * The size-in-MB key is shared by the clean result broadcast and the recommend broadcast.
     */
    private static final String EXTRAS_CLEAN_SIZE_MB = "clean_size_mb";
    private static final String EXTRAS_CLEAN_CURR_PERCENT = "clean_curr_percent";
    private static final String EXTRAS_PRE_PERCENT = "pre_percent";
    private static final String ACTION_CM_ONE_TAP_CLEAN_RESULT = "action_cm_one_tap_clean_result";
    private static final String ACIION_CM_ONE_TAP_SHOW_RECOMMEND = "action_cm_one_tap_show_recommend";
    private static final String EXTRAS_RECOMMEND_TYPE = "recommend_type";
    private static final String EXTRAS_IS_TIMEOUT = "is_timeout";
    private static final String EXTRAS_SEND_RECOMMEND = "send_recommend";
    private static final String EXTRAS_CAN_SHOW_AD = "can_show_ad";
    private static final String EXTRAS_IS_CLICK = "is_click";

    /**
     * Schedules the activity's steps through messages and holds the activity weakly, so a pending
     * delayed message does not keep a destroyed activity alive.
     */
    private static class OnetapHandler extends Handler {
        private static final int START_CLEAN_ANIM = 1;
        private static final int STOP_CLEAN_ANIM = 2;
        private static final int SHOW_RESULT_VIEW = 3;
        private static final int END_RESULT_VIEW = 4;
        private static final int FINISH_ACTIVITY = 5;
        private WeakReference<ShortCutBoostActivity> instanceAct;

        public OnetapHandler(ShortCutBoostActivity act) {
            instanceAct = new WeakReference<ShortCutBoostActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            ShortCutBoostActivity act = instanceAct.get();
            // Drops late messages once the activity is gone or finishing, so a delayed
            // SHOW_RESULT_VIEW after leaving never touches views.
            if (act == null || act.isFinishing()) {
                return;
            }

            switch (msg.what) {
            case START_CLEAN_ANIM:
                act.startCleanAnim();
                break;
            case SHOW_RESULT_VIEW:
                act.showAd();
                break;
            case FINISH_ACTIVITY:
                // The mIsFinishing flag makes repeated back taps run finish only once.
                if (!act.mIsFinishing) {
                    act.mIsFinishing = true;
                    OnetapCommons.cancelActivityTransition(act);
                    act.finish();
                }
                break;
            }
        }
    }

    private float cleanPercent;
    private float cleanMemSize;
    private boolean mIsTimeOut;
    private boolean mIsCleanedMem = false;
    private boolean mIsCleaning = false;
    private boolean mIsSendResult = false;
    private boolean mIsFinishing = false;
    private boolean mSendRecommBroadcast;
    private int mPrePercent = 0;
    private BoostAnimController boostAnimationCtrl;
    /**
     * Freed bytes reported by the clean callback; it stays 0 until then, so a result sent earlier
     * from onPause reports 0 MB.
     */
    private long mCleanMemSizeByte;
    private OnetapHandler mHandler = new OnetapHandler(this);
    private ImageView backView;
    private boolean mCanShowAd;
    private boolean mIsCLick;
    private boolean mIsBoostFinish;
    private BoostResultAdView mResultAdView;
    /**
     * Zero until an ad card is shown, which makes the reported stay time 0 when no card appeared.
     */
    private long mTimeStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.telbenex.launcher.R.layout.activity_boost_result);

        // Must run before the mCanShowAd check, because it loads that flag from the intent.
        getData();

        OnetapCommons.disableHardwareAcceForActivity(this);
        OnetapCommons.cancelActivityTransition(this);

        // Ads need both the intent flag and RecommendManager's approval; the data is preloaded
        // here so it is ready when showAd runs after the animation.
        if (mCanShowAd) {
            mCanShowAd = RecommendManager.getInstance().isShowBoost();

            if (mCanShowAd) {
                BoostDataManager.getInstance().loadDataNewStyle();
                if (BoostInterstitialAdProvider.INSTANCE.shouldShowInterstitialAd()) {
                    BoostInterstitialAdProvider.INSTANCE.loadInterstitialAd();
                }
            }
        }

        mResultAdView = (BoostResultAdView) findViewById(com.telbenex.launcher.R.id.boost_result_view);
        backView = (ImageView) findViewById(com.telbenex.launcher.R.id.boost_back_iv);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon goes through the handler so that it shares the finish-once guard.
                mHandler.sendEmptyMessage(OnetapHandler.FINISH_ACTIVITY);
            }
        });

        // init Onetap
        OnetapCommons.initOnetap(getApplicationContext(),
                "ic_launcher");

        // The clean starts first, and the animation is posted 10 ms later.
        startCleanProcess(mIsCLick);
        mHandler.sendEmptyMessageDelayed(OnetapHandler.START_CLEAN_ANIM, 10);
        UserBehaviorIpcManager.getInstance().report(false,
                "launcher_jiasuqiu", "active", "2", "isnew",
                String.valueOf(LauncherSettings.getInstance().isNewUser() ? 2 : 1), "newstyle",
                "1");
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // Missing extras fall back to defaults: percent and size 0, timeout, can-show-ad and click
        // true, so a bare intent still runs a clean.
        cleanPercent = intent.getFloatExtra("key_clean_memory_percent", 0);
        cleanMemSize = intent.getFloatExtra("key_clean_memory_size", 0);
        mPrePercent = intent.getIntExtra(EXTRAS_PRE_PERCENT, 0);
        mIsTimeOut = intent.getBooleanExtra(EXTRAS_IS_TIMEOUT, true);
        mSendRecommBroadcast = intent.getBooleanExtra(EXTRAS_SEND_RECOMMEND, false);
        mCanShowAd = intent.getBooleanExtra(EXTRAS_CAN_SHOW_AD, true);
        mIsCLick = intent.getBooleanExtra(EXTRAS_IS_CLICK, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Sends the result on the first pause if the clean has not reported yet, so leaving
            // early still produces a broadcast.
            sendCleanResult();
        }
    }

    private void sendCleanResult() {
        // Guard shared by onPause and onCleanResult; only the first caller broadcasts.
        if (mIsSendResult) {
            return;
        }

        mIsSendResult = true;

        Intent intent = new Intent(ACTION_CM_ONE_TAP_CLEAN_RESULT);
        intent.setPackage(OnetapCommons.getGlobalContext().getPackageName());
        // Integer division truncates to whole MB: 5,767,168 bytes gives 5, and anything under 1 MB
        // gives 0.
        intent.putExtra(EXTRAS_CLEAN_SIZE_MB, (int) (mCleanMemSizeByte / (1024 * 1024)));
        int currPer = ProcessUtils.getCurrPercent(mPrePercent, mCleanMemSizeByte);
        intent.putExtra(EXTRAS_CLEAN_CURR_PERCENT, currPer);
        sendBroadcast(intent);

        // jiasuqiu end 内存使用率
        UserBehaviorIpcManager.getInstance().report(false, "launcher_boost_mem_end", "used_num",
                currPer + "", "freed_num",
                mCleanMemSizeByte > 0 ? String.valueOf(mCleanMemSizeByte) : "0");
    }

    @Override
    protected void onDestroy() {
        // Animations are stopped before super.onDestroy; the BatteryResultEvent posted afterwards
        // tells listeners whether the boost animation completed.
        mResultAdView.revmoveAdView();
        if (boostAnimationCtrl != null) {
            boostAnimationCtrl.stopAnimations();
        }
        super.onDestroy();
        // Way "0" marks a close through destruction; onBackPressed reports way "2" with the same
        // stay calculation.
        long stay = mTimeStart > 0 ? (System.currentTimeMillis() - mTimeStart) : 0;

        UserBehaviorIpcManager.getInstance().report(false, "launcher_boost_bigcard_close", "way",
                "0", "stay",
                String.valueOf(stay));
        EventBus.getDefault().post(new BatteryResultEvent(mIsBoostFinish));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        long stay = mTimeStart > 0 ? (System.currentTimeMillis() - mTimeStart) : 0;

        UserBehaviorIpcManager.getInstance().report(false, "launcher_boost_bigcard_close", "way",
                "2", "stay",
                String.valueOf(stay));
    }

    private void startCleanAnim() {
        // Once-only guard, so a repeated START_CLEAN_ANIM does not create a second controller.
        if (mIsCleaning) {
            return;
        }

        mIsCleaning = true;
        View rootView = findViewById(com.telbenex.launcher.R.id.rocket_root);
        boostAnimationCtrl = new BoostAnimController(this, rootView);
        // The animation shows the percent and size passed in the intent, not the bytes the clean
        // actually freed.
        boostAnimationCtrl.setValueRange(cleanPercent, cleanMemSize);
        boostAnimationCtrl.setListener(new BoostAnimController.BoostListener() {
            @Override
            public void boostStarted() {
                // 不处理。
            }

            @Override
            public void boostFinishedForAd() {
                // 不处理
            }

            @Override
            public void boostFinished() {
                // Set before SHOW_RESULT_VIEW is posted, so setAd and the destroy event both see
                // that the boost finished; the result appears 100 ms later.
                mIsBoostFinish = true;
                mHandler.sendEmptyMessageDelayed(OnetapHandler.SHOW_RESULT_VIEW, 100);
            }
        });

        boostAnimationCtrl.startBoost();
    }

    public void showAd() {
        // Rating takes precedence: when a rating should show, neither the interstitial nor the ad
        // card is shown.
        boolean showRateDialog = RatingWizardManager.getInstance().shouldShowRating(mCleanMemSizeByte);
        boolean showAd = !showRateDialog && mCanShowAd;

        if (showAd) {
            // Usage is recorded only when the provider allows an interstitial and showing it
            // succeeds; the time uses elapsedRealtime, and the day and show count (+1) are saved
            // in CommonPrefs.
            if (BoostInterstitialAdProvider.INSTANCE.shouldShowInterstitialAd()
                    && BoostInterstitialAdProvider.INSTANCE.showInterstitialAd()) {
                CommonPrefs.getInstance().setLastInterstitialAdShowTime(SystemClock.elapsedRealtime());

                CommonPrefs.getInstance().setInterstitialAdDay(BoostInterstitialAdProvider.INSTANCE.getDataDay());
                int count = CommonPrefs.getInstance().getInterstitialAdShowCount();
                CommonPrefs.getInstance().setInterstitialAdShowCount(count + 1);
            }

            CustomItemInfo info = BoostDataManager.getInstance()
                    .getPushData();
            BoostDataManager.getInstance().getBitmap(info);
            // The card and its show report appear only when the push data carries a native ad;
            // otherwise nothing is reported on this branch.
            if (info != null && info.nativeAd != null) {
                mResultAdView.setAd(info, mIsBoostFinish);
                mTimeStart = System.currentTimeMillis();
                UserBehaviorIpcManager.getInstance().report(false,
                        "launcher_boost_bigcard_show", "class", "1");
            }
        } else {
            UserBehaviorIpcManager.getInstance().report(false, "launcher_boost_bigcard_show",
                    "class", "0");
        }

        // A recommend broadcast goes out only when a rating was chosen and the intent asked for
        // it, with recommend type 0 and the freed size in MB.
        if (showRateDialog && mSendRecommBroadcast) {
            Intent intent = new Intent(ACIION_CM_ONE_TAP_SHOW_RECOMMEND);
            intent.setPackage(OnetapCommons.getGlobalContext().getPackageName());
            intent.putExtra(EXTRAS_RECOMMEND_TYPE, 0);
            intent.putExtra(EXTRAS_CLEAN_SIZE_MB, (int) (mCleanMemSizeByte / (1024 * 1024)));
            sendBroadcast(intent);

        }
    }

    private void startCleanProcess(final boolean isClick) {
        // With is_timeout false, no clean runs; the monitor records a skipped boost and the freed
        // bytes stay 0.
        if (!mIsTimeOut) {
            AppStateMonitor.getInstance().onBoostSkipped();
            return;
        }

        ProcessCleanTool processCleanTool = new ProcessCleanTool();
        processCleanTool.setCleanCallback(new IProcessCleanCallback() {

            @Override
            public void onScanFinish(List<ProcessModel> scanList) {
                // An empty or null scan marks that no memory was cleaned.
                if (scanList == null || scanList.isEmpty()) {
                    mIsCleanedMem = false;
                }
            }

            @Override
            public void onCleanResult(int count, long memory) {
                // Stores the freed bytes before sendCleanResult so the broadcast carries them,
                // unless onPause has already sent it.
                mCleanMemSizeByte = memory;
                sendCleanResult();

                if (isClick) {
                    // The pro rating wizard is offered only for boosts started by a click.
                    ProRatingWizardManager.getInstance().tryShowWizard(LauncherHolder.getInstance().getLauncher(), 1);
                }
            }
        });

        // Here mIsTimeOut is always true, since the false case returned above.
        mIsCleanedMem = processCleanTool.start(mIsTimeOut);
    }
}
