/*
 * Runs the dialer's first-run guide as overlay views added to the window's content frame. The main
 * chain goes from a description panel to a theme tip to a clean tip. A settings tip is tied to a
 * popup menu, and a favorite tip is tied to a detail screen's header image. Every show method
 * first checks persisted flags in DialerGuideStore; a dialer step that is done or skipped falls
 * through to the next step. Shown tips post a 5-second runnable that sends a message to
 * DialerGuideHandler, which calls the matching hide method. Hide methods remove the view and
 * persist the step's flag, sharing the lazily resolved container, the tip views and their pending
 * hide tasks.
 */
package com.welrovan.dialer.guide;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.activity.BaseDetailActivity;
import com.welrovan.dialer.activity.DialtactsActivity;
import com.welrovan.dialer.util.DisplayUtils;

import java.lang.ref.WeakReference;

public class DialerGuideController implements GuideController {

    /**
     * Host activity; its type decides which steps can run: DialtactsActivity for the dialer chain,
     * GuideAnchorProvider for the theme and clean anchors, BaseDetailActivity for the favorite
     * tip.
     */
    private final Activity activity;
    /**
     * Bound to the activity's main looper, so auto-hide runnables and the messages they send run
     * on the UI thread, where views may be changed.
     */
    private final DialerGuideHandler handler;
    /**
     * Content frame every tip is added to; each show or hide method resolves it on first need and
     * keeps it for later removals.
     */
    private ViewGroup container;
    private View descriptionView;
    private View themeTip;
    /**
     * Each hide task is kept so the matching hide method can cancel the 5-second auto-hide when
     * the tip is hidden earlier.
     */
    private Runnable themeHideTask;
    private View cleanTip;
    private Runnable cleanHideTask;
    private View settingsTip;
    private Runnable settingsHideTask;
    private View favoriteTip;
    private Runnable favoriteHideTask;

    /**
     * Set true when the description panel is added. Only a non-pause hide clears it; a pause hide
     * removes the view but leaves it true.
     */
    private boolean descriptionShown = false;

    /**
     * Creates a DialerGuideController instance.
     *
     * @param activity The Activity instance who controls the guide.
     */
    public DialerGuideController(Activity activity) {
        this.activity = activity;
        this.handler = new DialerGuideHandler(activity.getMainLooper(), this);
    }

    /**
     * Rounds to the nearest pixel. Example: at density 3.0, 139dp gives 139 * 3 + 0.5 = 417.5,
     * truncated to 417 px. With no activity, the dp value is returned unchanged.
     */
    private int dpToPx(final int dp) {
        if (activity == null) {
            return dp;
        }

        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * If the dialer guide should be shown or not.
     *
     * @return boolean. true if the guide should not be shown, otherwise false.
     */
    public boolean shouldSkipGuide() {
        // Skips for any host other than DialtactsActivity, and also while that activity's dialpad
        // is showing.
        if (activity == null) {
            return true;
        }
        if (!(activity instanceof DialtactsActivity)) {
            return true;
        }
        DialtactsActivity dialtactsActivity = (DialtactsActivity) activity;
        return dialtactsActivity.isDialpadShown();
    }

    private void dismissDialtactsGuide() {
        if (activity == null) {
            return;
        }
        // Only a DialtactsActivity has listeners to remove; any other host is left untouched.
        if (!(activity instanceof DialtactsActivity)) {
            return;
        }
        DialtactsActivity dialtactsActivity = (DialtactsActivity) activity;
        dialtactsActivity.removeFinishedListeners();
    }

    /**
     * Gets the view to add the tips.
     *
     * @return Container.
     */
    public ViewGroup getContentContainer() {
        if (activity == null) {
            return null;
        }
        // android.R.id.content is the window's content frame, so tips added to it overlay the
        // whole screen layout.
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    @Override
    public void showDescriptionTip() {
        // A description that is already marked or skipped hands over straight to the theme step,
        // so a single call walks the chain to the first pending tip.
        if (DialerGuideStore.getInstance().isDescriptionShown() || shouldSkipGuide()) {
            showThemeTip();
            return;
        }

        if (container == null) {
            container = getContentContainer();
            if (container == null) {
                return;
            }
        }
        if (activity == null) {
            return;
        }
        // Inflated without a parent and attached only at the end, after the margin and the close
        // handler are in place.
        descriptionView = LayoutInflater.from(activity).inflate(R.layout.dialer_guide_description, null);
        View closeBt = descriptionView.findViewById(R.id.close);
        RelativeLayout container = (RelativeLayout) descriptionView
                .findViewById(R.id.dialer_guide_description_container);
        // The cast requires the inner container to sit inside a FrameLayout in the layout file.
        // Example at density 2 with a 48 px status bar: 278 - 48 = 230 px top margin.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)container.getLayoutParams();
        layoutParams.topMargin = dpToPx(139) - DisplayUtils.getStatusBarHeight();
        container.setLayoutParams(layoutParams);

        closeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual close first ends the listeners on the dialtacts host. The non-pause
                // hide then marks the description seen and moves on to the theme tip.
                dismissDialtactsGuide();
                hideDescriptionTip(false);
            }
        });

