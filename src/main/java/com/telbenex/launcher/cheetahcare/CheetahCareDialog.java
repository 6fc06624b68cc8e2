/*
 * Shows a full-screen, portrait insert-page dialog whose content depends on cardType: an app's
 * total run time (10), the phone's top app usage with a daily-use percentage (12), the current
 * clock time at night (13), or a life-tips view driven by CheetahCareLifeTipsController (14).
 * Callers construct it, call setup() to inflate the layout and fill the content, then show(),
 * which also registers a search callback on the launcher. Background and cheetah images come from
 * ImageLoader's file cache through Runnables posted to the root view, with bundled drawables as
 * fallback. Closing paths report the time shown through CheetahReporter, and most record show data
 * in CommonPrefs and call InsertAdManager.onInsertPageClosed.
 */
package com.telbenex.launcher.cheetahcare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.extra.VolleyImageView;
import com.android.volley.extra.ImageLoader;
import com.cmcm.launcher.utils.ScreenUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.business.sdk.SearchSdk;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.launcher.ExitFromAppDialogController;
import com.telbenex.launcher.InsertAdManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ad.AdInteractionPolicy;
import com.telbenex.launcher.ad.ProgressController;
import com.telbenex.launcher.cheetahcare.report.CheetahReporter;
import com.telbenex.launcher.cheetahcare.math.AppNameUtils;
import com.telbenex.launcher.cheetahcare.math.DecimalMath;
import com.telbenex.launcher.database.dao.AppRuntimeDao;
import com.telbenex.launcher.database.entity.AppRuntime;
import com.telbenex.launcher.insertpage.model.InsertDataBean;
import com.telbenex.launcher.menu.setting.SettingSubActivity;
import com.telbenex.launcher.util.BrandUtils;
import com.telbenex.launcher.view.SmartDialog;
import com.telbenex.launcher.widget.DotsLoadingDrawable;
import com.telbenex.theme.ThemeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Acts both as the click listener for its own controls and as the finish listener for the
 * life-tips controller. View fields are looked up in initViews and the per-card setup methods, and
 * the text fields are filled by the formatting helpers further down.
 */
