/*
 * Shows a full-screen start page dialog over the launcher and reports how long it stayed open and
 * how it was left. The body comes from a holder that HolderFactory picks for the data's type. The
 * constructor builds the views and wires up wallpaper or ad holders. A layout listener then fits
 * the window below the root view's screen offset and starts the background image load. show and
 * onStart stamp startTime, the stage code and the cover type, and the first move off page 0 stamps
 * clickTime. The exits (back, home, start button, settings, holder close, countdown end) finish in
 * closeDialog or onBackPressed, which report the duration; several also call onDialogAction, which
 * turns the action and type into stage reports and an ad request.
 */
package com.telbenex.launcher.insertpage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.extra.ImageLoader;
import com.android.volley.extra.VolleyImageView;
import com.alterel.common.Commons;
import com.cmcm.launcher.utils.ScreenUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.infoc.userbehavior.UserBehaviorManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ad.AdInteractionPolicy;
import com.telbenex.launcher.ad.ProgressController;
import com.telbenex.launcher.cheetahcare.report.CheetahReporter;
import com.telbenex.launcher.eyeprotect.prefs.EyeProtectUtils;
import com.telbenex.launcher.insertpage.model.ConstellationData;
import com.telbenex.launcher.insertpage.model.ConstellationRequestPolicy;
import com.telbenex.launcher.insertpage.model.InsertDataBean;
import com.telbenex.launcher.menu.setting.SettingSubActivity;
import com.telbenex.launcher.shortcut.LauncherSettings;
import com.telbenex.launcher.util.BrandUtils;
import com.telbenex.launcher.util.FeatureSwitch;
import com.telbenex.launcher.view.SmartDialog;
import com.telbenex.launcher.widget.DotsLoadingDrawable;
import com.telbenex.theme.ThemeManager;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.concurrent.Future;

/**
 * Acts as its own click listener, holder close callback and page callback, so holders report
 * closes and page flips straight back to this dialog.
 */
public class InsertDialog extends SmartDialog implements View.OnClickListener, BaseInsertPageView.CloseCallback, PageCallback {

    static interface DismissCallback {
        void onDismissed();
    }

    private Context context;
    private InsertDataBean data;
    private View rootView;
    private Button insertButton;
    private FrameLayout contentLayout;
    private VolleyImageView rootImage;
    /**
     * Copy of data.type taken in the constructor. Most branching reads this field, but the layout
     * listener, show and reportDestroy read data.type directly.
     */
    private int type;
    /**
     * Caller-supplied source code; it is only sent as the source field of the second behaviour
     * report in show().
     */
    private int source;
    private ImageView settingIcon;
    private BaseInsertPageView pageHolder;
    private DailyWallpaperHolder wallpaperHolder;
    private AdHolder adHolder;
    /**
     * All three are wall-clock milliseconds. clickTime is stamped on the first move off page 0,
     * and while it stays 0 the durations are measured from startTime under stageCode instead of
     * from clickTime under stage '6'.
     */
    private long startTime;
    private long endTime;
    private long clickTime;
    /**
     * Static, so it is measured once per process and reused by later dialogs; a 0 result from
     * getScreenHeight makes the next dialog measure again.
     */
    private static int screenHeight;
    private int statusBarHeight;
    private String stageCode;
    private String showTimeStr;
    /**
     * Set to '1' when the launcher workspace was showing at show time and '2' otherwise; it goes
     * out with the destroy report.
     */
    private String coverType = "2";
    /**
     * Set through markUserDismissed. For type 5003 it switches stage codes from '5' to '6' and is
     * passed to tryShowAd.
     */
    private boolean userDismissed = false;

