/*
 * Shows a card of three theme cover images, each filled by its own request to a data manager taken
 * from the launcher. Each image view's tag holds the ExtraThemeBean it shows, and a null tag marks
 * that slot as missing. enter, resume, the retry path and clicks all read that tag to decide which
 * slots to request again. When a request fails, a retry panel replaces the images, and tapping it
 * requests only the slots that are still empty. enter is paired with leave, and destroy releases
 * the manager, after which the three image fields are null.
 */
package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.extra.VolleyImageView;
import com.android.volley.extra.ImageLoader;
import com.alterel.util.NetworkUtil;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cmbase.util.ActionLauncher;
import com.telbenex.launcher.extrascreen.extrapage.ExtraPageView;
import com.telbenex.launcher.extrascreen.extrapage.bean.ExtraThemeBean;
import com.telbenex.launcher.extrascreen.extrapage.data.ExtraPageDataListener;
import com.telbenex.launcher.extrascreen.extrapage.data.ExtraPageDataManager;
import com.telbenex.launcher.wallpaper.PersonalizationActivity;
import com.telbenex.launcher.widget.RatioVolleyImageView;

/**
 * Serves as the click listener for the three images and the "more" view, and tells them apart by
 * view id in onClick.
 */
public class ExtraThemeCardHolder extends CardHolder implements View.OnClickListener {
    private boolean initialized;
    /**
     * Guards enter so its loading logic runs once; leave clears it so the next enter runs again.
     */
    private boolean entered;
    private RatioVolleyImageView themeOneImage;
    private RatioVolleyImageView themeTwoImage;
    private RatioVolleyImageView themeThreeImage;

    public View dataLayout;
    private View loadingView;
    private TextView retryTip;
    private ProgressBar progressBar;

    private Context context;
    private int loadedCount;
    /**
     * Stays null when no launcher existed at construction; every request path checks for null and
     * then does nothing.
     */
    private ExtraPageDataManager themeDataManager;

