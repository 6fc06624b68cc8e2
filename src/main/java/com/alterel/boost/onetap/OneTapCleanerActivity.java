/*
 * Runs a one-tap memory clean behind a transparent full-screen overlay, animating a ring over the
 * tapped shortcut's icon, then shows a result popup or guide and finishes. onCreate reads the
 * shortcut bounds from the intent, positions the icon view, starts the process clean and posts
 * START_CLEAN_ANIM to the handler. startCleanAnim pops the ring in and spins it; the clean
 * callback later posts STOP_CLEAN_ANIM, and stopCleanAnim decelerates the spin to a whole turn
 * while counting the percent down. After a short delay, SHOW_RESULT_VIEW triggers
 * showLauncherResultView. All message steps run through one weakly held handler, and
 * FINISH_ACTIVITY can arrive from several places but finishes only once.
 */
package com.alterel.boost.onetap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.alterel.boost.onetap.data.BoostDataManager;
import com.alterel.boost.onetap.recommend.RecommendData;
import com.alterel.boost.onetap.recommend.RecommendManager;
import com.alterel.boost.onetap.utils.IProcessCleanCallback;
import com.alterel.boost.onetap.utils.OnetapAnimUtils;
import com.alterel.boost.onetap.utils.OnetapCommons;
import com.alterel.boost.onetap.utils.ProcessCleanTool;
import com.alterel.boost.onetap.utils.ProcessUtils;
import com.alterel.boost.onetap.utils.SizeUtil;
import com.alterel.boost.onetap.widget.OnetapAnimTextView;
import com.alterel.boost.onetap.widget.OnetapIconView;
import com.alterel.boost.onetap.widget.OnetapResultView;
import com.alterel.boostengine.process.ProcessModel;
import com.cmcm.launcher.app.FixBackPressActivity;
import com.cmcm.launcher.utils.DisplayUtils;
import com.google.android.collect.Maps;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.DensityScaler;
import com.telbenex.launcher.monitor.AppStateMonitor;
import com.telbenex.launcher.wizard.AfterCleanSettingDefaultGuideActivity;
import com.telbenex.launcher.wizard.ProRatingWizardManager;
import com.telbenex.launcher.wizard.RatingWizardManager;
import com.telbenex.launcher.wizard.WizardHelper;
import com.welrovan.dialer.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class OneTapCleanerActivity extends FixBackPressActivity implements View.OnClickListener {

    /**
     * Intent extra keys read by parseIntent; only EXTRAS_ICON_POS is required, and each of the
     * others has a default.
     */
    private static final String EXTRAS_ICON_POS = "icon_pos";
    private static final String EXTRAS_PRE_PERCENT = "pre_percent";
    private static final String EXTRAS_IS_TIMEOUT = "is_timeout";
    private static final String EXTRAS_SEND_RECOMMEND = "send_recommend";
    private static final String EXTRAS_IS_SMALL_APP_ICON = "is_small_app_icon";
    /**
     * Static, so each launch overwrites it and the value stays visible outside this instance after
     * it finishes.
     */
    public static boolean mUseSmallIcon = false;
    /**
     * Animation timings in milliseconds: POP_DURATION scales the ring in or out, START_DURATION is
     * the least spin time before stopping, and STOP_DORATION is the deceleration time.
     */
    private static final long POP_DURATION = 200;
    private static final long START_DURATION = 1500;
    private static final long STOP_DORATION = 2000;
    private static final String EXTRAS_IS_CLICK = "is_click";
    private static final String EXTRAS_CAN_SHOW_AD = "can_show_ad";

    /**
     * Each key is an ARGB color, and each value is a half-open percent range [first, second); the
     * ranges run from -1 to 101 without gaps.
     */
    private static final Map<Integer, Pair<Integer, Integer>> COLOR_RANGE = Maps.newHashMap();

    static {
        COLOR_RANGE.put(0xFF1CBB00, Pair.create(-1, 80));
        COLOR_RANGE.put(0xFFFF9000, Pair.create(80, 90));
        COLOR_RANGE.put(0xFFFF1919, Pair.create(90, 101));
    }

    /**
     * Same table, and this is the one getColorByPercent searches.
     */
    private static final Map<Integer, Pair<Integer, Integer>> CM_APP_COLOR_RANGE = Maps.newHashMap();

    static {
        CM_APP_COLOR_RANGE.put(0xFF1CBB00, Pair.create(-1, 80));
        CM_APP_COLOR_RANGE.put(0xFFFF9000, Pair.create(80, 90));
        CM_APP_COLOR_RANGE.put(0xFFFF1919, Pair.create(90, 101));
    }

    private View mRootView = null;
    private Rect mShortcutRect = null;
    /**
     * Every animation phase change and finish request goes through this handler, so they all run
     * on the main thread in posted order.
     */
    private OnetapHandler mHandler = new OnetapHandler(this);

    private OnetapIconView mBoostIconView;
    private OnetapAnimTextView mBoostAnimatorView;
    private OnetapResultView mResultView;

    private boolean mEnableShowResult = false;
    private boolean mStatusbarTransparent = false; // 4.4以上沉浸式状态栏
    private ValueAnimator mAnimator;

    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private boolean mEnableClick = false;
    private boolean mIsClickRecomm = false;
    private RecommendData mRecommendData;
    private long mCleanSize = 0L;
    /**
     * Set on the first repeat of the spinning animator; stopCleanAnim keeps rescheduling itself
     * until this is true.
     */
    private boolean isShowAnimatorFinish = false;
    /**
     * Guards startCleanAnim so the pop-in and spin start at most once.
     */
    private boolean mIsCleaning = false;
    /**
     * Memory-used percent passed in by the caller; the animation starts from it, and
     * ProcessUtils.getCurrPercent derives the post-clean value from it.
     */
    private int mPrePercent = 0;
    /**
     * True, the default, means a real process clean runs; false skips the clean and stops the
     * animation immediately with a size of zero.
     */
    private boolean mIsTimeOut = true;
    private boolean mCanShowAd;

    /**
     * Top-left margin of the enlarged icon view, computed in fixViewsPosition and handed to the
     * animation view.
     */
    private int[] mIconLocation;

    private boolean mIsCLick;
    private boolean mIsFirstClick;
    /**
     * Percent reported by sendCleanResult; it starts as mPrePercent and becomes the target percent
     * once stopCleanAnim runs.
     */
    private int mAfterCleanPercent = 0;
    private boolean mIsCleanedMem = false;
    /**
     * Set by the first FINISH_ACTIVITY message, so later ones from onPause, clicks or the result
     * flow are ignored.
     */
    private boolean mIsFinishing = false;
    /**
     * Makes sendCleanResult fire once, whether onPause or the stop animation calls it first.
     */
    private boolean mIsSendResult = false;
    private boolean mSendRecommBroadcast = false;
    /**
     * Broadcast actions and extras, all restricted to this app's package through setPackage.
     */
    private static final String ACIION_CM_ONE_TAP_SHOW_RECOMMEND = "action_cm_one_tap_show_recommend";
    private static final String EXTRAS_RECOMMEND_TYPE = "recommend_type";
    private static final String EXTRAS_CLEAN_SIZE_MB = "clean_size_mb";
    private static final String ACTION_CM_ONE_TAP_CLEAN_RESULT = "action_cm_one_tap_clean_result";
    private static final String EXTRAS_CLEAN_CURR_PERCENT = "clean_curr_percent";

    /**
     * Phase passed to the animation view's setData: show during pop-in, start while spinning, stop
     * while decelerating.
     */
    public enum Mode {
        show,
        start,
        stop
    }

    /**
     * Holds the activity through a WeakReference, so delayed messages don't keep a destroyed
     * activity reachable. Codes 1 to 5 follow the order of the flow: start spin, stop spin, show
     * result, dismiss result, finish.
     */
    private static class OnetapHandler extends Handler {
        // consts
        private static final int START_CLEAN_ANIM = 1;
        private static final int STOP_CLEAN_ANIM = 2;
        private static final int SHOW_RESULT_VIEW = 3;
        private static final int END_RESULT_VIEW = 4;
        private static final int FINISH_ACTIVITY = 5;

        // instance
        private WeakReference<OneTapCleanerActivity> instanceAct;

        public OnetapHandler(OneTapCleanerActivity activity) {
            instanceAct = new WeakReference<OneTapCleanerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OneTapCleanerActivity instance = instanceAct.get();
            // Drops any message once the activity is gone or finishing, so late delayed posts
            // can't touch released views.
            if (null == instance || instance.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case START_CLEAN_ANIM:
                    instance.startCleanAnim();
                    // With no clean run, mCleanSize is still 0 here, so the stop phase is queued
                    // right after the spin starts.
                    if (!instance.mIsTimeOut) {
                        instance.stopCleanAnim(instance.mCleanSize, false);
                    }
                    break;
                case STOP_CLEAN_ANIM:
                    // arg1 of 0 maps to isAppRam true; both posts shown here set arg1 to 1.
                    instance.stopCleanAnim((Long) msg.obj, msg.arg1 == 0);
                    break;
                case SHOW_RESULT_VIEW:
                    instance.showLauncherResultView();
                    break;
                case END_RESULT_VIEW:
                    instance.endResultView();
                    break;
                case FINISH_ACTIVITY:
                    // Several paths send FINISH_ACTIVITY, and this flag makes finish run a single
                    // time.
                    if (!instance.mIsFinishing) {
                        instance.mIsFinishing = true;
                        OnetapCommons.cancelActivityTransition(instance);
                        instance.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and no-title feature must be applied before super.onCreate and setContentView,
        // or the window is already set up without them.
        this.setTheme(R.style.cm_onetap_transparent);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Without valid shortcut bounds there is nowhere to place the icon, so the activity closes
        // before inflating anything.
        if (!parseIntent()) {
            finish();
            return;
        }
        OnetapCommons.disableHardwareAcceForActivity(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        mRootView = inflater.inflate(R.layout.cm_onetap_activity_onetap_clean, null);
        doStatusbarTransparent();
        LauncherApplication app = LauncherApplication.getInstance();
        Context appContext = app.getApplicationContext();
        mScreenWidth = DisplayUtils.getPixelWidth(appContext);
        mScreenHeight = DisplayUtils.getPixelHeight(appContext);
        // Forces the root to the full physical pixel size when it is known, so the overlay
        // coordinates match the screen coordinates of the shortcut rect.
        if (mScreenWidth > 0 && mScreenHeight > 0) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mScreenWidth, mScreenHeight);
            setContentView(mRootView, params);
        } else {
            setContentView(mRootView);
        }

        OnetapCommons.cancelActivityTransition(this);
        initViews();
        fixViewsPosition();

        // An intent that disallows ads wins; otherwise RecommendManager decides, and boost data is
        // preloaded only when ads remain allowed.
        if (mCanShowAd) {
            mCanShowAd = RecommendManager.getInstance().isShowBoost();
            if (mCanShowAd) {
                BoostDataManager.getInstance().loadData();
            }
        }
        // The clean starts before the first animation message, which waits 10 ms so the views are
        // laid out before animating.
        startCleanProcess();
        mHandler.sendEmptyMessageDelayed(OnetapHandler.START_CLEAN_ANIM, 10);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void doStatusbarTransparent() {
        // On KitKat and later, the translucent bars let the layout start at the screen top;
        // fixViewsPosition reads this flag to skip the status-bar correction.
        mStatusbarTransparent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (mStatusbarTransparent) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Returns true only when icon_pos is an int array of exactly four values, taken as left, top,
     * right and bottom. A missing, null or wrong-length array returns false and leaves every other
     * field at its default.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        if (null == intent) {
            return false;
        }
        if (!intent.hasExtra(EXTRAS_ICON_POS)) {
            return false;
        }
        int[] posArr = intent.getIntArrayExtra(EXTRAS_ICON_POS);
        if (null != posArr) {
            if (4 == posArr.length) {
                mShortcutRect = new Rect(posArr[0], posArr[1], posArr[2], posArr[3]);
                mPrePercent = intent.getIntExtra(EXTRAS_PRE_PERCENT, 0);
                mIsTimeOut = intent.getBooleanExtra(EXTRAS_IS_TIMEOUT, true);
                mSendRecommBroadcast = intent.getBooleanExtra(EXTRAS_SEND_RECOMMEND, false);
                mUseSmallIcon = intent.getBooleanExtra(EXTRAS_IS_SMALL_APP_ICON, false);
                mCanShowAd = intent.getBooleanExtra(EXTRAS_CAN_SHOW_AD, true);
                mIsCLick = intent.getBooleanExtra(EXTRAS_IS_CLICK, true);
                if (OnetapCommons.IS_DEBUG) {
                    OnetapCommons.logcat("mPrePercent=" + mPrePercent
                            + " & mIsTimeOut=" + mIsTimeOut
                            + " & mSendRecommendBroadcast=" + mSendRecommBroadcast
                            + " & mUseSmallIcon=" + mUseSmallIcon);
                }
                return true;
            }
        }
        return false;
    }

    private void initViews() {
        mBoostIconView = (OnetapIconView) mRootView.findViewById(R.id.cm_onetap_clean_view);
        mBoostAnimatorView = (OnetapAnimTextView) mRootView
                .findViewById(R.id.cm_onetap_animtext);
        mResultView = (OnetapResultView) mRootView.findViewById(R.id.cm_onetap_result_view);
        mResultView.setOnClickListener(this);
    }

    private void fixViewsPosition() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBoostIconView
                .getLayoutParams();
        Context context = LauncherApplication.getInstance();
        Resources resources = context.getResources();
        resources.getDimensionPixelSize(R.dimen.cm_onetap_icon_size);
        // The icon view is enlarged to c times the icon width and centered on the shortcut.
        // Example: shortcut width 100 and c 1.6 give size 160 and sub 30, so the view's left edge
        // sits 30 px left of the shortcut.
        float shortcutW = (mShortcutRect.right - mShortcutRect.left);
        float iconW = shortcutW;
        if (mUseSmallIcon) {
            iconW = resources.getDimensionPixelSize(R.dimen.cm_onetap_icon_small_size);
        }
        float c = 1.6f;
        // Screens with a density scale below 1 get a larger factor of 2.0.
        if (DensityScaler.getInstance().getScale() < 1f) {
            c = 200f / 100f;
        }
        int size = (int) (c * iconW + 0.5f);
        if (mShortcutRect != null) {
            layoutParams.height = layoutParams.width = size;
            int sub = (int) ((layoutParams.width - shortcutW) / 2f);
            // Without translucent bars the content starts below the status bar, so the
            // screen-space rect is shifted up by the bar height to land in content coordinates.
            if (!mStatusbarTransparent) {
                mShortcutRect.top -= DisplayUtils.getStatusBarHeight(context);
                mShortcutRect.bottom -= DisplayUtils.getStatusBarHeight(context);
            }
            int pos[] = new int[2];
            pos[0] = mShortcutRect.left - sub;
            pos[1] = mShortcutRect.top - sub;
            mIconLocation = pos;
            layoutParams.leftMargin = mIconLocation[0];
            layoutParams.topMargin = mIconLocation[1];
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mBoostIconView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 在加速过程中屏蔽返回键
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Returning before super means the base class never sees the back key, so back does
            // nothing while this activity shows.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, for example leaving for another screen, ends the flow: the result so far is
        // broadcast, the overlay is hidden and the activity finishes.
        if (null != mHandler && null != mRootView) {
            sendCleanResult();
            mRootView.setVisibility(View.GONE);
            mHandler.sendEmptyMessage(OnetapHandler.FINISH_ACTIVITY);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // reportInfoc only builds and logs values, and only when clicks are enabled and recommend
        // data exists.
        reportInfoc();

        // Without a global context there is no package name to address the broadcast, so it is
        // skipped.
        if (OnetapCommons.getGlobalContext() == null) {
            return;
        }
        if (mSendRecommBroadcast) {
            //发送推荐广播
            Intent intent = new Intent(ACIION_CM_ONE_TAP_SHOW_RECOMMEND);
            intent.setPackage(OnetapCommons.getGlobalContext().getPackageName());
            intent.putExtra(EXTRAS_RECOMMEND_TYPE, mRecommendData != null ? mRecommendData.getRecommendType() : 0);
            // Bytes are converted to whole MiB by integer division; for example, 3,000,000 bytes
            // gives 2.
            intent.putExtra(EXTRAS_CLEAN_SIZE_MB, (int) (mCleanSize / 1048576L));
            sendBroadcast(intent);
        }
    }

    private void reportInfoc() {
        if (mEnableClick && null != mRecommendData) {
            int recType = null != mRecommendData ? mRecommendData.getRecommendType() : 0;
            int isClick = mIsClickRecomm ? 2 : 1; // 2-click, 1-not click
            if (OnetapCommons.IS_DEBUG) {
                OnetapCommons.logcat("report recommend:"
                        + " rectype=" + recType
                        + " & recshow=" + isClick);
            }
        }
    }

    private void startCleanProcess() {
        // When no clean runs, the monitor is told it was skipped and no callback will ever post
        // STOP_CLEAN_ANIM; the handler's START_CLEAN_ANIM branch stops the animation instead.
        if (!mIsTimeOut) {
            AppStateMonitor.getInstance().onCleanSkipped();
            return;
        }
        ProcessCleanTool processCleanTool = new ProcessCleanTool();
        processCleanTool.setCleanCallback(new IProcessCleanCallback() {
            @Override
            public void onScanFinish(List<ProcessModel> list) {
                // An empty or null scan result marks that no memory was freed, which the spin
                // animation reads through mIsCleanedMem.
                if (null == list || list.isEmpty()) {
                    mIsCleanedMem = false;
                }
            }

            @Override
            public void onCleanResult(int cleanCnt, long totalCleanSize) {
                mCleanSize = totalCleanSize;
                Message msg = mHandler.obtainMessage();
                msg.what = OnetapHandler.STOP_CLEAN_ANIM;
                msg.arg1 = 1;
                msg.obj = mCleanSize;
                // The 1200 ms delay gives the spin time to show before the stop phase;
                // stopCleanAnim still waits for the first spin repeat if that hasn't come yet.
                mHandler.sendMessageDelayed(msg, 1200L);
            }
        });
        // start's return value says whether memory was cleaned, and it is assigned after the
        // callback is set.
        mIsCleanedMem = processCleanTool.start(mIsTimeOut);
    }

    private void startCleanAnim() {
        if (mIsCleaning) {
            return;
        }
        mIsCleaning = true;
        final int currentPercent = mPrePercent;
        mAfterCleanPercent = currentPercent;
        // The icon shows the pre-clean percent in the color for that range before the spin starts.
        mBoostIconView.refreshAvailableMemPercent(currentPercent, getColorByPercent(currentPercent));
        mBoostAnimatorView.initCleanAnim(mBoostIconView, mIconLocation);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        isShowAnimatorFinish = false;
        mBoostAnimatorView.setData(currentPercent, 0, Mode.show, mIsCleanedMem, mAnimator);
        // Pop-in phase: the ring scales from 0 to 1 over POP_DURATION, and its end listener
        // replaces mAnimator with the spinning animator.
        mAnimator = OnetapAnimUtils.ofFloat(mBoostIconView, 0f, 1f);
        mAnimator.setDuration(POP_DURATION);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mBoostAnimatorView.scale((Float) valueAnimator.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = OnetapAnimUtils.ofFloat(mBoostIconView, 0f, 1f);
                // Repeats up to 50 times; the first repeat sets isShowAnimatorFinish, which allows
                // the stop phase to begin.
                mAnimator.setRepeatCount(50);
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float pre = mBoostAnimatorView.getCurrentAnimatorValue();
                        float angle = pre;
                        // While the view's own value is more than 0.001 away from 1, the angle
                        // follows this animator; once it reaches 1, that value is kept.
                        if (Math.abs(pre - 1f) > 1e-3) {
                            angle = (Float) animation.getAnimatedValue();
                        }
                        mBoostAnimatorView.setData(currentPercent, angle,
                                Mode.start, mIsCleanedMem, mAnimator);
                    }
                });
                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        super.onAnimationRepeat(animation);
                        isShowAnimatorFinish = true;
                    }
                });
                mAnimator.start();
            }
        });
        mAnimator.start();
    }

    private void showLauncherResultView() {
        // Any positive size shows the formatted freed amount, and zero shows the no-clean text.
        mEnableShowResult = mCleanSize > 0L;
        CharSequence resultSequence;
        if (mEnableShowResult) {
            resultSequence = OnetapCommons
                    .htmlString(this.getString(R.string.cm_onetap_clean_result_text,
                            SizeUtil.formatSize(mCleanSize, 1)));
        } else {
            resultSequence = OnetapCommons.htmlString(this.getString(R.string.cm_onetap_no_clean_text));
        }
        // Finish is requested before the popup or guide is shown, so those appear without this
        // overlay behind them.
        mHandler.sendEmptyMessage(OnetapHandler.FINISH_ACTIVITY);

        // The rating prompt is tried first; the shortcut is offered only if no rating showed and
        // ads are still allowed.
        boolean canShowShortcut = !RatingWizardManager.getInstance().tryShowRating(mCleanSize) && mCanShowAd;

        // 清理完成后，弹出设置默认引导
        if (WizardHelper.shouldShowDefaultGuide() && mEnableShowResult) {
            AfterCleanSettingDefaultGuideActivity.start(LauncherApplication.getInstance(),
                    mCleanSize);
        } else {
            RecommendManager.getInstance().ShowPopWindow(
                    resultSequence.toString(),
                    canShowShortcut,
                    RecommendManager.ShowFrom.FROM_HOME_CLICK);
        }

        // The guide flag is cleared in both branches, so the guide gets one chance per request.
        WizardHelper.setShowDefaultGuide(false);
    }

    private void endResultView() {
        // Fades the result view out over 600 ms, then requests finish from the end callback.
        mResultView.dismissWithAnim(600, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mHandler.sendEmptyMessage(OnetapHandler.FINISH_ACTIVITY);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Returns the key of the first range in CM_APP_COLOR_RANGE with first <= percent < second, or
     * opaque white when none matches. Example: 85 falls in [80, 90) and returns 0xFFFF9000; 101 or
     * -2 return white.
     */
    public static int getColorByPercent(float currentPercent) {
        for (Map.Entry<Integer, Pair<Integer, Integer>> entry : CM_APP_COLOR_RANGE.entrySet()) {
            Pair<Integer, Integer> range = entry.getValue();
            if (currentPercent >= range.first && currentPercent < range.second) {
                return entry.getKey();
            }
        }

        return 0xFFFFFFFF;
    }

    private void stopCleanAnim(final long showSize, boolean isAppRam) {
        // Before the first spin repeat, the stop is rescheduled to the remaining part of
        // START_DURATION; for example, a play time of 300 ms retries after 1200 ms. A negative
        // delay is treated as zero by Handler. The retry always sets arg1 to 1.
        if (!isShowAnimatorFinish) {
            long playTime = 0;
            if (mAnimator != null) {
                playTime = mAnimator.getCurrentPlayTime();
            }
            Message msg = mHandler.obtainMessage();
            msg.what = OnetapHandler.STOP_CLEAN_ANIM;
            msg.arg1 = 1;
            msg.obj = showSize;
            mHandler.sendMessageDelayed(msg, START_DURATION - playTime);
            return;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final float angleSpeed = mBoostAnimatorView.getAngleSpeed();//圆转的角速度 多少/毫秒
        float currentAngle = mBoostAnimatorView.getAngle();//当前的角度
        // The provisional end is the distance covered at half the current speed over
        // STOP_DORATION, then rounded up to a full turn so the ring stops upright.
        float endAngle = currentAngle + angleSpeed * 0.5f * STOP_DORATION;//结束的角度
        // 结束角度取整到下一个整圈
        if ((int) endAngle % 360 > 0) {
            endAngle = 360 * ((int) endAngle / 360 + 1);
        }
        // Solves s = v*t + a*t*t/2 for a. Example: angle 100, speed 0.36 per ms: 100 + 0.36*1000 =
        // 460 rounds to 720, and a = (720 - 100 - 720)*2 / 4,000,000 = -0.00005 per ms squared,
        // which covers exactly 620 in 2000 ms.
        float accelerate = (endAngle - currentAngle - angleSpeed * STOP_DORATION) * 2f / (STOP_DORATION * STOP_DORATION);
        mBoostAnimatorView.setAccelerated(accelerate);

        mAnimator = OnetapAnimUtils.ofFloat(mBoostIconView, 1f, 0f);
        mAnimator.setDuration(STOP_DORATION);
        final int fromPercent = mBoostAnimatorView.getPercent();
        // The target percent is derived from the starting percent and the freed bytes; both
        // endpoint colors go to the view for the color change.
        final int toPercent = ProcessUtils.getCurrPercent(mPrePercent, showSize);
        mAfterCleanPercent = toPercent;
        mBoostAnimatorView.setStopColor(new int[]{
                getColorByPercent(fromPercent),
                getColorByPercent(toPercent)
        });
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (Float) valueAnimator.getAnimatedValue();
                // The animated value runs from 1 to 0, so the percent moves linearly from
                // fromPercent to toPercent. Example: from 85 to 60 at value 0.5 gives 72.5,
                // truncated to 72.
                final int percent = (int) (fromPercent + (toPercent - fromPercent) * (1 - alpha));
                mBoostAnimatorView.setData(percent,
                        alpha, Mode.stop, false, mAnimator);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mBoostIconView != null) {
                    mBoostIconView.refreshAvailableMemPercent(toPercent, getColorByPercent(toPercent));
                }
                mBoostAnimatorView.setVisibility(View.INVISIBLE);
                // After the deceleration, the ring scales back out over POP_DURATION.
                mAnimator = OnetapAnimUtils.ofFloat(mBoostIconView, 1f, 0f);
                mAnimator.setDuration(POP_DURATION);
                mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        mBoostAnimatorView.scale((Float) valueAnimator.getAnimatedValue());
                    }
                });
                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The result is broadcast as the scale-out starts, and a click launch
                        // records one clean for the rating wizard.
                        sendCleanResult();
                        mIsFirstClick = mIsCLick;
                        if (mIsFirstClick) {
                            ProRatingWizardManager.getInstance().recordClean(LauncherHolder.getInstance().getLauncher(), 1);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mBoostIconView.setVisibility(View.INVISIBLE);
                        // Once the icon is hidden, the result step follows 100 ms later.
                        mHandler.sendEmptyMessageDelayed(OnetapHandler.SHOW_RESULT_VIEW, 100);
                    }
                });
                mAnimator.start();
            }
        });
        mAnimator.start();
    }

    private void sendCleanResult() {
        if (mIsSendResult) {
            return;
        }
        mIsSendResult = true;
        Intent resultIntent = new Intent(ACTION_CM_ONE_TAP_CLEAN_RESULT);
        Context context = LauncherApplication.getInstance();
        resultIntent.setPackage(context.getPackageName());
        // Carries the freed size in whole MiB and the percent after cleaning, or mPrePercent if
        // the stop phase never ran.
        resultIntent.putExtra(EXTRAS_CLEAN_SIZE_MB, (int) (mCleanSize / 1048576L));
        resultIntent.putExtra(EXTRAS_CLEAN_CURR_PERCENT, mAfterCleanPercent);
        sendBroadcast(resultIntent);
    }

    @Override
    public void finish() {
        super.finish();
        // The running animator is cancelled and its listeners are detached after cancelling, so
        // later frames can't update views of a finished activity.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator.removeAllUpdateListeners();
            mAnimator.removeAllListeners();
        }
    }

    @Override
    public void onClick(View v) {
        // Acts only when clicks are enabled and the click is on the result view; it opens the
        // recommendation if one exists, then finishes.
        if (mEnableClick && v.getId() == R.id.cm_onetap_result_view) {
            if (null != mRecommendData) {
                mIsClickRecomm = true;
                mRecommendData.clickGoTo(this);
            }
            mHandler.sendEmptyMessage(OnetapHandler.FINISH_ACTIVITY);
        }
    }
}