    /**
     * initViews must run first, because the holder setup below uses settingIcon, loadingLayout,
     * topViewLayout, insertButton and contentLayout. reportInitialStat runs last and reads
     * userDismissed, which starts out false.
     */
    public InsertDialog(Context context,
                        InsertDataBean dataBean, int pSource) {
        super(context, R.style.InsertDialog, 1005);
        this.context = context;
        this.data = dataBean;
        this.source = pSource;
        this.type = dataBean.type;
        initViews();
        pageHolder = HolderFactory.create(dataBean, contentLayout);
        if (pageHolder instanceof DailyWallpaperHolder) {
            wallpaperHolder = (DailyWallpaperHolder) pageHolder;
            wallpaperHolder.setDialog(this);
            // With a theme applied, the wallpaper settings icon is hidden.
            if (ThemeManager.getInstance().isThemeApplied()) {
                settingIcon.setVisibility(View.GONE);
            } else {
                settingIcon.setVisibility(View.VISIBLE);
            }
            wallpaperHolder.setLoadingLayout(loadingLayout);
        }
        // Ad holders send closes and page flips back to this dialog and draw their own controls,
        // so the top bar and the start button are hidden.
        if (pageHolder instanceof AdHolder) {
            adHolder = (AdHolder) pageHolder;
            adHolder.setCallback(this);
            adHolder.setPageCallback(this);
            if (topViewLayout != null) {
                topViewLayout.setVisibility(View.GONE);
            }
            insertButton.setVisibility(View.GONE);
        }
        // Type 4007 gets no holder view and loses its settings entry; every other type gets the
        // holder's view added to the content frame.
        if (4007 == dataBean.type) {
            findViewById(R.id.insert_setting).setVisibility(View.GONE);
        } else {
            contentLayout.addView(pageHolder.createView());
        }
        adjustStatusBar(findViewById(R.id.status_bar));
        if (rootView != null) {
            // The background resource comes from the holder, so it can only be applied after the
            // holder exists.
            rootView.setBackgroundResource(pageHolder.getBackgroundRes());
        }
        reportInitialStat();
    }

    /**
     * Maps the page type to the stage code used for duration reports before any page flip; for
     * example 4004 gives '1' and 4006 gives '3'. Unlike getStageName, here 4007 and unknown types
     * both fall to '0', and 5003 is always '5' whatever userDismissed is.
     */
    private String resolveStage(InsertDataBean dataBean) {
        int type = dataBean.type;
        switch (type) {
            case 4003:
            case 4004:
            case 4005:
                return "1";
            case 4001:
            case 4002:
                return "2";
            case 5003:
                return "5";
            case 4006:
                return "3";
            default:
                return "0";
        }
    }

    private View topViewLayout;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Pending image request for types 4006 and 4007; cancelLoad, onClose and onBackPressed cancel
     * it.
     */
    private Future loadTask;
    private RelativeLayout loadingLayout;
    /**
     * Last window height the layout listener applied. It lets the listener skip the layout pass
     * that its own change triggers.
     */
    private int lastHeight;
    private ProgressBar progressBar;