    public ExtraThemeCardHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        dataLayout = itemView.findViewById(R.id.theme_item_data_layout);
        themeOneImage = (RatioVolleyImageView) itemView.findViewById(R.id.iv_theme_one);
        themeTwoImage = (RatioVolleyImageView) itemView.findViewById(R.id.iv_theme_two);
        themeThreeImage = (RatioVolleyImageView) itemView.findViewById(R.id.iv_theme_three);
        loadingView = itemView.findViewById(R.id.extra_theme_beans_loading);
        retryTip = (TextView) itemView.findViewById(R.id.retry_tip);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progresbar);
        initialized = true;

        // loadData starts here, before any listener is registered by enter; without a launcher the
        // card never requests data.
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            themeDataManager = launcher.getExtraPageDataManager();
            themeDataManager.loadData();
        }
        // The loading panel stays hidden until enter or resume calls showLoading.
        loadingView.setVisibility(View.INVISIBLE);

        themeOneImage.setOnClickListener(this);
        themeTwoImage.setOnClickListener(this);
        themeThreeImage.setOnClickListener(this);
        itemView.findViewById(R.id.iv_theme_item_more).setOnClickListener(this);
        // Called last so the views and listeners are already set; because this sets entered, a
        // later enter does nothing until leave is called.
        enter();
    }

    /**
     * Left empty; content is driven by enter and resume instead.
     */
    @Override
    public void onBind() {
       
    }


    public void loadThemeImage(RatioVolleyImageView imageView, final ExtraThemeBean bean){
        imageView.setLoadUrlListener(new VolleyImageView.b_2() {
            @Override
            public void a() {
            }

            @Override
            public void a(String s, Bitmap bitmap) {
            }
        });
        // The view fetches the cover from this URL itself; both callbacks of the b_2 listener
        // above are empty, so nothing reacts when loading ends.
        imageView.setImageUrl(bean.getCoverUrl());

        if (bean != null) {
            // One show event is reported per call, keyed by the theme id as text, so redrawing a
            // cached slot in enter reports it again.
            UserBehaviorIpcManager.getInstance().report(false, "launcher_theme_smartcard_show", "view", bean.getThemeId() + "");
        }
    }


    public void requestTheme(final RatioVolleyImageView imageView){
        // With no manager, nothing happens and the slot's tag is left as it was.
        if(themeDataManager != null){
            // The tag is cleared first, so the slot counts as missing until a bean arrives.
            imageView.setTag(null);
            // Each call registers a new listener bound to this one image view, so the callbacks
            // below fill only that slot.
            themeDataManager.addListener(new ExtraPageDataListener() {
                @Override
                public void onDataLoaded(ExtraThemeBean bean) {
                    // A null bean or an empty cover URL is ignored, so the tag stays null and the
                    // panels keep their current state.
                    if (bean == null || "".equals(bean.getCoverUrl())) {
                        return;
                    }
                    // Any single successful slot reveals the data layout and hides the loading
                    // panel, even if the other slots are still empty.
                    dataLayout.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    imageView.setTag(bean);
                    loadThemeImage(imageView,bean);
                    Logger2.debug("ExtraThemeCardHolder", "getData Success bean " + bean.getId());
                }
                @Override
                public void onDataFailed() {
                    // Clearing the tag makes the retry path and isAnyDataMissing treat this slot
                    // as missing.
                    imageView.setTag(null);
                    dataLayout.setVisibility(View.INVISIBLE);
                    Runnable showRetryRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Checked when the runnable runs rather than when it is posted,
                            // because this slot or the others may have been filled in the
                            // meantime.
                            if(isAnyDataMissing()) {
                                setupRetry();
                            }
                        }
                    };
                    // With a network the retry panel is queued for the next UI pass; without one
                    // it appears after a one-second delay.
                    if (NetworkUtil.IsNetworkAvailable(context)) {
                        dataLayout.post(showRetryRunnable);
                    } else {
                        dataLayout.postDelayed(showRetryRunnable, 1000);
                    }
                }
            });
        }
    }

    /**
     * Returns true if any tag is null or any image field is null, as after destroy; for example,
     * tags (bean, bean, null) give true.
     */
    private boolean isAnyDataMissing(){
        ExtraThemeBean beanOne = themeOneImage != null ? (ExtraThemeBean) themeOneImage.getTag() : null;
        ExtraThemeBean beanTwo = themeTwoImage != null ? (ExtraThemeBean) themeTwoImage.getTag() : null;
        ExtraThemeBean beanThree = themeThreeImage != null ? (ExtraThemeBean) themeThreeImage.getTag() : null;
        return beanOne == null || beanTwo == null || beanThree == null;
    }

    /**
     * Shows the retry panel and makes the whole panel the retry button.
     */
    private void setupRetry() {
        if (loadingView != null && retryTip != null) {
            showRetry();
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    requestMissingThemes();
                    // The listener is removed after the first tap, so further taps start no new
                    // requests until the next failure installs it again.
                    loadingView.setOnClickListener(null);
                }
            });
        }
    }

    /**
     * Requests only the slots whose tag is null and leaves filled slots untouched; it assumes the
     * image fields are still set.
     */
    private void requestMissingThemes() {
        ExtraThemeBean beanOne = (ExtraThemeBean) themeOneImage.getTag();
        if (beanOne == null) {
            requestTheme(themeOneImage);
        }
        ExtraThemeBean beanTwo = (ExtraThemeBean) themeTwoImage.getTag();
        if (beanTwo == null) {
            requestTheme(themeTwoImage);
        }
        ExtraThemeBean beanThree = (ExtraThemeBean) themeThreeImage.getTag();
        if (beanThree == null) {
            requestTheme(themeThreeImage);
        }
    }

    /**
     * Uses the same panel as showRetry, but with the progress drawable and the tip hidden, so the
     * two calls just switch its look.
     */
    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (dataLayout != null) {
            dataLayout.setVisibility(View.INVISIBLE);
        }

        if (progressBar != null && context != null) {
            // Both the indeterminate and progress drawables are swapped, so the bar shows the
            // progress asset whichever mode it is in.
            progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.cortana_proactive_retry_progressbar));
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.cortana_proactive_retry_progressbar));
        }

        if (retryTip != null) {
            retryTip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the panel with the retry icon in place of the progress bar and makes the tip visible.
     */
    private void showRetry() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (dataLayout != null) {
            dataLayout.setVisibility(View.INVISIBLE);
        }

        if (progressBar != null && context != null) {
            progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.cortana_proactive_retry_ic));
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.cortana_proactive_retry_ic));
        }

        if (retryTip != null) {
            retryTip.setVisibility(View.VISIBLE);
        }
    }

    public void destroy(){
        Logger2.debug("ExtraThemeCardHolder", "ExtraThemeCardHolder   onDestroy  ---- -- ");
        // Must run before the fields are nulled, since clearCards skips null image fields.
        clearCards();
        if(themeOneImage != null){
            themeOneImage = null;
        }
        if(themeTwoImage != null){
            themeTwoImage = null;
        }
        if(themeThreeImage != null){
            themeThreeImage = null;
        }
        if(themeDataManager != null){
            // Once the manager is nulled, later calls to enter, resume and requestTheme return
            // early.
            themeDataManager.destroy();
            themeDataManager = null;
        }
    }

    public void enter() {
        if (entered) {
            return;
        }
        entered = true;
        Logger2.debug("ExtraThemeCardHolder" , "ExtraThemeCardHolder   enter  ---- -- ");
        // When the feature is off, enter still stays marked as entered, so the card remains hidden
        // until leave and a new enter.
        if (!UpgradeSettings.getInstance().isKeySupportExtraPageTheme()) {
            Logger2.debug("ExtraThemeCardHolder" , "ExtraThemeCardHolder enter  HIDE HIDE   ");
            return;
        }

        if(themeDataManager == null){
            return;
        }
        // The loading panel is shown before branching; a cached slot below hides it again at once.
        showLoading();

        // If the data has expired or any slot is empty, all three slots are cleared and requested
        // again, not just the empty ones.
        if(themeDataManager.isDataExpired() || isAnyDataMissing()) {
            Logger2.debug("ExtraThemeCardHolder" , " onEnter , data expired !!  Retrieve data !!");
            clearCards();
            requestTheme(themeOneImage);
            requestTheme(themeTwoImage);
            requestTheme(themeThreeImage);
        } else {
            Logger2.debug("ExtraThemeCardHolder", " onEnter , data NOT expired !!  ");
            if (themeOneImage != null) {
                ExtraThemeBean bean = (ExtraThemeBean) themeOneImage.getTag();
                if (bean == null) {
                    requestTheme(themeOneImage);
                } else {
                    loadingView.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.VISIBLE);
                    loadThemeImage(themeOneImage,bean);
                }
            }
            if (themeTwoImage != null) {
                ExtraThemeBean bean = (ExtraThemeBean) themeTwoImage.getTag();
                if (bean == null) {
                    requestTheme(themeTwoImage);
                } else {
                    loadingView.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.VISIBLE);
                    loadThemeImage(themeTwoImage,bean);
                }
            }

            if (themeThreeImage != null) {
                ExtraThemeBean bean = (ExtraThemeBean) themeThreeImage.getTag();
                if (bean == null) {
                    requestTheme(themeThreeImage);
                } else {
                    loadingView.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.VISIBLE);
                    loadThemeImage(themeThreeImage,bean);
                }
            }
        }
    }

    /**
     * Removes each image and its tag, so every slot counts as missing afterwards; null fields are
     * skipped.
     */
    public void clearCards(){
        if (themeOneImage != null) {
            themeOneImage.setImageBitmap(null);
            themeOneImage.setTag(null);
        }
        if (themeTwoImage != null) {
            themeTwoImage.setImageBitmap(null);
            themeTwoImage.setTag(null);
        }
        if (themeThreeImage != null) {
            themeThreeImage.setImageBitmap(null);
            themeThreeImage.setTag(null);
        }
        loadedCount = 0;
    }

    public void leave() {
        // Only resets the guard; the images and tags are kept for the next enter.
        entered = false;
    }
    public void resume(){
        Logger2.debug("ExtraThemeCardHolder" , "ExtraThemeCardHolder onResume ...  ");
        // When the feature is off, cached covers are evicted before clearCards, because clearCards
        // drops the tags that hold their URLs.
        if (!UpgradeSettings.getInstance().isKeySupportExtraPageTheme()) {
            Logger2.debug("ExtraThemeCardHolder" , "ExtraThemeCardHolder onResume  HIDE HIDE   ");
            if(themeOneImage != null){
                ExtraThemeBean bean = (ExtraThemeBean) themeOneImage.getTag();
                if(bean != null) {
                    ImageLoader.getInstance(context).evict(bean.getCoverUrl());
                }
            }
            if(themeTwoImage != null){
                ExtraThemeBean bean = (ExtraThemeBean) themeTwoImage.getTag();
                if(bean != null) {
                    ImageLoader.getInstance(context).evict(bean.getCoverUrl());
                }
            }
            if(themeThreeImage != null){
                ExtraThemeBean bean = (ExtraThemeBean) themeThreeImage.getTag();
                if(bean != null) {
                    ImageLoader.getInstance(context).evict(bean.getCoverUrl());
                }
            }
            clearCards();
            return;
        }

        if(themeDataManager == null){
            return;
        }
        // Expired data clears and reloads all three slots behind the loading panel.
        if(themeDataManager.isDataExpired()) {
            Logger2.debug("ExtraThemeCardHolder" , "ExtraThemeCardHolder onResume , data expired !!  ");
            clearCards();
            showLoading();
            requestTheme(themeOneImage);
            requestTheme(themeTwoImage);
            requestTheme(themeThreeImage);
        } else {
            Logger2.debug("ExtraThemeCardHolder" , "ExtraThemeCardHolder onResume data Not expired ");
            if(themeOneImage != null){
                ExtraThemeBean bean = (ExtraThemeBean) themeOneImage.getTag();
                if(bean == null) {
                    Logger2.debug("ExtraThemeCardHolder" , "ExtraThemeCardHolder onResume 1 ");
                    requestTheme(themeOneImage);
                }
            }
            if(themeTwoImage != null){
                ExtraThemeBean bean = (ExtraThemeBean) themeTwoImage.getTag();
                if(bean == null) {
                    Logger2.debug("ExtraThemeCardHolder" , "ExtraThemeCardHolder onResume  2");
                    requestTheme(themeTwoImage);
                }
            }
            if(themeThreeImage != null){
                ExtraThemeBean bean = (ExtraThemeBean) themeThreeImage.getTag();
                if(bean == null) {
                    Logger2.debug("ExtraThemeCardHolder" , "ExtraThemeCardHolder onResume  3 ");
                    requestTheme(themeThreeImage);
                }
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // Sets the shared static field before handling any of the clicks.
        ExtraPageView.outUse = "5";

        switch (view.getId()) {
            case R.id.iv_theme_one:
                ExtraThemeBean beanOne = (ExtraThemeBean) themeOneImage.getTag();
                if (beanOne != null) {
                    openPersonalization(beanOne.getThemeId()+"");
                    // The clicked cover is evicted from the image cache once the personalization
                    // screen has been started.
                    ImageLoader.getInstance(context).evict(beanOne.getCoverUrl());

                    UserBehaviorIpcManager.getInstance().report(false, "launcher_theme_smartcard_click", "click_tid", beanOne.getThemeId()+"", "click", "0");
                }
                // One second after any tap on a slot, that slot is requested again whether or not
                // it held a bean; requestTheme clears its tag first.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestTheme(themeOneImage);
                    }
                }, 1000);
                break;
            case R.id.iv_theme_two:
                ExtraThemeBean beanTwo = (ExtraThemeBean) themeTwoImage.getTag();
                if (beanTwo != null) {
                    openPersonalization(beanTwo.getThemeId()+"");
                    ImageLoader.getInstance(context).evict(beanTwo.getCoverUrl());

                    UserBehaviorIpcManager.getInstance().report(false, "launcher_theme_smartcard_click", "click_tid", beanTwo.getThemeId()+"", "click", "0");
                }
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestTheme(themeTwoImage);
                    }
                }, 1000);
                break;
            case R.id.iv_theme_three:
                ExtraThemeBean beanThree = (ExtraThemeBean) themeThreeImage.getTag();
                if (beanThree != null) {
                    openPersonalization(beanThree.getThemeId()+"");
                    ImageLoader.getInstance(context).evict(beanThree.getCoverUrl());

                    UserBehaviorIpcManager.getInstance().report(false, "launcher_theme_smartcard_click", "click_tid", beanThree.getThemeId()+"", "click", "0");
                }
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestTheme(themeThreeImage);
                    }
                }, 1000);
                break;
            case R.id.iv_theme_item_more:
                // The "more" view opens the screen with an empty theme id and reports theme id "0"
                // with click value "1", unlike the "0" used for slot taps.
                openPersonalization("");

                UserBehaviorIpcManager.getInstance().report(false, "launcher_theme_smartcard_click", "click_tid", "0", "click", "1");
                break;
        }
    }

    /**
     * Reports the source first, then starts the activity from the application context with the
     * given theme id, which is empty for the "more" view.
     */
    public void openPersonalization(String tid) {
        ActionLauncher.reportSource("_smartcard");
        PersonalizationActivity.start(LauncherApplication.getAppContext(), "theme_promotion_allapp", tid, null, true);
    }

}