public class CheetahCareDialog extends SmartDialog implements View.OnClickListener,
        CheetahCareLifeTipsController.OnFinishedListener {
    /**
     * Created only for card 12, inside the phone-usage query callback, from the top runtimes
     * already stored in usageList.
     */
    private CheetahCareAdapter cheetahAdapter;

    private TextView contentText;
    private VolleyImageView cheetahImage;
    private ListView phoneListView;
    /**
     * Used as the cache key when loadCheetahImageTask looks up the cheetah image, and handed to
     * the life-tips controller.
     */
    private String sourceTag;
    private VolleyImageView insertRootImage;
    public ImageView settingIcon;
    public Button insertButton;
    public View insertRoot;
    public FrameLayout contentLayout;
    public RelativeLayout loadingLayout;
    private ProgressBar loadingProgressBar;
    private LinearLayout progressLayout;
    private ProgressBar timeProgressBar;
    private ProgressController progressController;
    /**
     * Selects the content in setupContentByType and the fallback drawable in getDefaultImageRes;
     * 10, 12, 13 and 14 are the values handled.
     */
    private int cardType;
    /**
     * Supplies the background thumb URL and the hash stored by recordShowData; type 14 also shows
     * the loading layout and reports a wallpaper event. loadBackgroundTask returns early and
     * recordShowData logs instead when it is null.
     */
    private InsertDataBean insertBean;
    private Context hostContext;
    /**
     * Written by the formatting helpers and kept as fields, so each holds the text from the last
     * call.
     */
    String totalTimeText, currentTime, nightTipText,
            hourText, minuteText, clockText, dailyUseText;
    private String totalTimeLabel;
    /**
     * Set by getUsageText from its "hours:minutes" argument and read by computeUsagePercent, so
     * getUsageText must split the text before any percentage is computed.
     */
    String[] timeParts;
    String percentText = null;
    /**
     * Minutes counted from the first hour of a two-hour band, set by computeUsagePercent before it
     * divides by 120.
     */
    double usageMinutes;
    /**
     * Registered with the launcher in show() and removed again in dismiss().
     */
    private DialogCallback dialogCallback = new DialogCallback();
    /**
     * Height the global-layout listener last applied; when the window height equals it the
     * listener returns at once, so its own setLayoutParams and requestLayout calls do not repeat
     * the work on every layout pass.
     */
    private int lastLayoutHeight;
    /**
     * Static, so it is shared by every instance; measured from display metrics the first time any
     * dialog builds its views on Jelly Bean or later. Zero means not measured yet, which is also
     * what getScreenHeight returns when it cannot measure.
     */
    private static int cachedWindowHeight;
    /**
     * Kept so dismiss() can remove the listener from the root's view tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Key whose runtime is queried for card 10; it is also passed to AppNameUtils for the app name
     * in the text.
     */
    private String queryKey;
    /**
     * Top five runtimes for card 12, stored before setupPhoneUsage builds the adapter from them.
     */
    private ArrayList<AppRuntime> usageList;
    /**
     * Non-null only for card 14; while set, the settings icon and the insert button act on the
     * tips instead of closing the dialog.
     */
    protected CheetahCareLifeTipsController lifeTipsController;
    /**
     * "1", "2", "3" or "4" for cards 10, 12, 13 and 14; sent with the duration report when the
     * dialog closes.
     */
    protected String usageType;
    /**
     * Set when the card's content is set up; endTime is taken at close, and the difference is the
     * reported shown duration in milliseconds.
     */
    protected long startTime;
    protected long endTime;
    /**
     * Provides the button label and the unit strings passed into the formatted texts.
     */
    private CheetahDateFormatter textProvider;

    /**
     * Only stores the arguments; no view exists until setup() runs. The value 1010 is passed to
     * SmartDialog as it stands.
     */
    public CheetahCareDialog(Context context, InsertDataBean insertBean,
            String sourceTag, int cardType, String queryKey) {
        super(context, 1010);
        this.insertBean = insertBean;
        hostContext = context;
        this.cardType = cardType;
        hostContext = context;
        this.sourceTag = sourceTag;
        this.queryKey = queryKey;
        textProvider = new CheetahDateFormatter();
    }

    /**
     * Must run before show(). Views come first because every setup method adds into contentLayout,
     * and life tips also set settingIcon's visibility.
     */
    public void setup() {
        initViews();
        setupContentByType();
    }

    /**
     * Inflates the insert page, wires the clicks and sizes the window. On Jelly Bean and later a
     * global-layout listener keeps the window, root view and insertRoot at the cached height and
     * posts the two image tasks after each height change; on older versions the tasks are posted
     * directly.
     */
    private void initViews() {
        setContentView(R.layout.layout_insert_page);
        insertRoot = findViewById(R.id.insert_root);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        loadingProgressBar = (ProgressBar) findViewById(R.id.pb);
        initLoadingIndicator();

        initProgressViews();

        settingIcon = (ImageView) findViewById(R.id.iv_set);
        insertButton = (Button) findViewById(R.id.insert_button);
        // Horizontal padding of 70 dp and vertical padding of 10 dp, converted to pixels.
        insertButton.setPadding(DimenUtils.dpToPx(70.0F), DimenUtils.dpToPx(10.0F), DimenUtils.dpToPx(70.0F),
                DimenUtils.dpToPx(10.0F));
        insertButton.setText(textProvider.getButtonText());
        insertButton.setOnClickListener(this);
        findViewById(R.id.insert_setting).setOnClickListener(this);

        settingIcon.setOnClickListener(this);

        contentLayout = (FrameLayout) findViewById(R.id.insert_content);
        insertRootImage = (VolleyImageView) findViewById(R.id.insert_root_iv);
        final Window window = getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Measured once per process; later dialogs reuse the static value.
                if (cachedWindowHeight == 0) {
                    cachedWindowHeight = getScreenHeight(hostContext);
                }
                WindowManager.LayoutParams attrs = window.getAttributes();
                attrs.width = ScreenUtils.getScreenWidth();
                attrs.height = cachedWindowHeight;
                attrs.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                window.setAttributes(attrs);
                // Runs on every layout pass of insertRoot's tree, but does work only when the
                // window height differs from lastLayoutHeight.
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = ScreenUtils.getScreenWidth();
                        lp.height = cachedWindowHeight;
                        if (lastLayoutHeight == lp.height) {
                            return;
                        }

                        // Both the window's root view and insertRoot get the window height, so the
                        // content fills the whole window rather than wrapping.
                        ViewGroup.LayoutParams rootParams = insertRoot.getRootView()
                                .getLayoutParams();
                        rootParams.height = lp.height;
                        lastLayoutHeight = lp.height;
                        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        window.setAttributes(lp);
                        insertRoot.getRootView().setLayoutParams(rootParams);

                        ViewGroup.LayoutParams params = insertRoot.getLayoutParams();
                        params.height = lp.height;
                        insertRoot.setLayoutParams(params);

                        insertRoot.getRootView().requestLayout();

                        // Posting from the listener runs the image tasks after the views have
                        // their final size; lastLayoutHeight starts at 0, so the first layout with
                        // a measured height posts them.
                        insertRoot.post(loadBackgroundTask);
                        insertRoot.post(loadCheetahImageTask);
                    }
                };
                insertRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            } else {
                // Older platforms skip the layout listener, so the image tasks are posted straight
                // away.
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ScreenUtils.getScreenWidth();
                params.height = ScreenUtils.getScreenHeight() + ScreenUtils
                        .getNavigationBarHeight(hostContext);
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                insertRoot.post(loadBackgroundTask);
                insertRoot.post(loadCheetahImageTask);
            }
        }
    }

    /**
     * The controller drives time_probar; progressLayout is only shown when an ad is still loading.
     */
    private void initProgressViews() {
        progressLayout = (LinearLayout) findViewById(R.id.layout_insert_progressbar_main);
        timeProgressBar = (ProgressBar) findViewById(R.id.time_probar);
        progressController = new ProgressController(timeProgressBar);
    }

    /**
     * Replaces the insert button with the progress row, starts the controller without delay and
     * waits for its result. The dialog stays open until the callback reports true.
     */
    private void startProgressAnimation(boolean isLoadAd) {
        if (progressLayout == null || progressController == null) {
            return;
        }

        insertButton.setVisibility(View.GONE);
        progressLayout.setVisibility(isLoadAd ? View.VISIBLE : View.GONE);
        progressController.scheduleAdvance(0L);
        progressController.setCallback(new ProgressController.ProgressCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // A true result runs the same click handling as a direct tap, releases the
                // controller and closes; false leaves everything as it is.
                if (result) {
                    onInsertClicked();
                    progressController.release();
                    finishAndReset();
                }
            }
        });
    }

    private void initLoadingIndicator() {
        // Three-dot indeterminate drawable built with the arguments 3 and 2; the first two colours
        // are fully transparent white and the third is white at alpha 0x99, about 60 percent.
        final DotsLoadingDrawable d = new DotsLoadingDrawable(getContext(), 3, 2);
        d.setColors(new int[] {0x00FFFFFF, 0x00FFFFFF, 0x99FFFFFF});
        loadingProgressBar.setIndeterminateDrawable(d);
    }

    /**
     * Returns 0 when there is no context, no window or no display metrics; otherwise the display's
     * height in pixels. A 0 keeps cachedWindowHeight unmeasured.
     */
    private int getScreenHeight(Context ctx) {
        int heightPixels = 0;
        if (ctx == null) {
            return heightPixels;
        }
        final Window window = getWindow();
        if (window == null) {
            return heightPixels;
        }
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        if (dm == null) {
            return heightPixels;
        }
        heightPixels = dm.heightPixels;
        return heightPixels;
    }

    /**
     * Hides the loading row once a cached background file exists. Type 14 beans also report
     * wallpaper event "1" before the image is set.
     */
    private void showBackground(File bitmapFile) {

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (insertBean.type == 14) {
            CheetahReporter.reportSetWallpaper("1");
        }
        com.android.volley.extra.a_2.a(insertRootImage, bitmapFile, ImageView.ScaleType.CENTER_CROP);

    }

    /**
     * Fallback when there is no usable cached background: hides the loading row and the settings
     * icon, then sets the drawable chosen for this card type.
     */
    private void useDefaultBackground() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        settingIcon.setVisibility(View.GONE);
        int resId = getDefaultImageRes();
        com.android.volley.extra.a_2.a(insertRootImage, resId, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Any unlisted card type falls back to the phone drawable, the same one card 12 uses.
     */
    private int getDefaultImageRes() {
        int resId;
        switch (cardType) {
            case 12:
                resId = R.drawable.cheetcare_type_phone;
                break;
            case 10:
                resId = R.drawable.cheetcare_type_app;
                break;
            case 13:
                resId = R.drawable.cheetcare_type_overnight;
                break;
            case 14:
                resId = R.drawable.cheetah_life_tips;
                break;
            default:
                resId = R.drawable.cheetcare_type_phone;
        }
        return resId;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reports wallpaper event "2" on every tap, even when the tap then closes the dialog.
        if (id == R.id.iv_set) {
            CheetahReporter.reportSetWallpaper("2");
            if (lifeTipsController != null) {
                lifeTipsController.toggleContent();
                // return immediately, otherwise call 'finishAndReset' which will dismiss the dialog
                return;
            }

        } else if (id == R.id.insert_setting) {
            // Starts the settings screen first, then falls through to finishAndReset below.
            openSettings();
            CheetahReporter.reportClick("4");

        } else if (id == R.id.insert_button) {
            // With life tips, the button only refreshes the tips and the dialog stays open.
            if (lifeTipsController != null) {
                lifeTipsController.refresh();
                return;
            }

            boolean isLoadingFb = AdInteractionPolicy.isLoading();
            boolean isLoadedFbAd = InsertAdManager.INSTANCE.isFbAdType();

            Logger2.logRemote("CheetahCare",
                    "isLoadingFb-->" + isLoadingFb + " isFbAdType-->" + isLoadedFbAd);

            // Only when an ad is loading and InsertAdManager reports the ad type does the progress
            // bar appear; the dialog then closes from the progress callback instead of here.
            if (isLoadingFb && isLoadedFbAd) {
                boolean shouldLoadAd = true;
                startProgressAnimation(shouldLoadAd);
                return;
            }

            onInsertClicked();
        }
        finishAndReset();
    }

    private void onInsertClicked() {
        // notifyLauncher ignores its argument, so the result code only marks which path closed the
        // page.
        notifyLauncher(resultClicked);
        CheetahReporter.reportClick("1");
    }

    /**
     * Clears the background bitmap, then closes with key 0, which records show time, score, count
     * and bean hash.
     */
    private void finishAndReset() {
        if (insertRootImage != null) {
            insertRootImage.setImageBitmap(null);
        }
        recordAndDismiss(0);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a Context that is not
     * an Activity.
     */
    private void openSettings() {
        Intent intent = new Intent(hostContext, SettingSubActivity.class);
        intent.putExtra("key", "other_setting_data");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        hostContext.startActivity(intent);
    }

    /*
     * key 0 records the show time and show count of this dialog; any other
     * key only reports the close.
     */
    public void recordAndDismiss(int key) {
        // Reports the duration before dismissing, then records show data. Any exception is printed
        // and swallowed, and the remaining steps inside the try are skipped.
        try {
            endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            CheetahReporter.reportDuration(usageType, duration);
            dismiss();
            recordShowData(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * elapsedRealtime is time since boot, so the stored last show time cannot be compared across
     * reboots. Each key-0 close adds one to the stored show count; a bean hash is stored only when
     * insertBean exists.
     */
    private void recordShowData(int key) {
        if (key == 0) {
            CommonPrefs.getInstance().setLastShowTime(SystemClock.elapsedRealtime());
            int currentScore = ExitFromAppDialogController.getCurrentScore();
            CommonPrefs.getInstance().setLastScore(currentScore);
            int totalShowCount = CommonPrefs.getInstance().getShowCount();
            Logger2.logRemote("ClearGuideHelper", "recordShowData  times:" + totalShowCount);
            CommonPrefs.getInstance().setShowCount(totalShowCount + 1);
            if (insertBean != null) {
                CommonPrefs.getInstance().setLastShownBeanHash(insertBean.getFakeHashCode());
            } else {
                Logger2.logRemote("ClearGuideHelper", "recordShowData bean == null");
            }
        } else {
            CheetahReporter.reportClick("5");
        }
    }

    /**
     * Always calls onInsertPageClosed, whatever result is passed.
     */
    public void notifyLauncher(int result) {
        InsertAdManager.INSTANCE.onInsertPageClosed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        CheetahReporter.reportDuration(usageType, duration);
        recordShowData(0);
        notifyLauncher(resultBackPressed);
        CheetahReporter.reportClick("2");
    }

    /**
     * Result codes passed to notifyLauncher from the back, search-dismiss and click paths.
     */
    int resultBackPressed = 1;
    int resultDismissed = 2;
    int resultClicked = 3;

    @Override
    public void onFinished() {
        if (insertRootImage != null) {
            insertRootImage.setImageBitmap(null);
        }
        recordAndDismiss(0);
        notifyLauncher(resultClicked);
    }

    @Override
    public void show() {
        super.show();

        Launcher l = LauncherHolder.getInstance().getLauncher();
        if (l != null) {
            l.addSearchListener(dialogCallback);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (insertRoot != null && layoutListener != null) {
            insertRoot.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        loadBackgroundTask = null;

        Launcher l = LauncherHolder.getInstance().getLauncher();
        if (l != null) {
            l.removeSearchListener(dialogCallback);
        }
        if (lifeTipsController != null) {
            lifeTipsController.release();
        }
    }

    /**
     * Any search event closes the dialog with key 0, notifies the launcher as dismissed and
     * reports click "3"; it returns false in every case.
     */
    private class DialogCallback implements SearchSdk.SearchCallback {

        @Override
        public boolean onEvent(String event) {
            recordAndDismiss(0);
            notifyLauncher(resultDismissed);
            CheetahReporter.reportClick("3");

            return false;
        }

    }

    /**
     * Sets usageType and startTime for each card; card 12 does so only inside the query callback,
     * after the top runtimes arrive. Other card types build no content and leave both unset.
     */
    private void setupContentByType() {
        switch (cardType) {
            case 10:
                setupAppTotal();
                usageType = "1";
                startTime = System.currentTimeMillis();
                break;
            case 12:
                // Asks for the five top runtimes; setupPhoneUsage then runs a second query for
                // this package's own runtime.
                AppRuntimeDao.getInstance().queryTopRuntimes(5,
                        new AppRuntimeDao.QueryCallback() {
                            @Override
                            public void onResult(boolean isSucceed, ArrayList runTimeList) {
                                usageList = runTimeList;
                                setupPhoneUsage();
                                usageType = "2";
                                startTime = System.currentTimeMillis();
                            }
                        });
                break;
            case 13:
                setupNightUsage();
                usageType = "3";
                startTime = System.currentTimeMillis();
                break;
            case 14:
                setupLifeTips();
                usageType = "4";
                startTime = System.currentTimeMillis();
                break;
        }
    }

    /**
     * The controller builds the tips view into contentLayout and is given loadingLayout as its
     * container. The settings icon is hidden when the theme disables wallpaper settings. Reports
     * show event 14 with empty text.
     */
    private void setupLifeTips() {
        lifeTipsController = new CheetahCareLifeTipsController(hostContext, contentLayout,
                insertBean, sourceTag);
        lifeTipsController.setListener(this);
        if (ThemeManager.getInstance().isWallpaperSettingDisabled()) {
            settingIcon.setVisibility(View.GONE);
        } else {
            settingIcon.setVisibility(View.VISIBLE);
        }
        lifeTipsController.setContainer(loadingLayout);
        contentLayout.addView(lifeTipsController.createView());
        CheetahReporter.reportShow(14, "");
    }

    /**
     * The view is inflated without attaching and added at once; its text is filled when the
     * runtime query returns. A failed query gives a total of 0, shown as zero minutes.
     */
    private void setupAppTotal() {
        View contentView = LayoutInflater.from(hostContext)
                .inflate(R.layout.layout_cheetahcare_app_total, contentLayout, false);
        contentText = (TextView) contentView.findViewById(R.id.cheetahcare_tv);
        cheetahImage = (VolleyImageView) contentView.findViewById(R.id.cheetah_xb);

        AppRuntimeDao.getInstance().queryRuntime(queryKey,
                new AppRuntimeDao.QueryCallback() {
                    @Override
                    public void onResult(boolean isSucceed, ArrayList runTimeList) {
                        long totalTime = 0;
                        if (isSucceed) {
                            // On success only the first entry of the list is read.
                            AppRuntime runTime = (AppRuntime) runTimeList.get(0);
                            totalTime = runTime.getAppUseTime();
                        }
                        Spanned returnTotalTimeText =
                                Html.fromHtml(getTotalTimeText(totalTime, queryKey));
                        contentText.setText(returnTotalTimeText);
                    }
                });

        contentLayout.addView(contentView);
    }

    /**
     * Unlike the other cards, the content view is added only inside the query callback, so the
     * card stays empty until the query returns.
     */
    private void setupPhoneUsage() {
        final View contentView = LayoutInflater.from(hostContext)
                .inflate(R.layout.layout_cheetahcare_phone, contentLayout, false);
        contentText = (TextView) contentView.findViewById(R.id.phone_dialog_content);
        phoneListView = (ListView) contentView.findViewById(R.id.phone_list);
        cheetahImage = (VolleyImageView) contentView.findViewById(R.id.phone_cheetah);
        AppRuntimeDao.getInstance()
                .queryRuntime(getContext().getPackageName(), new AppRuntimeDao.QueryCallback() {
                    @Override
                    public void onResult(boolean isSucceed, ArrayList runTimeList) {
                        long totalTime = 0;
                        if (isSucceed) {
                            AppRuntime mine = (AppRuntime) runTimeList.get(0);
                            // Own stored use time plus the current session converted from minutes
                            // to milliseconds; on failure only the session counts.
                            totalTime = mine.getAppUseTime()
                                    + AppRuntimeDao
                                            .getInstance().getCurrentSessionMinutes() * 60 * 1000;
                        } else {
                            totalTime = AppRuntimeDao
                                    .getInstance().getCurrentSessionMinutes() * 60 * 1000;
                        }
                        // Milliseconds become whole minutes, then hours and remaining minutes. For
                        // 5,400,000 ms: 5400 s, 90 min, giving "1:30". Minutes are not
                        // zero-padded, so 65 min gives "1:5".
                        totalTime /= 1000;
                        totalTime /= 60;
                        long minutes = totalTime % 60;
                        long hours = totalTime / 60;
                        //小于一分钟时，显示为 0:1
                        if (hours == 0 && minutes == 0) {
                            minutes = 1;
                        }
                        Spanned returnUsageText =
                                Html.fromHtml(getUsageText(hours + ":" + minutes));
                        contentText.setText(returnUsageText);

                        // Built from usageList, which the outer top-runtimes query stored before
                        // calling this method.
                        cheetahAdapter = new CheetahCareAdapter(hostContext, usageList);
                        phoneListView.setAdapter(cheetahAdapter);

                        contentLayout.addView(contentView);
                    }
                });

    }

    /**
     * The only card whose text is built synchronously, from the current clock time.
     */
    private void setupNightUsage() {
        View contentView = LayoutInflater.from(hostContext)
                .inflate(R.layout.layout_cheetahcare_night, contentLayout, false);
        contentText = (TextView) contentView.findViewById(R.id.cheetahcare_tv);
        cheetahImage = (VolleyImageView) contentView.findViewById(R.id.cheetah_xb);

        Spanned returnNightTipText = Html.fromHtml(getNightTipText());
        contentText.setText(returnNightTipText);

        contentLayout.addView(contentView);
    }


    /**
     * Converts milliseconds to whole minutes, then splits into hours and minutes. For 4,500,000
     * ms: 4500 s, 75 min, hours 1, minutes 15, label "1:15", reported as show event 10, and the
     * hours string is used. Under one hour the minutes-only string is used.
     */
    private String getTotalTimeText(long totalTimeOfA,
            String queryKey) {
        long minutes;
        long hours;
        minutes = totalTimeOfA / 1000;
        minutes /= 60;
        hours = minutes / 60;
        minutes = minutes % 60;

        totalTimeLabel = hours + ":" + minutes;
        CheetahReporter.reportShow(10, totalTimeLabel);

        if (hours == 0) {
            totalTimeText = hostContext.getResources().getString(
                    R.string.exit_from_app_total_time_text_min,
                    AppNameUtils.getAppName(hostContext,
                            queryKey),
                    "" + minutes,
                    textProvider.getTimeUnit());
        } else {
            totalTimeText = hostContext.getResources().getString(
                    R.string.exit_from_app_total_time_text_hours,
                    AppNameUtils.getAppName(hostContext,
                            queryKey),
                    "" + hours,
                    "" + minutes,
                    textProvider.getTimeUnit());
        }

        return totalTimeText;
    }

    /**
     * Fills the night string with the current clock text and the night unit from textProvider.
     */
    private String getNightTipText() {
        currentTime = getCurrentTimeText();
        nightTipText = hostContext.getResources().getString(
                R.string.exit_from_app_night_time_text,
                currentTime,
                textProvider.getNightTimeUnit());
        return nightTipText;
    }

    // 获取当前时间
    private String getCurrentTimeText() {
        // The time is taken in the device's default zone. HOUR is the 12-hour field
        // (0 to 11, 0 shown as 12), and AM_PM 0 means AM. Minutes are padded to two digits: 9:05 in the evening
        // gives "9:05PM".
        Calendar calendar;
        calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        hourText = String.valueOf(calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR));
        minuteText = String.valueOf(calendar.get(Calendar.MINUTE));
        if (minuteText.length() > 1) {
            minuteText = minuteText;
        } else {
            minuteText = "0" + minuteText;
        }

        if (calendar.get(Calendar.AM_PM) == 0) {
            clockText = hourText + ":" + minuteText + "AM";
        } else {
            clockText = hourText + ":" + minuteText + "PM";
        }

        // Show event 13 is reported every time the clock text is built.
        CheetahReporter
                .reportShow(13,
                        "");

        return clockText;
    }

    // 传入手机使用时间，传出每日使用时长百分比
    private String getUsageText(String totalTimeText) {
        // Reports show event 12 with the raw time, then picks a percentage by hour band. Under one
        // hour, minutes below 10 give "1%", otherwise minutes / 60 × 0.08 × 100 rounded; for
        // "0:45" that is 0.75 × 0.08 × 100 = 6, giving "6%". From 9 hours up the result is "99%".
        CheetahReporter
                .reportShow(12,
                        totalTimeText);
        timeParts = totalTimeText.split(":");
        if (Integer
                .parseInt(timeParts[0]) >= 0
                && Integer.parseInt(timeParts[0]) < 1) {
            if (Integer.parseInt(timeParts[0]
            ) == 0
                    && Integer.parseInt(timeParts[1]
                    ) == 0) {
                percentText = "1%";
            } else if (Integer
                    .parseInt(timeParts[0]) == 1
                    && Integer.parseInt(timeParts[1]
                    ) == 0) {
                percentText = "8%";
            } else {
                double timeMin = Integer
                        .parseInt(timeParts[1]);
                if (timeMin < 10) {
                    percentText = "1%";
                } else {
                    try{
                        percentText = (int) Math.rint(DecimalMath
                                .multiply(DecimalMath
                                                .multiply(DecimalMath
                                                        .divide(timeMin, 60.0, 2), 0.08),
                                        100.0))
                                + "%";
                    }catch (IllegalAccessException e){
                        e.printStackTrace();
                    }
                }
            }
        } // 截止以上 0:00-1:00 封顶 8%
        else if (Integer
                .parseInt(timeParts[0]) >= 1
                && Integer.parseInt(timeParts[0]) < 3) {
            if (Integer.parseInt(timeParts[0]
            ) == 1
                    && Integer.parseInt(timeParts[1]
                    ) == 0) {
                percentText = "8%";
            } else if (Integer
                    .parseInt(timeParts[0]) == 2
                    && Integer.parseInt(timeParts[1]
                    ) == 0) {
                percentText = "22%";
            } else {
                percentText = computeUsagePercent(1, 2, 8, 0.28);
            }
        }
        else if (Integer
                .parseInt(timeParts[0]) >= 3
                && Integer.parseInt(timeParts[0]) < 5) {
            if (Integer.parseInt(timeParts[0]
            ) == 3
                    && Integer.parseInt(timeParts[1]
                    ) == 0) {
                percentText = "36%";
            } else if (Integer
                    .parseInt(timeParts[0]) == 4
                    && Integer.parseInt(timeParts[1]
                    ) == 0) {
                percentText = "56%";
            } else {
                percentText = computeUsagePercent(3, 4, 36, 0.39);
            }
        }
        else if (Integer
                .parseInt(timeParts[0]) >= 5
                && Integer.parseInt(timeParts[0]) < 7) {
            if (Integer.parseInt(timeParts[0]
            ) == 5
                    && Integer.parseInt(timeParts[1]
                    ) == 0) {
                percentText = "75%";
            } else if (Integer
                    .parseInt(timeParts[0]) == 6
                    && Integer.parseInt(timeParts[1]
                    ) == 0) {
                percentText = "83%";
            } else {
                percentText = computeUsagePercent(5, 6, 75, 0.15);
            }
        }
        else if (Integer
                .parseInt(timeParts[0]) >= 7
                && Integer.parseInt(timeParts[0]) < 9) {
            if (Integer.parseInt(timeParts[0]
            ) == 7
                    && Integer.parseInt(timeParts[1]
                    ) == 0) {
                percentText = "90%";
            }
            if (Integer
                    .parseInt(timeParts[0]) == 8
                    && Integer.parseInt(timeParts[1]
                    ) == 0) {
                percentText = "95%";
            } else {
                percentText = computeUsagePercent(7, 8, 90, 0.09);
            }
        } // 9:00 及其以上均显示 99%
        else {
            percentText = "99%";
        }

        // An hours part of exactly "0" selects the minutes-only string; any other value uses the
        // string that shows both hours and minutes.
        if (timeParts.length == 2 && timeParts[0].equals("0")) {
            dailyUseText = hostContext.getResources().getString(
                    R.string.duration_of_daily_use_content_mins, timeParts[1],
                    percentText,
                    textProvider.getDailyUseUnit());
        } else {
            dailyUseText = hostContext.getResources().getString(
                    R.string.duration_of_daily_use_content_hours, timeParts[0],
                    timeParts[1],
                    percentText,
                    textProvider.getDailyUseUnit());
        }

        return dailyUseText;
    }

    // 计算使用百分比
    private String computeUsagePercent(int firstHour, int secondHour, int basePercent, double weight) {
        if (Integer.parseInt(timeParts[0]) == firstHour) {
            usageMinutes = DecimalMath.add(0.0,
                    Integer.parseInt(timeParts[1]
                    ));
        } else if (Integer.parseInt(timeParts[0]) == secondHour) {
            usageMinutes = DecimalMath.add(60.0,
                    Integer.parseInt(timeParts[1]
                    ));
        }
        double timeMin = usageMinutes;
        try {
            // basePercent is added to the rounded int before "%" is appended, so the result is a sum and
            // not two numbers side by side. For "1:30" with (1, 2, 8, 0.28): 30 / 120 × 0.28 × 100
            // = 7, giving "15%". For "2:30": 90 / 120 × 0.28 × 100 = 21, giving "29%".
            return basePercent + (int)Math.rint(DecimalMath
                    .multiply(DecimalMath.multiply(DecimalMath
                                    .divide(timeMin, 120.0, 2),
                            weight), 100.0))
                    + "%";
        }catch (IllegalAccessException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up the bean's thumb URL in ImageLoader's file cache. A file that exists is shown, and
     * if showing it throws anything, or no file is cached, the per-card default is used. Type 14
     * shows the loading row first, and both paths hide it again.
     */
    private Runnable loadBackgroundTask = new Runnable() {
        @Override
        public void run() {
            if (insertRootImage == null || insertBean == null) {
                return;
            }
            if (insertBean.type == 14) {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            String url = insertBean.getThumbUrl();
            File file = ImageLoader.getInstance(LauncherApplication.getAppContext()).getCachedFile(url);
            if (file != null && file.exists()) {
                try {
                    showBackground(file);
                } catch (Throwable e) {
                    useDefaultBackground();
                    Logger2.logRemote("ClearGuideHelper", "mLoadRunnable throwable useDefaultBackground");
                }
            } else {
                useDefaultBackground();
                Logger2.logRemote("ClearGuideHelper", "mLoadRunnable useDefaultBackground");
            }
        }
    };

    /**
     * Uses sourceTag as the cache key. Returns when cheetahImage is not yet assigned, as for card
     * 14, which never sets it. Otherwise it sets the cached file, or the bundled default cheetah
     * if there is no file or setting it throws.
     */
    private Runnable loadCheetahImageTask = new Runnable() {
        @Override
        public void run() {
            if (cheetahImage == null) {
                return;
            }

            String url = sourceTag;
            File file = ImageLoader.getInstance(LauncherApplication.getAppContext()).getCachedFile(url);
            if (file != null && file.exists()) {
                try {
                    com.android.volley.extra.a_2.a(cheetahImage, file, ImageView.ScaleType.CENTER_CROP);
                    Logger2.logRemote("ClearGuideHelper", "mDownLoadImageTask cheetImage  useDownloadBackground");
                } catch (Throwable e) {
                    cheetahImage.setImageResource(R.drawable.cheetcare_default_cheetah);
                    Logger2.logRemote("ClearGuideHelper", "mDownLoadImageTask throwable cheetImage useDefaultBackground");
                }
            } else {
                cheetahImage.setImageResource(R.drawable.cheetcare_default_cheetah);
                Logger2.logRemote("ClearGuideHelper", "mDownLoadImageTask cheetImage useDefaultBackground");
            }
        }
    };
}