    /**
     * Looks up every view field, then gives the window full screen width and portrait orientation
     * and starts the background load, either directly or from a layout listener.
     */
    private void initViews() {
        setContentView(R.layout.layout_insert_page);
        topViewLayout = findViewById(R.id.top_view_layout);
        rootView = findViewById(R.id.insert_root);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        progressBar = findViewById(R.id.pb);
        setLoadingDrawable();
        settingIcon = (ImageView) findViewById(R.id.iv_set);
        insertButton = (Button) findViewById(R.id.insert_button);
        insertButton.setOnClickListener(this);
        findViewById(R.id.insert_setting).setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        contentLayout = (FrameLayout) findViewById(R.id.insert_content);
        rootImage = (VolleyImageView) findViewById(R.id.insert_root_iv);
        navigationBarHeight = Commons.getNavigationBarHeight(context);
        statusBarHeight = BrandUtils.getStatusBarHeight(context);
        initProgressViews();
        final Window window = getWindow();
        if (window != null) {
            // On API 16 and up the final height depends on where the root view lands on screen,
            // which is only known after layout, so the image load waits for the listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (screenHeight == 0) {
                    screenHeight = getScreenHeight(context);
                }
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = ScreenUtils.getWidth();
                attributes.height = screenHeight;
                attributes.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                window.setAttributes(attributes);
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Example: with screenHeight 1920 and the root view at y = 72, the window
                        // height becomes 1848. The requestLayout below fires this listener again,
                        // the height is again 1848, and the early return stops the loop.
                        int coord[] = new int[2];
                        rootView.getLocationOnScreen(coord);
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        attributes.width = ScreenUtils.getWidth();
                        attributes.height = screenHeight - coord[1];
                        if (lastHeight == attributes.height) {
                            return;
                        }
                        // The decor root's own layout params are set to the same height so that
                        // the content follows the new window size.
                        ViewGroup.LayoutParams params = rootView.getRootView().getLayoutParams();
                        params.height = attributes.height;
                        lastHeight = attributes.height;
                        attributes.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        window.setAttributes(attributes);
                        rootView.getRootView().setLayoutParams(params);
                        rootView.getRootView().requestLayout();
                        // This runs each time the height changes. Type 5003 uses a bundled
                        // background; other types post the URL load so that rootImage already has
                        // its new size when it runs.
                        if (data.type == 5003) {
                            rootImage.setImageDrawable(context.getResources().getDrawable(R.drawable.constelltion_startup_page_background));
                        } else {
                            rootView.post(loadImageTask);
                        }
                    }
                };
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            } else {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = ScreenUtils.getWidth();
                // Here the height is the utility screen height plus the status bar height.
                attributes.height = ScreenUtils.getHeight() + BrandUtils.getStatusBarHeight(context);
                attributes.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                if (data.type == 5003) {
                    rootImage.setImageDrawable(context.getResources().getDrawable(R.drawable.constelltion_startup_page_background));
                } else {
                    rootView.post(loadImageTask);
                }
            }
        }
    }

    private LinearLayout progressBarLayout;
    private ProgressBar timeProgressBar;
    private ProgressController timeProgress;

    private void initProgressViews() {
        progressBarLayout = findViewById(R.id.layout_insert_progressbar_main);
        timeProgressBar = findViewById(R.id.time_probar);
        timeProgress = new ProgressController(timeProgressBar);
    }

    /**
     * Replaces the start button with a countdown bar. When the controller reports completion, it
     * runs the start action, releases the controller and closes the dialog through cancelLoad.
     * onClick calls it only when the ad policy is on and an ad is cached.
     */
    private void showProgress(boolean show) {
        if (progressBarLayout == null || timeProgress == null) {
            return;
        }
        insertButton.setVisibility(View.GONE);
        progressBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        // 进度条从0开始
        timeProgress.scheduleAdvance(0L);
        timeProgress.setCallback(new ProgressController.ProgressCallback<Boolean>() {
            @Override
            public void onResult(Boolean done) {
                // A false result is ignored, so only a finished bar closes the page.
                if (done) {
                    // 进度条完成就关页面
                    onStartClicked();
                    timeProgress.release();
                    cancelLoad();
                }
            }
        });
    }

    /**
     * Shared by the settings entry (false) and the holder's auto-close (true). Only the auto-close
     * path closes the dialog here; the settings path opens settings and relies on onClick's
     * trailing cancelLoad to close. Both paths release the holder, report stage '5', save the show
     * state and report action '4'.
     */
    private void dismissAndReport(boolean isTimeoutDismiss) {
        if (!isTimeoutDismiss) {
            openSettings();
        }
        releaseHolder();
        reportStat();
        saveShowState();
        UserBehaviorIpcManager.getInstance().report(false, "launcher_startpage_action", "action", "4", "pagetype", ConstellationRequestPolicy.getPageType(type), "showtime", "");
        if (isTimeoutDismiss) {
            closeDialog(0);
        }
    }

    /**
     * Only sets the flag, so it affects only the reports and tryShowAd calls made after it.
     */
    @Override
    public void markUserDismissed() {
        userDismissed = true;
    }

    @Override
    public void onAutoClose() {
        dismissAndReport(true);
    }

    /**
     * The first flip to a non-zero page ends the first stage for reporting: clickTime is stamped,
     * the time since startTime is reported under stageCode, and a destroy report goes out. Later
     * flips skip this block because clickTime is then positive. Every flip asks the holder for a
     * fresh view for the new page.
     */
    @Override
    public void onPageChanged(int page) {
        if (contentLayout == null || pageHolder == null) {
            return;
        }

        if ((clickTime <= 0) && (page != 0)) {
            clickTime = System.currentTimeMillis();
            // Long division truncates before Math.round runs, so 2999 ms is reported as 2 seconds.
            int duration = Math.round((clickTime - startTime) / 1000);
            showTimeStr = CheetahReporter.currentTime();
            reportDuration(stageCode, duration, showTimeStr);
            reportDestroy(0);
        }

        contentLayout.removeAllViews();
        contentLayout.addView(pageHolder.createView());
    }

    /**
     * Blue background with white text; loadImageTask applies it only to types 4006 and 4007.
     */
    private void applyButtonStyle() {
        Drawable buttonBg = insertButton.getResources().getDrawable(R.drawable.insert_page_button_blue);
        insertButton.setBackgroundDrawable(buttonBg);
        insertButton.setTextColor(Color.parseColor("#FFFFFF"));
    }

    private void setLoadingDrawable() {
        DotsLoadingDrawable drawable = new DotsLoadingDrawable(getContext(), 3, 2);
        drawable.setColors(new int[] {0x00ffffff, 0x00ffffff, 0x99ffffff});
        progressBar.setIndeterminateDrawable(drawable);
    }

    /**
     * Returns the display height in pixels from the resource display metrics, or 0 when the
     * context, the window or the metrics is missing.
     */
    private int getScreenHeight(Context context) {
        int screenHeight = 0;
        if (context != null) {
            Window window = getWindow();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (window != null && dm != null) {
                screenHeight = dm.heightPixels;
            }
        }
        return screenHeight;
    }

    @Override
    public FrameLayout.LayoutParams createContentLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    /**
     * The settings icon defers to the wallpaper holder and keeps the dialog open. The settings
     * entry reports and opens settings. The start button defers to a wallpaper holder, or shows
     * the countdown when the policy is on and an ad is cached, or runs the start action. Any path
     * that does not return falls through to cancelLoad and closes the dialog, including a click on
     * iv_set when there is no wallpaper holder.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_set && wallpaperHolder != null) {
            wallpaperHolder.onSettingsClick();
            return;
        }

        if (id == R.id.insert_setting) {
            dismissAndReport(false);
        } else if (id == R.id.insert_button) {
            if (wallpaperHolder != null) {
                wallpaperHolder.onActionClick();
                return;
            }
            boolean policyEnable = AdInteractionPolicy.isEnabled();
            boolean isCache = StartPageAdLoader.getInstance().isCacheAdFacebook();
            if (policyEnable && isCache) {
                showProgress(true);
                return;
            } else {
                onStartClicked();
            }
        }

        cancelLoad();
    }

    /**
     * Shared by the direct start-button path and the countdown completion; the button action's
     * stage report and ad request happen before action '2' is reported.
     */
    private void onStartClicked() {
        onDialogAction(buttonAction);
        // 埋点点击进入桌面
        UserBehaviorIpcManager.getInstance().report(false, "launcher_startpage_action", "action", "2", "pagetype", ConstellationRequestPolicy.getPageType(type), "showtime", "");
    }

    /**
     * Closing with action 0 also sends the destroy report through closeDialog.
     */
    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (rootImage != null) {
            rootImage.setImageBitmap(null);
        }
        closeDialog(0);
    }

    /**
     * Reports stage '5' with the type group code: 4003 to 4005 give '1', 4001 and 4002 give '2',
     * 4006 gives '3', 4007 gives '4' and 5003 gives '5'. Other types report nothing.
     */
    public void reportStat() {
        if ((type == 4003) ||
                (type == 4004) ||
                (type == 4005)) {
            StartPageAdLoader.getInstance().reportStage("5", "1");
        } else if ((type == 4001) ||
                (type == 4002)) {
            StartPageAdLoader.getInstance().reportStage("5", "2");
        } else if (type == 4006) {
            StartPageAdLoader.getInstance().reportStage("5", "3");
        } else if (type == 4007) {
            StartPageAdLoader.getInstance().reportStage("5", "4");
        } else if (type == 5003) {
            StartPageAdLoader.getInstance().reportStage("5", "5");
        }
    }

    private void openSettings() {
        Intent intent = new Intent(context, SettingSubActivity.class);
        intent.putExtra("key", "other_setting_data");
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the dialog's context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Resumes the holder and, while the launcher is alive, stamps the timing again so the duration
     * counts from when the window starts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        pageHolder.onResume();

        LauncherHolder holder = LauncherHolder.getInstance();
        Launcher launcher = holder.getLauncher();
        showTimeStr = CheetahReporter.currentTime();
        if (launcher != null && !launcher.isFinishing()) {
            startTime = System.currentTimeMillis();
            stageCode = resolveStage(data);
            if (!launcher.isWorkspaceShowing()) {
                coverType = "2";
            } else {
                coverType = "1";
            }
        }
    }

    /**
     * super.show runs even when canShowDialog is false; only the timing stamps and the 5003 state
     * report depend on that check. Building the second report calls getShowCount, which increments
     * the stored daily counter as a side effect.
     */
    @Override
    public void show() {
        if (canShowDialog()) {
            LauncherHolder holder = LauncherHolder.getInstance();
            Launcher launcher = holder.getLauncher();
            if (launcher != null && !launcher.isFinishing()) {
                showTimeStr = CheetahReporter.currentTime();
                startTime = System.currentTimeMillis();
                stageCode = resolveStage(data);
                if (!launcher.isWorkspaceShowing()) {
                    coverType = "2";
                } else {
                    coverType = "1";
                }
                if (data.type == 5003) {
                    InsertStatistics.reportState("1", InsertStatistics.getSessionId());
                }
            }
        }
        super.show();

        // 埋点弹窗成功
        UserBehaviorIpcManager.getInstance().report(false, "launcher_startpage_action", "action", "1", "pagetype", ConstellationRequestPolicy.getPageType(type), "showtime", EyeProtectUtils.formatTime(System.currentTimeMillis()));
        UserBehaviorIpcManager.getInstance().report(true, "launcher_startpage_new", "source", source + "", "show_type", ConstellationRequestPolicy.getPageType(type), "start_time"
                , data.getStartTimeStr() + "", "end_time", data.getEndTimeStr() + "", "show_time", getShowHour() + "", "show_count",
                getShowCount() + "", "user_type", LauncherSettings.getInstance().isNewUser() ? "1" : "2", "themeid", getThemeId());
    }

    private String getThemeId() {
        String themeId = CommonPrefs.getInstance().getCurrentThemeId();
        if (themeId == null) {
            themeId = "no theme";
        }
        return themeId;
    }

    /**
     * Keeps a per-day show counter in prefs, keyed by day of year. Example: last day 45, today 45
     * and stored count 3 return and store 4; if today is 46, the counter resets to 1 and the
     * stored day is updated. Each call counts as one show.
     */
    private int getShowCount() {
        int lastShowDay = CommonPrefs.getInstance().getLastShowDay();
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (currentDay != lastShowDay) {
            CommonPrefs.getInstance().setShowCount(1);
            CommonPrefs.getInstance().setLastShowDay(currentDay);
            return 1;
        }
        int currentCount = CommonPrefs.getInstance().getShowCount();
        CommonPrefs.getInstance().setShowCount(currentCount + 1);
        return (currentCount + 1);
    }

    /**
     * Hour from 0 to 23 in the default time zone.
     */
    private int getShowHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Releases the holder and evicts the background bitmap cached under the view's image URL,
     * measured size and scale type.
     */
    @Override
    protected void onStop() {
        super.onStop();
        pageHolder.onRelease();
        if (rootImage != null) {
            ImageLoader.clearCachedBitmap(rootImage.getImageUrl(), rootImage.getMeasuredWidth(), rootImage.getMeasuredHeight(), rootImage.getScaleType());
        }
    }

    /**
     * From KitKat on, the placeholder view gets the status bar's height and is made visible; on
     * older versions it is left as laid out.
     */
    private void adjustStatusBar(View statusBar) {
        if (statusBar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
            lp.height = BrandUtils.getStatusBarHeight(context);
            statusBar.setLayoutParams(lp);
            statusBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Only GreetingView holders take tip text; for any other holder the call does nothing.
     */
    public void updateHolderText(String s) {
        if (pageHolder instanceof GreetingView) {
            ((GreetingView) pageHolder).setTips(s);
        }
    }

    /**
     * Back is handled in layers. An active constellation page, or a stage page at stage type 2,
     * takes the press and the dialog stays open. Otherwise an ad page at stage type 1 is closed,
     * and the normal back handling goes on, followed by the duration report, the destroy report,
     * cleanup and the close action.
     */
    @Override
    public void onBackPressed() {
        if (adHolder != null && adHolder.constellationPage != null && adHolder.constellationPage.isActive()) {
            // 拦截该返回键
            InsertStatistics.reportClose("4", InsertStatistics.getPageKey());
            // 此处调用按键返回的逻辑进行布局处理
            adHolder.constellationPage.dismiss();
            return;
        } else if (adHolder != null && adHolder.stagePage != null && adHolder.getStageType() == 2) {
            adHolder.stagePage.onBack();
            InsertStatistics.reportEvent("4");
            adHolder.stagePage.setStage("5");
            return;
        }
        if (adHolder != null && adHolder.adPage != null && adHolder.getStageType() == 1) {
            adHolder.adPage.close();
        }

        // Dialog's default back handling cancels the dialog if it is cancelable.
        super.onBackPressed();
        endTime = System.currentTimeMillis();
        int duration = Math.round((endTime - startTime) / 1000);
        // After a page turn the time since clickTime goes out under stage '6'; otherwise the time
        // since startTime goes out under stageCode.
        if (clickTime > 0) {
            int clickDuration = Math.round((endTime - clickTime) / 1000);
            reportDuration("6", clickDuration, showTimeStr);
            InsertStatistics.reportState("5");
        } else {
            if (type == 5003) {
                InsertStatistics.reportState("8", InsertStatistics.getSessionId());
            }
            reportDuration(stageCode, duration, showTimeStr);
        }
        reportDestroy(0);
        if (wallpaperHolder != null) {
            wallpaperHolder.release();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        // Cleared here as well as in closeDialog, because this path does not go through
        // closeDialog.
        sDialogShown = false;
        onDialogAction(closeAction);
        // 埋点返回
        UserBehaviorIpcManager.getInstance().report(false, "launcher_startpage_action", "action", "3", "pagetype", ConstellationRequestPolicy.getPageType(type), "showtime", "");
    }

    /**
     * Reports step '1', then stage '1' with the same type group code that reportStat uses.
     */
    private void reportInitialStat() {
        StartPageAdLoader.getInstance().reportStep("1");
        if ((type == 4003) ||
                (type == 4004) ||
                (type == 4005)) {
            StartPageAdLoader.getInstance().reportStage("1", "1");
        } else if ((type == 4001) ||
                (type == 4002)) {
            StartPageAdLoader.getInstance().reportStage("1", "2");
        } else if (type == 4006) {
            StartPageAdLoader.getInstance().reportStage("1", "3");
        } else if (type == 4007) {
            StartPageAdLoader.getInstance().reportStage("1", "4");
        } else if (type == 5003) {
            StartPageAdLoader.getInstance().reportStage("1", userDismissed ? "6" : "5");
        }
    }

    /**
     * The first reportStage argument encodes the action (close '3', button '2', home '4') and the
     * second the type group. Example: closeAction with type 4002 reports ('3', '2') and calls
     * showAd(4002). Type 5003 calls tryShowAd with userDismissed instead of showAd, and for the
     * button action it sends no stage report. Unknown types or actions skip every branch.
     */
    void onDialogAction(int action) {
        if ((action == closeAction) && ((type == 4001) || type == 4002)) {
            StartPageAdLoader.getInstance().reportStage("3", "2");
            StartPageAdLoader.getInstance().showAd(type);
        } else if ((action == closeAction) && ((type == 4003) ||
                type == 4004 ||
                type == 4005)) {
            StartPageAdLoader.getInstance().reportStage("3", "1");
            StartPageAdLoader.getInstance().showAd(type);
        } else if ((action == closeAction) && (type == 4006)) {
            StartPageAdLoader.getInstance().reportStage("3", "3");
            StartPageAdLoader.getInstance().showAd(type);
        } else if ((action == closeAction) && (type == 4007)) {
            StartPageAdLoader.getInstance().reportStage("3", "4");
            StartPageAdLoader.getInstance().showAd(type);
        } else if ((action == closeAction) && (type == 5003)) {
            StartPageAdLoader.getInstance().tryShowAd(type, userDismissed);
            StartPageAdLoader.getInstance().reportStage("3", userDismissed ? "6" : "5");
        } else if ((action == buttonAction) && ((type == 4001) || type == 4002)) {
            StartPageAdLoader.getInstance().reportStage("2", "2");
            StartPageAdLoader.getInstance().showAd(type);
        } else if ((action == buttonAction) && ((type == 4003) ||
                (type == 4004) ||
                (type == 4005))) {
            StartPageAdLoader.getInstance().reportStage("2", "1");
            StartPageAdLoader.getInstance().showAd(type);
        } else if ((action == buttonAction) && (type == 4006)) {
            StartPageAdLoader.getInstance().reportStage("2", "3");
            StartPageAdLoader.getInstance().showAd(type);
        } else if ((action == buttonAction) && (type == 4007)) {
            StartPageAdLoader.getInstance().reportStage("2", "4");
            StartPageAdLoader.getInstance().showAd(type);
        } else if ((action == buttonAction) && (type == 5003)) {
            StartPageAdLoader.getInstance().tryShowAd(type, userDismissed);
        } else if ((action == homeAction) && ((type == 4001) || type == 4002)) {
            StartPageAdLoader.getInstance().reportStage("4", "2");
            StartPageAdLoader.getInstance().showAd(type);
        } else if ((action == homeAction) && ((type == 4003) ||
                (type == 4004) ||
                (type == 4005))) {
            StartPageAdLoader.getInstance().reportStage("4", "1");
            StartPageAdLoader.getInstance().showAd(type);
        } else if ((action == homeAction) && (type == 4006)) {
            StartPageAdLoader.getInstance().reportStage("4", "3");
            StartPageAdLoader.getInstance().showAd(type);
        } else if ((action == homeAction) && (type == 4007)) {
            StartPageAdLoader.getInstance().reportStage("4", "4");
            StartPageAdLoader.getInstance().showAd(type);
        } else if ((action == homeAction) && (type == 5003)) {
            StartPageAdLoader.getInstance().tryShowAd(type, userDismissed);
            StartPageAdLoader.getInstance().reportStage("4", userDismissed ? "6" : "5");
        }
        // The show state is saved on every call, whichever branch ran.
        saveShowState();
        Logger2.logRemote("InsertData", "展示启动页成功并且展示广告成功，保存展示的信息！");
    }

    private void saveShowState() {
        if (data != null) {
            data.saveShowState();
        }
    }

    /**
     * Holder-driven close: the same cleanup as cancelLoad, and the dialog is dismissed before the
     * button action reports and requests the ad.
     */
    @Override
    public void onClose() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (rootImage != null) {
            rootImage.setImageBitmap(null);
        }
        closeDialog(0);
        onDialogAction(buttonAction);
    }

    /**
     * Used by dismissAndReport; it frees the wallpaper holder and the bitmap but does not close
     * the dialog.
     */
    public void releaseHolder() {
        if (wallpaperHolder != null) {
            wallpaperHolder.release();
        }
        if (rootImage != null) {
            rootImage.setImageBitmap(null);
        }
    }

    public void onHomeClicked() {
        // the cloud config decides whether a home click is handled at all
        if (!FeatureSwitch.isEnabled(12,
                CloudConfig.getValue(Integer.valueOf(9), "startpage_homeclick", "click_tohome", "0,1,2,3,4,5,6,7"))) {
            return;
        }
        // A 5003 page is left open while the launcher is paused.
        if (isConstellationPaused()) {
            Logger2.logRemote("InsertData", "type is MESSAGE_CONSTELLATION and launcher is pause");
            return;
        }
        // A stage page is reported as event '5' and moved to stage '6' before closing.
        if (adHolder != null && adHolder.stagePage != null) {
            InsertStatistics.reportEvent("5");
            adHolder.stagePage.setStage("6");
        }
        // State '6' is reported when a page was turned; otherwise state '9' is reported, for type
        // 5003 only.
        if (clickTime > 0) {
            InsertStatistics.reportState("6");
        } else if (type == 5003) {
            InsertStatistics.reportState("9", InsertStatistics.getSessionId());
        }
        if (adHolder != null && adHolder.constellationPage != null && adHolder.constellationPage.isActive()) {
            InsertStatistics.reportClose("5", InsertStatistics.getPageKey());
            adHolder.constellationPage.dismiss();
        }
        closeDialog(0);
        // A second switch decides whether home runs the full home action (stage report, ad request
        // and show state) or only saves the show state.
        if (FeatureSwitch.isEnabled(4,
                CloudConfig.getValue(Integer.valueOf(9), "launcher_startpage_ad_destroy", "startpage_destroy_ad", ""))) {
            onDialogAction(homeAction);
        } else {
            saveShowState();
        }
    }

    private boolean isConstellationPaused() {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        return type == 5003 && (launcher != null && launcher.isPaused());
    }

    /**
     * When the dialog is not showing, only the image cache is cleared, so repeated calls report
     * only once. While showing, it reports the duration, clears sDialogShown, dismisses and sends
     * the destroy report. When the launcher is missing or finishing, the same steps run inside a
     * try, so an exception there is printed instead of thrown.
     */
    public void closeDialog(int action) {
        LauncherHolder holder = LauncherHolder.getInstance();
        Launcher launcher = holder.getLauncher();
        if (isShowing()) {
            if (launcher != null && !launcher.isFinishing()) {
                endTime = System.currentTimeMillis();
                int duration = Math.round((endTime - startTime) / 1000);
                if (clickTime > 0) {
                    int clickDuration = Math.round((endTime - clickTime) / 1000);
                    reportDuration("6", clickDuration, showTimeStr);
                } else {
                    reportDuration(stageCode, duration, showTimeStr);
                }
                sDialogShown = false;
                dismiss();
                reportDestroy(action);
            } else {
                try {
                    endTime = System.currentTimeMillis();
                    int duration = Math.round((endTime - startTime) / 1000);
                    if (clickTime > 0) {
                        int clickDuration = Math.round((endTime - clickTime) / 1000);
                        reportDuration("6", clickDuration, showTimeStr);
                    } else {
                        reportDuration(stageCode, duration, showTimeStr);
                    }
                    sDialogShown = false;
                    dismiss();
                    reportDestroy(action);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs whether or not the dialog was showing.
        clearImageCache();
    }

    /**
     * Only action 0 marks the destroy in prefs and sends the report; every caller in this class
     * passes 0.
     */
    private void reportDestroy(int action) {
        final String stage = getStageName(data.type);
        final String showTime = CheetahReporter.currentTime();
        if (action == 0) {
            CommonPrefs.getInstance().markDestroyed();
            UserBehaviorManager.getInstance(LauncherApplication.getAppContext()).report(true, "launcher_startpage_destory", "act", "1", "stage", stage, "cover", coverType, "showtime", showTime);
        }
    }

    /**
     * Uses the same group codes as reportStat, except that 5003 gives '6' once userDismissed is
     * set.
     */
    private String getStageName(int type) {
        switch (type) {
            case 4001:
            case 4002:
                return "2";
            case 4003:
            case 4004:
            case 4005:
                return "1";
            case 5003:
                return userDismissed ? "6" : "5";
            case 4006:
                return "3";
            case 4007:
                return "4";
            default:
                return "0";
        }
    }

    /**
     * Restarts the timing only while the dialog is showing, and forces coverType to '2' whether or
     * not the workspace is visible.
     */
    public void resetShowTimer() {
        if (isShowing()) {
            startTime = System.currentTimeMillis();
            stageCode = resolveStage(data);
            coverType = "2";
            showTimeStr = CheetahReporter.currentTime();
        }
    }

    /**
     * The duration is in whole seconds; showTime is the string stamped at show time or at the
     * first page turn.
     */
    private void reportDuration(String stage, int duration, String showTime) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_startpage_duration", "stage", stage, "duration", String.valueOf(duration), "showtime", showTime);
    }

    public void clearImageCache() {
        // The cache is a static field, so clearing it affects every user of
        // ConstellationData.cache.
        ConstellationData.cache.clear();
    }

    /**
     * Reads rootImage's current width and height, so it has to run after layout, which is why the
     * layout listener posts it. Types 4006 and 4007 show the spinner and load the thumbnail in
     * RGB_565, which uses half the memory of ARGB_8888. Other types let the VolleyImageView fetch
     * the URL itself.
     */
    private Runnable loadImageTask = new Runnable() {
        @Override
        public void run() {
            if (rootImage == null || data == null || loadingLayout == null) {
                return;
            }
            if (type == 4006) {
                applyButtonStyle();
                loadingLayout.setVisibility(View.VISIBLE);
                // The returned Future is kept so that the close paths can cancel the request.
                loadTask = ImageLoader.getInstance(context.getApplicationContext()).loadImage(data.thumbUrl, rootImage.getWidth(), rootImage.getHeight(), ImageView.ScaleType.CENTER_CROP, new ImageLoadCallback(InsertDialog.this), Bitmap.Config.RGB_565);
            } else if (type == 4007) {
                applyButtonStyle();
                loadingLayout.setVisibility(View.VISIBLE);
                loadTask = ImageLoader.getInstance(context.getApplicationContext()).loadImage(data.thumbUrl, rootImage.getWidth(), rootImage.getHeight(), ImageView.ScaleType.CENTER_CROP, new ImageLoadCallback(InsertDialog.this), Bitmap.Config.RGB_565);
            } else {
                rootImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                rootImage.setImageUrl(data.getThumbUrl());
            }
        }
    };

    /**
     * Static, and it holds the dialog only through a SoftReference, so a pending request does not
     * keep a closed dialog strongly reachable. Once the dialog has been collected, a result is
     * ignored.
     */
    private static class ImageLoadCallback implements ImageLoader.ImageListener {
        SoftReference<InsertDialog> dialogRef;

        private ImageLoadCallback(InsertDialog dialog) {
            dialogRef = new SoftReference<InsertDialog>(dialog);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            if (dialogRef == null) {
                return;
            }

            InsertDialog dialog = dialogRef.get();
            if (dialog != null) {
                dialog.loadingLayout.setVisibility(View.GONE);
                dialog.rootImage.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Throwable error) {

        }
    }

    private int navigationBarHeight;
    /**
     * Action codes for onDialogAction. They are separate from closeDialog's action argument, where
     * 0 drives the destroy report.
     */
    int closeAction = 1;
    int homeAction = 2;
    int buttonAction = 3;

    @Override
    public void dismiss() {
        super.dismiss();
        layoutListener = null;
    }

    /**
     * Cleared whenever this class closes the dialog, in closeDialog and in onBackPressed.
     */
    public static boolean sDialogShown;

    public static boolean sPendingShow;
}