        // this.container is required here because the local RelativeLayout named container shadows
        // the field.
        this.container.addView(descriptionView);
        descriptionShown = true;
    }

    @Override
    public void hideDescriptionTip(boolean onPause) {
        if (container == null) {
            container = getContentContainer();
            if (container == null) {
                return;
            }
        }
        container.removeView(descriptionView);
        // A pause hide only removes the view, so the description stays unmarked and comes back on
        // the next showDescriptionTip.
        if (!onPause) {
            DialerGuideStore.getInstance().markDescriptionShown();
            showThemeTip();
            descriptionShown = false;
        }
    }

    @Override
    public void showThemeTip() {
        // The theme tip runs only after the description is marked and before the theme tip itself
        // is marked; in every other case control passes to the clean step.
        if (!DialerGuideStore.getInstance().isDescriptionShown()
                || DialerGuideStore.getInstance().isChangeThemeShown() || shouldSkipGuide()) {
            showCleanTip();
            return;
        }

        if (activity == null) {
            return;
        }

        if (container == null) {
            container = getContentContainer();
            if (container == null) {
                return;
            }
        }
        // Removing an earlier tip that is still attached keeps repeated calls from stacking
        // copies.
        if (containsView(container, themeTip)) {
            container.removeView(themeTip);
        }

        themeTip = LayoutInflater.from(activity).inflate(R.layout.dialer_guide_change_contacts_theme, null);
        TextView tv = (TextView)themeTip.findViewById(R.id.dialer_guide_tv);
        // Throws ClassCastException if the host does not implement GuideAnchorProvider, and
        // IllegalArgumentException below if the host gives no button.
        View button = ((GuideAnchorProvider)activity).getThemeButton();

        if (null == button) {
            throw new IllegalArgumentException("must provided the theme floating action button");
        }

        positionTip(button, tv);

        container.addView(themeTip);

        // After 5000 ms the runnable sends MSG_HIDE_THEME_TIPS. handleMessage then calls
        // hideThemeTip(true), which also starts the clean step.
        themeHideTask = new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = DialerGuideHandler.MSG_HIDE_THEME_TIPS;
                handler.sendMessage(msg);
            }
        };

        handler.postDelayed(themeHideTask, 5000);
    }

    /**
     * Places the tip's right edge 7dp past the anchor's left edge and its top 4dp below the
     * anchor's top. The status bar height is subtracted to turn window coordinates into
     * content-frame coordinates.
     */
    private void positionTip(View anchor, View tv) {
        int[] coordinates = new int[2];
        anchor.getLocationInWindow(coordinates);

        int xMin = coordinates[0];
        int yMin = coordinates[1];
        int width = measureView(tv)[0];
        // measureView gives the text's natural width; anything wider than 152dp is clamped to
        // 152dp, so the text wraps within that width.
        if (width > dpToPx(152)) {
            ViewGroup.LayoutParams params = tv.getLayoutParams();
            params.width = dpToPx(152);
            tv.setLayoutParams(params);
            width = dpToPx(152);
        }

        // Example at density 2: anchor at (600, 1500), natural width 400 px clamped to 304, status
        // bar 50 px. The result is x = 600 - 304 + 14 = 310 and y = 1500 - 50 + 8 = 1458.
        tv.setX(xMin - width + dpToPx(7));
        tv.setY(yMin - DisplayUtils.getStatusBarHeight() + dpToPx(4));
    }

    private void positionFavoriteTip(final View anchor, final View tv) {
        if (anchor == null || tv == null) {
            return;
        }

        // Posting defers the work until after the pending layout pass, so the anchor's visible
        // rect has real values.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                Rect viewRect = new Rect();
                anchor.getGlobalVisibleRect(viewRect);

                int extraGap = 5;
                int extraOffset = 2;
                // Example with rect (100,200)-(300,400) at density 2: x = 200 + 100 + 4 = 304 and
                // y = 300 - 200 - 100 - 10 = -10. The tip therefore starts at the anchor's right
                // edge, one anchor height above its top, then 5dp higher.
                int xMin = viewRect.centerX();
                int yMin = viewRect.centerY();
                xMin = xMin + viewRect.width() / 2;
                xMin += dpToPx(extraOffset);

                yMin -= viewRect.height();
                yMin -= viewRect.height() / 2;
                yMin -= dpToPx(extraGap);

                int maxWidth = 152;
                int width = measureView(tv)[0];
                // Clamps the tip's layout width to 152dp, the same limit the other tips use.
                if (width > dpToPx(maxWidth)) {
                    ViewGroup.LayoutParams params = tv.getLayoutParams();
                    params.width = dpToPx(maxWidth);
                    tv.setLayoutParams(params);
                    width = dpToPx(maxWidth);
                }

                tv.setX(xMin);
                tv.setY(yMin);
            }
        });
    }

    /**
     * UNSPECIFIED specs on both axes let the view take its natural size, even before it is
     * attached. The result is {width, height} in pixels.
     */
    private int[] measureView(View view) {
        int[] size = new int[2];

        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);

        size[0] = view.getMeasuredWidth();
        size[1] = view.getMeasuredHeight();

        return size;
    }

    @Override
    public void hideThemeTip(boolean onPause) {
        // Once the flag is set this does nothing, including the clean-step chaining below.
        if (DialerGuideStore.getInstance().isChangeThemeShown()) {
            return;
        }

        if (container == null) {
            container = getContentContainer();
            if (container == null) {
                return;
            }
        }
        // Drops the pending auto-hide, which is not needed once the tip is hidden here.
        if (themeHideTask != null) {
            handler.removeCallbacks(themeHideTask);
        }

        // The flag is written only when the tip was actually attached, so hiding a tip that never
        // appeared leaves that step pending.
        if (containsView(container, themeTip)) {
            container.removeView(themeTip);
            DialerGuideStore.getInstance().markChangeThemeShown();
        }

        // true is passed by the auto-hide message; the clean step then runs only if this call got
        // past the early return.
        if (onPause) {
            showCleanTip();
        }
    }

    /**
     * Compares direct children by identity. A null container or view gives false, which lets the
     * hide methods run safely before any show.
     */
    private boolean containsView(ViewGroup container, View view) {
        if (container == null || view == null) {
            return false;
        }

        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            if (view == container.getChildAt(i)) {
                return true;
            }
        }

        return false;
    }

    public void showCleanTip() {
        // The clean tip needs the theme tip marked and itself unmarked; it is the last step of the
        // chain and has no fallback.
        if (!DialerGuideStore.getInstance().isChangeThemeShown()
                || DialerGuideStore.getInstance().isCleanContactsShown() || shouldSkipGuide()) {
            return;
        }

        if (container == null) {
            container = getContentContainer();
            if (container == null) {
                return;
            }
        }

        if (activity == null) {
            return;
        }

        if (containsView(container, cleanTip)) {
            container.removeView(cleanTip);
        }

        cleanTip = LayoutInflater.from(activity).inflate(R.layout.dialer_guide_clean_useless_contacts, null);
        TextView tv = (TextView)cleanTip.findViewById(R.id.dialer_guide_tv);
        View fab = ((GuideAnchorProvider)activity).getCleanButton();

        if (null == fab) {
            throw new IllegalArgumentException("must provided the clean floating action button");
        }

        // With the clean button gone there is nothing to point at. Both the clean tip and the
        // clean function are marked, which meets one of showSettingsTip's conditions.
        if (fab.getVisibility() == View.GONE) {
            DialerGuideStore.getInstance().markCleanContactsShown();
            DialerGuideStore.getInstance().markCleanContactsFunctionEntered();
            return;
        }

        positionTip(fab, tv);

        container.addView(cleanTip);

        cleanHideTask = new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = DialerGuideHandler.MSG_HIDE_CLEAN_TIPS;
                handler.sendMessage(msg);
            }
        };

        handler.postDelayed(cleanHideTask, 5000);
    }

    @Override
    public void hideCleanTip() {
        if (DialerGuideStore.getInstance().isCleanContactsShown()) {
            return;
        }

        if (cleanHideTask != null) {
            handler.removeCallbacks(cleanHideTask);
        }

        // This method never resolves the container; while the container is still null,
        // containsView returns false and nothing is marked.
        if (containsView(container, cleanTip)) {
            container.removeView(cleanTip);
            DialerGuideStore.getInstance().markCleanContactsShown();
        }
    }

    @Override
    public void showSettingsTip(PopupWindow menu, int[] menuArea) {
        // The settings tip appears only after both the theme and clean functions were entered, and
        // only until the tip itself is marked.
        if (!DialerGuideStore.getInstance().isChangeThemeFunctionEntered()
                || !DialerGuideStore.getInstance().isCleanContactsFunctionEntered()
                || DialerGuideStore.getInstance().isSettingsToastShown()) {
            return;
        }

        if (activity == null || menu == null) {
            return;
        }

        if (container == null) {
            container = getContentContainer();
            if (container == null) {
                return;
            }
        }

        settingsTip = LayoutInflater.from(activity).inflate(R.layout.dialer_guide_settings, null);
        TextView tv = (TextView)settingsTip.findViewById(R.id.dialer_guide_tv);

        positionSettingsTip(menu, menuArea, tv);

        container.addView(settingsTip);

        // Dismissing the menu also hides the tip. PopupWindow keeps a single dismiss listener, so
        // this replaces any listener set before.
        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideSettingsTip();
            }
        });

        settingsHideTask = new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = DialerGuideHandler.MSG_HIDE_SETTINGS_TIPS;
                handler.sendMessage(msg);
            }
        };

        handler.postDelayed(settingsHideTask, 5000);
    }

    /**
     * menuArea is read as {x, y}. The tip's right edge meets x, and its top sits a third of the
     * menu content's natural height below y. Example: menuArea {500, 200}, tip width 300, content
     * height 600 gives x = 200 and y = 400.
     */
    private void positionSettingsTip(PopupWindow menu, int[] menuArea, View tv) {
        if (menu == null) {
            return;
        }

        int xMin = menuArea[0];
        int yMin = menuArea[1];
        int width = measureView(tv)[0];
        if (width > dpToPx(152)) {
            ViewGroup.LayoutParams params = tv.getLayoutParams();
            params.width = dpToPx(152);
            tv.setLayoutParams(params);
            width = dpToPx(152);
        }

        int[] popupSize = measureView(menu.getContentView());

        tv.setX(xMin - width);
        tv.setY(yMin + popupSize[1] / 3);
    }

    @Override
    public void hideSettingsTip() {
        if (DialerGuideStore.getInstance().isSettingsToastShown()) {
            return;
        }

        if (settingsHideTask != null) {
            handler.removeCallbacks(settingsHideTask);
        }

        if (containsView(container, settingsTip)) {
            container.removeView(settingsTip);
            DialerGuideStore.getInstance().markSettingsToastShown();
        }
    }

    @Override
    public void hideAllTips() {
        // The description is hidden as a pause, so it stays unmarked. The theme tip is hidden with
        // false, so it does not start the clean tip. Each hide marks only a tip that was attached.
        hideDescriptionTip(true);
        hideThemeTip(false);
        hideCleanTip();
        hideSettingsTip();
    }

    @Override
    public void cancelPendingMessages() {
        // Removes the pending auto-hide runnables and the hide messages they already queued.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(handler.MSG_HIDE_THEME_TIPS);
            handler.removeMessages(handler.MSG_HIDE_CLEAN_TIPS);
            handler.removeMessages(handler.MSG_HIDE_SETTINGS_TIPS);
            handler.removeMessages(handler.MSG_HIDE_FAVORITE_TIPS);
        }
    }

    @Override
    public boolean isDescriptionShown() {
        return descriptionShown;
    }

    public void showFavoriteTip() {
        if (DialerGuideStore.getInstance().isFavoriteToastShown()) {
            return;
        }

        if (activity == null) {
            return;
        }

        if (container == null) {
            container = getContentContainer();
            if (container == null) {
                return;
            }
        }

        if (containsView(container, favoriteTip)) {
            container.removeView(favoriteTip);
        }

        // The cast throws ClassCastException for any host other than BaseDetailActivity; a missing
        // or non-image header quietly ends the call.
        final View headerView = ((BaseDetailActivity) activity).getHeaderView();

        if (headerView == null) {
            return;
        }

        if (!(headerView instanceof ImageView)) {
            return;
        }

        final ImageView anchor = (ImageView) headerView;

        favoriteTip = LayoutInflater.from(activity).inflate(R.layout.dialer_guide_favorite, null);
        final TextView tv = (TextView)favoriteTip.findViewById(R.id.dialer_guide_tv);
        final View tip = favoriteTip;

        // Reposition the tip whenever the anchor is laid out again
        anchor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // Once the tip has left the container, the listener unregisters itself, so hidden
                // tips stop following the anchor.
                if (!containsView(container, tip)) {
                    v.removeOnLayoutChangeListener(this);
                    return;
                }
                positionFavoriteTip(anchor, tv);
            }
        });

        // The initial placement is posted as well, so it runs after the tip is added on the next
        // line.
        positionFavoriteTip(anchor, tv);

        container.addView(favoriteTip);

        favoriteHideTask = new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = DialerGuideHandler.MSG_HIDE_FAVORITE_TIPS;
                handler.sendMessage(msg);
            }
        };

        handler.postDelayed(favoriteHideTask, 5000);
    }

    @Override
    public void hideFavoriteTip() {
        // Unlike the other hide methods, this one has no early return on the stored flag; it still
        // marks the tip only when the tip was attached.
        if (favoriteHideTask != null) {
            handler.removeCallbacks(favoriteHideTask);
        }

        if (containsView(container, favoriteTip)) {
            container.removeView(favoriteTip);
            DialerGuideStore.getInstance().markFavoriteToastShown();
        }
    }

    /**
     * DialerGuideHandler handle the messages for dialer guide.
     */
    public class DialerGuideHandler extends Handler {
        /**
         * Message codes sent by the four hide runnables; handleMessage maps each code to its hide
         * method.
         */
        private static final int MSG_HIDE_THEME_TIPS = 1;
        private static final int MSG_HIDE_CLEAN_TIPS = 2;
        private static final int MSG_HIDE_SETTINGS_TIPS = 3;
        private static final int MSG_HIDE_FAVORITE_TIPS = 4;

        /**
         * The controller is held weakly; every case does nothing once the reference has been
         * cleared.
         */
        private WeakReference<GuideController> controllerRef;

        /**
         * Create a DialerGuideHandler
         *
         * @param looper the handler's looper.
         * @param controller the guide which control the lifecycle of the handler.
         */
        public DialerGuideHandler(Looper looper, DialerGuideController controller) {
            super(looper);
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            GuideController controller = controllerRef.get();
            switch (msg.what) {
                // The theme auto-hide passes true, so the hide also moves the guide on to the
                // clean tip.
                case MSG_HIDE_THEME_TIPS:
                    if (controller != null) {
                        controller.hideThemeTip(true);
                    }
                    break;
                case MSG_HIDE_CLEAN_TIPS:
                    if (controller != null) {
                        controller.hideCleanTip();
                    }
                    break;
                case MSG_HIDE_SETTINGS_TIPS:
                    if (controller != null) {
                        controller.hideSettingsTip();
                    }
                    break;
                case MSG_HIDE_FAVORITE_TIPS:
                    if (controller != null) {
                        controller.hideFavoriteTip();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
