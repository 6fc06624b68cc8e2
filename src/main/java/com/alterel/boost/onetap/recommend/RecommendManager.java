/*
 * Shows a floating overlay card near the top of the screen after a boost, filled with a native ad
 * when one is allowed and ready, and reports its show and close to user-behavior analytics.
 * ShowPopWindow resets state, inflates the layout and calls initBoostView, whose isCanShowAd picks
 * mShowType and mAdData. The window height and auto-close delay are derived from that type
 * afterwards, so the order matters. The card is closed by its close button, by mRemoveRunnable
 * after the delay, or by outside calls to closePopwindow, which clears shared state and bumps a
 * persisted counter. A non-null mContentView marks a pop-up as showing.
 */
package com.alterel.boost.onetap.recommend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alterel.boost.onetap.data.BoostDataManager;
import com.alterel.boost.onetap.widget.BoostAdCardView;
import com.cmcm.adsdk.util.UniversalAdUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.launcherpre.LauncherPreferences;
import com.telbenex.business.sdk.BusinessItem;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.customitem.PushedAppResource;
import com.telbenex.launcher.customitem.CustomItemInfo;
import com.telbenex.launcher.shortcut.LauncherSettings;
import com.telbenex.launcher.wizard.WindowTypeHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecommendManager {
    private static final String TAG = "boost";
    private static final boolean DEBUG = false;

    private ShowType mShowType;
    private CustomItemInfo mAdData;
    /**
     * True when the recorded install version code is at least 30900; isClickBoostTimesOk limits
     * only these users.
     */
    private boolean mIsFirstInstanll;
    private View mContentView;
    private PushedAppResource mThemeData;
    /**
     * Deny reason sent in isCanShowAd's reports; isShowBoost sets it to 1, and ShowPopWindow
     * zeroes it only after initBoostView has already reported it.
     */
    private int notAllowedAdReason; //广告展示失败数据上报

    /**
     * Horizontal margin on each side and top offset of the pop-up, in dp.
     */
    private static final int POP_PADING = 20;
    private static volatile RecommendManager sInstance;
    private static final int TIME_NO_CARD = 2000;
    public static final int TIME_HAS_CARD = 8200;
    public static final int SHOW_NUM = 8;
    public static final int INTERVAL = 60;

    /**
     * Holds at most one entry, today's date mapped to the number of ad pop-ups shown today; an
     * entry for another date is dropped once the day changes.
     */
    private ArrayMap<String, Integer> mDayTimes;


    /**
     * Codes sent as "way" in the show report.
     */
    public enum ShowFrom{
        FROM_HOME_CLICK("0"),
        FROM_NOTIFICATION_CLICK("1");

        private String mShowFrom;

        ShowFrom(String string) {
            mShowFrom = string;
        }

        public String getShowFrom() {
            return mShowFrom;
        }
    }

    /**
     * Indexes sent as "way" in the close report.
     */
    public enum CloseType {
        TYPE_USER_CLOSE(1),
        TYPE_BACK_CLOSE(2),
        TYPE_HOME_CLOSE(3),
        TYPE_AUTO_CLOSE(4),
        TYPE_OTHER_CLOSE(5);
        private int mIndex;

        CloseType(int index) {
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }
    }

    /**
     * Codes sent as "class" in the show and close reports; mShowType keeps its value after close
     * so the close report can still read it.
     */
    public enum ShowType {
        SHOW_CONTENT_AD("0"),
        SHOW_CONTENT_NOTHING("2"),
        SHOW_CONTENT_THEME("1");

        private String mShowType;

        ShowType(String string) {
            mShowType = string;
        }

        public String getShowType() {
            return mShowType;
        }
    }

    private RecommendManager() {
        if (CommonPrefs.getInstance().getInstallVersionCode(0) >= 30900) {
            mIsFirstInstanll = true;
        }
        mDayTimes = new ArrayMap<>();
    }

    /**
     * Double-checked locking; the volatile field makes other threads see only a fully built
     * instance.
     */
    public static RecommendManager getInstance() {
        if (sInstance == null) {
            synchronized (RecommendManager.class) {
                if (sInstance == null) {
                    sInstance = new RecommendManager();
                }
            }
        }
        return sInstance;
    }

    private void log(String msg) {
    }
    public void ShowPopWindow(String title, boolean isBoost, ShowFrom action) {
        // Reset before the early returns so an ad from an earlier call cannot carry over;
        // isCanShowAd may then raise the type to an ad.
        mShowType = ShowType.SHOW_CONTENT_NOTHING;

        // Start of the stay time reported on close.
        startTime = System.currentTimeMillis();
        mAdData = null;

        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (null == launcher) {
            return;
        }

        if (launcher.isDestroyed()) return;

        // A pop-up is already showing, so a second call does nothing.
        if (null != mContentView) {
            return;
        }

        // Skip while the panel is scrolling on a visible launcher.
        if (launcher.getPanelView() != null) {
            if (launcher.getPanelView().isScrolling() && launcher.isLauncherVisible()) {
                return;
            }
        }

        mContentView = LayoutInflater.from(launcher)
                .inflate(R.layout.layout_recommend_view, null);
        TextView recommand_title = (TextView)mContentView.findViewById(R.id.recommand_title);
        recommand_title.setText(title);
        // Must run before getPopWindowHeight and getShowTime below, since it sets the mShowType
        // that both read.
        initBoostView(mContentView, isBoost);
        notAllowedAdReason = 0;
        mContentView.findViewById(R.id.recommand_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closePopwindow(CloseType.TYPE_USER_CLOSE);
                    }
                });
        WindowManager windowManager = (WindowManager) launcher.getSystemService(Context
                .WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // TYPE_TOAST is picked for API 19 through 24 and TYPE_PHONE otherwise; WindowTypeHelper
        // maps it to the type actually used, or -1 when none is usable.
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        int systemType = WindowTypeHelper.getWindowType(launcher, type);

        layoutParams.type = systemType;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so keys go to the launcher, and not touch modal, so touches outside the
        // card reach the windows below.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Screen width minus 20dp on each side; e.g. 1080px at density 3 gives 1080 - 120 = 960.
        layoutParams.width = (DimenUtils.getScreenWidth() - DimenUtils
                .dpToPx(POP_PADING * 2));
        layoutParams.height = getPopWindowHeight();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Gravity has no vertical part, so y offsets from the screen center; this puts the top
        // edge 20dp below the screen top, e.g. screen 1920, window 858, 20dp = 60: y = -960 + 429
        // + 60 = -471, top at 960 - 471 - 429 = 60.
        layoutParams.y = -DimenUtils.getScreenHeight() / 2 + layoutParams.height / 2 + DimenUtils
                .dpToPx(POP_PADING);
        mContentView.setLayoutParams(layoutParams);
        // The view was never added here, so closePopwindow's removeView failure is swallowed, but
        // it still sends the close report and bumps the counter.
        if (-1 == layoutParams.type) {
            //没有可用的窗口类型，直接关闭
            closePopwindow(CloseType.TYPE_OTHER_CLOSE);
            return;
        }
        try {
            // A failure closes the pop-up at once and sends no show reports.
            windowManager.addView(mContentView, layoutParams);
        }catch (Exception e){
            closePopwindow(CloseType.TYPE_OTHER_CLOSE);
            return;
        }

        // Auto-close timer; closePopwindow removes the same runnable from queue 0, so a manual
        // close cancels it.
        ThreadManager.postDelayed(0, mRemoveRunnable,
                getShowTime());

        UserBehaviorIpcManager.getInstance().report(false, "launcher_boost_bigcard_show",
                "class", mShowType.getShowType(),
                "way", action.getShowFrom(),
                "name", getThemePackage());

        //统计上报
        UserBehaviorIpcManager.getInstance().report(false, "launcher_jiasuqiu", "active", "2", "isnew",
                String.valueOf(LauncherSettings.getInstance().isNewUser() ? 2 : 1), "newstyle", "2");

        // Ad reports and the day counter run only when isCanShowAd chose an ad.
        if (mShowType == ShowType.SHOW_CONTENT_AD) {
            if (mAdData != null) {
                mLastAdShowTime = System.currentTimeMillis();
                addDayTimes();
                BusinessItem businessItem = mAdData.nativeAd;
                if (businessItem != null) {
                    int ad_type;
                    // Ad source code: 3 for Facebook, 2 for AdMob, 1 for any other source.
                    if (businessItem.isFacebookAd()) {
                        ad_type = 3;
                    } else if (businessItem.isAdmobAd()) {
                        ad_type = 2;
                    } else {
                        ad_type = 1;
                    }

                    String ad_id = businessItem.getTitle();
                    // The ad title is sent as the ad id, or "NONE" when it is empty.
                    if (TextUtils.isEmpty(ad_id)) {
                        ad_id = "NONE";
                    }

                    //统计上报
                    UserBehaviorIpcManager.getInstance().report(false, "launcher_jiasuqiu", "active", "3", "isnew",
                            String.valueOf(LauncherSettings.getInstance().isNewUser() ? 2 : 1), "newstyle", "2");
                    UserBehaviorIpcManager.getInstance().report(false, "launcher_adsdk_showad", "class", String.valueOf(ad_type), "value",
                            String.valueOf(5), "title", ad_id);
                }
            }
        }
    }

    private String getThemePackage() {
        // Theme package name for the show report, or "None" when there is none.
        if (mThemeData != null && !TextUtils.isEmpty(mThemeData.packageName)) {
            return mThemeData.packageName;
        }
        return "None";
    }

    private long getShowTime() {
        // 2000 ms when there is no card; otherwise the "duration" value from the boost push
        // preferences, 8200 ms by default.
        if (mShowType == ShowType.SHOW_CONTENT_NOTHING) {
            return TIME_NO_CARD;
        }
        return LauncherPreferences.getInstance().getBoostPushValue(
                "duration",
                TIME_HAS_CARD);
    }

    private long startTime;

    private Runnable mRemoveRunnable = new Runnable() {
        @Override
        public void run() {
            closePopwindow(CloseType.TYPE_AUTO_CLOSE);
        }
    };

    /**
     * Does nothing when no pop-up is showing, so a user close followed by the timer reports only
     * once. If the launcher is gone it removes the view through the view's own context.
     */
    public void closePopwindow(CloseType closeType) {
        if (mContentView != null) {
            Launcher launcher = LauncherHolder.getInstance().getLauncher();
            WindowManager windowManager;
            if (null == launcher) {
                windowManager = (WindowManager) mContentView.getContext()
                        .getSystemService(Context.WINDOW_SERVICE);
            } else {
                windowManager = launcher.getWindowManager();
            }
            // removeView can throw when the view was never attached, as after a failed addView; it
            // is ignored so that the cleanup below still runs.
            try {
                windowManager.removeView(mContentView);
            }catch (Exception ignored){}
            mContentView = null;
            mAdData = null;
            mThemeData = null;
            // Drops a pending auto-close so it cannot close a later pop-up early.
            ThreadManager.removeCallbacks(0, mRemoveRunnable);
            //closeType 关闭按钮 1；返回键 2；home键 3；自动消失4；其他 5；
            onCloseInfocReport(closeType);
            // Every close, including the early failure paths, counts toward the persisted count
            // that isClickBoostTimesOk reads.
            addShowTime();
        }
    }

    private void onCloseInfocReport(CloseType closeType) {
        long endTime = System.currentTimeMillis();
        // Stay time in ms since ShowPopWindow set startTime; "class" is the type of the closed
        // card, because closing does not reset mShowType.
        long time = endTime - startTime;

        UserBehaviorIpcManager.getInstance().report(false, "launcher_boost_bigcard_close",
                "way", String.valueOf(closeType.getIndex()),
                "stay", String.valueOf(time),
                        "class", mShowType.getShowType());
    }

    /**
     * Decides what the card shows: with ads disabled it shows nothing and sends no report; when
     * isBoost is false it reports "not allowed"; otherwise it reads the pushed ad and its bitmap
     * and reports the outcome.
     */
    private void isCanShowAd(boolean isBoost) {
        if (AdSettings.getInstance().isAdDisabled()) {
            mShowType = ShowType.SHOW_CONTENT_NOTHING;
            return;
        }
        if (!isBoost) {
            mShowType = ShowType.SHOW_CONTENT_NOTHING;
            boostInfocReport(false, notAllowedAdReason, false, 0, 1);
            return;
        }

        mAdData = BoostDataManager.getInstance().getPushData();
        Bitmap mBitmap = BoostDataManager.getInstance().getBitmap(mAdData);
        // The ad is rejected when the data or its native ad is missing, or when a non-Facebook ad
        // has no cached bitmap.
        if (mAdData == null || mAdData.nativeAd == null ||
                (!UniversalAdUtils.isFacebookAd(mAdData.nativeAd.getAdTypeName()) && mBitmap == null)) {//判断bitmap是否已被删除
            //上报
            int sub_status;
            // Fail reason 2 when the bitmap is missing, 1 when the bitmap exists but the data or
            // native ad is missing.
            if (mBitmap == null) {
                sub_status = 2;
            } else {
                sub_status = 1;
            }

            boostInfocReport(true, notAllowedAdReason, false, sub_status, 1);
            return;
        }

        mShowType = ShowType.SHOW_CONTENT_AD;
        boostInfocReport(true, notAllowedAdReason, true, 0, 1);
        String channel = mAdData.nativeAd.getAdTypeName();
        Object origAd = mAdData.nativeAd.getAdObject();
        // adType follows ADMOB_CONTENT (1) for AdMob content ads, ADMOB_INSTALL (2) for
        // app-install ads and OTHER (3) for non-AdMob ad objects; initContentView passes it to
        // BoostAdCardView.
        if (origAd instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd)origAd;
            if (nativeAd instanceof NativeContentAd) {
                adType = 1;
            } else if (nativeAd instanceof NativeAppInstallAd) {
                adType = 2;
            }
        } else {
            adType = 3;
        }


    }

    private int adType = -1;
    /**
     * Wall-clock time of the last ad pop-up show.
     */
    private long mLastAdShowTime;

    public static final int ADMOB_CONTENT = 1;
    public static final int ADMOB_INSTALL = 2;
    public static final int OTHER = 3;

    private void initBoostView(final View view, final boolean isBoost) {
        isCanShowAd(isBoost);
        // Fades the boost view in over 400 ms; only when the fade ends is the ad card filled and
        // animated in.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view.findViewById(R.id.recommand_boost_view), "alpha", 0, 1);
        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                initContentView(view);
            }
        });
        animator.start();

    }



    private void initContentView(View rootView) {
        if (rootView == null) return;
        //如果为空,不显示
        if (mShowType == ShowType.SHOW_CONTENT_NOTHING)  return;

        // If the pop-up was closed during the fade, closePopwindow has nulled mAdData, so this
        // returns early.
        if (mShowType == ShowType.SHOW_CONTENT_AD) {
            if (mAdData == null) return;
        } else if (mShowType == ShowType.SHOW_CONTENT_THEME) {
            if (mThemeData == null) return;
        }

        final BoostAdCardView boostAdCardView = (BoostAdCardView)rootView.findViewById(R.id.recommand_ad_view);
        if (mShowType == ShowType.SHOW_CONTENT_AD) {
            boostAdCardView.setBoostData(mAdData, adType);
        }

        // Moves the card to y = 66dp (e.g. 198px at density 3) over 400 ms after a 300 ms delay;
        // the card becomes visible and registers for ad interaction when the move starts.
        ObjectAnimator animator = ObjectAnimator.ofFloat(boostAdCardView, "y", DimenUtils.dpToPx(64+ 2));
        animator.setDuration(400);
        animator.setStartDelay(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                boostAdCardView.setVisibility(View.VISIBLE);
                boostAdCardView.registerViewForInteraction();
            }
        });
        animator.start();


    }

    /**
     * Height is 64dp with no card; with an ad it is 126dp plus half the card width, e.g. density 3
     * and width 960 gives 378 + 480 = 858; a theme adds the same half width to 64dp.
     */
    private int getPopWindowHeight() {
        int viewHeight = DimenUtils.dpToPx(64);
        if (mShowType == ShowType.SHOW_CONTENT_AD) {
            viewHeight = DimenUtils.dpToPx(64 + 62);
            viewHeight += (int)((DimenUtils.getScreenWidth() - DimenUtils.dpToPx(POP_PADING * 2)) * 0.5f);
        } else if (mShowType == ShowType.SHOW_CONTENT_THEME) {
            viewHeight = DimenUtils.dpToPx(64);
            //设置主题对话框的高度
            viewHeight += (int)((DimenUtils.getScreenWidth() - DimenUtils.dpToPx(POP_PADING * 2)) * 0.5f);
        }
        return viewHeight;
    }


    /**
     * True from the point ShowPopWindow inflates the view until closePopwindow runs.
     */
    public boolean isPopWindowShowing() {
        return mContentView != null;
    }

    /**
     * Users not flagged by mIsFirstInstanll always pass; flagged users pass only once the
     * persisted count is above 4, which is after five closes.
     */
    private boolean isClickBoostTimesOk() {
        if (!mIsFirstInstanll) {
            //老用户 每次都出现卡片
            return true;
        }
        int times = CommonPrefs.getInstance().getBoostClickTimes();
        if (times <= 4) {
            return false;
        }
        return true;
    }

    /**
     * Stops counting once the stored value passes 10, so it settles at 11; e.g. 10 becomes 11, and
     * 11 stays 11.
     */
    private void addShowTime() {
        int times = CommonPrefs.getInstance().getBoostClickTimes();
        if (times > 10) {
            return;
        }
        CommonPrefs.getInstance().setBoostClickTimes(++times);
    }


    /**
     * Reports whether BoostDataManager has loaded ad data, recording deny reason 1 when it has
     * not.
     */
    public boolean isShowBoost() {
        if (!BoostDataManager.getInstance().isLoadAdData()) {
            notAllowedAdReason = 1;
            return false;
        }
        return true;
    }

    /**
     * Returns today's count from mDayTimes, or 0 after clearing older dates; the pattern
     * yyyy-MM-dd makes keys match by calendar day in the default time zone.
     */
    private int getDayTimes() {
        SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat
                .getDateInstance();
        format.applyPattern("yyyy-MM-dd");
        String today = format.format(new Date());
        if (mDayTimes.containsKey(today)) {
            return mDayTimes.get(today);
        } else {
            mDayTimes.clear();
        }
        return 0;
    }

    /**
     * Increments today's count and clears other days first; e.g. {yesterday: 3} becomes {today:
     * 1}, and {today: 2} becomes {today: 3}.
     */
    private void addDayTimes() {
        SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat
                .getDateInstance();
        format.applyPattern("yyyy-MM-dd");
        String today = format.format(new Date());
        if (mDayTimes.containsKey(today)) {
            int i = mDayTimes.get(today);
            mDayTimes.clear();
            mDayTimes.put(today, ++i);
        } else {
            mDayTimes.clear();
            mDayTimes.put(today, 1);
        }
    }

    /**
     * @param isAllowed 是否允许展示广告
     * @param denyReason 不允许展示的原因
     * @param isShown 广告是否展示
     * @param failReason 展示失败的原因
     * @param data 上报的 value 值
     */

    public void boostInfocReport(boolean isAllowed, int denyReason, boolean isShown, int failReason, int data) {
        //上报
        long uptime = System.currentTimeMillis();
        // "0" when no ad data is loaded, otherwise the native ad's type number; ad_allowed and
        // show_result are sent as 1 for true and 2 for false, and uptime2 is wall-clock ms.
        String ad_type = "0";
        if (mAdData != null && mAdData.nativeAd != null) {
            ad_type = String.valueOf(mAdData.nativeAd.getAdType());
        }
        UserBehaviorIpcManager.getInstance().report(false, "launcher_onetap_ad",
                "uptime2", String.valueOf(uptime),
                "ad_allowed", isAllowed ? "1" : "2",
                "show_result", isShown ? "1" : "2",
                "deny_reason", String.valueOf(denyReason),
                "fail_reason", String.valueOf(failReason),
                "ad_type", ad_type,
                "value", String.valueOf(data));
    }


}
