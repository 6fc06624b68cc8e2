/*
 * Shows a dialog recommending one theme, with a cover image, a download button and a cancel
 * button. The constructor builds the views first and then asks ThemeManager to load the cover
 * asynchronously, so the callback can write into a cover view that already exists. Tapping the
 * download button or the cover opens a ThemeDetail page for the same theme. Tapping cancel only
 * dismisses the dialog. Each show and each tap reports a behaviour event whose last argument
 * differs per action. The static isShowing flag is set true on construction and false on dismiss.
 */
package com.telbenex.launcher.wallpaper;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.Pair;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.theme.RoundedColorDrawable;
import com.telbenex.launcher.theme.ThemeDetail;
import com.telbenex.launcher.theme.ThemeInfo;
import com.telbenex.launcher.theme.ThemeManager;
import com.telbenex.launcher.view.PageActivity;
import com.telbenex.launcher.view.SmartDialog;

import org.json.JSONObject;

/**
 * Dialog that recommends a theme.
 */
public class ThemeRecommendDialog extends SmartDialog implements View.OnClickListener {
    /**
     * Static, so it is shared by all instances: it is set true as soon as any dialog is
     * constructed, even before show(), and cleared by that dialog's dismiss listener.
     */
    public static boolean isShowing = false;
    private Context context;
    private TextView downloadView;
    private ThemeInfo theme;
    private ImageView coverView;

    public ThemeRecommendDialog(Context context, ThemeInfo theme) {
        super(context);

        isShowing = true;
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowing = false;
                setOnDismissListener(null);
            }
        });

        this.context = context;
        // Sets the width fraction before the views are built, so createContentLayoutParams returns
        // a width of 0.8 times the screen width.
        widthRatio = 0.8f;
        // Views must exist before the cover load starts, because CoverLoadCallback writes straight
        // into coverView.
        initViews();
        CoverLoadCallback coverLoadCallback = new CoverLoadCallback();
        // Assigned before the load call; onClick later reads this field to build the detail page.
        this.theme = theme;
        ThemeManager.getInstance().loadThemeCover(theme.getId(), coverLoadCallback);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The download and cover cases do the same work, setting up a ThemeDetail for this
            // theme, and differ only in the last value they report.
            case R.id.download:
                ThemeDetail tv = (ThemeDetail) LayoutInflater.from(context).inflate(
                        R.layout.theme_detail, null);
                tv.setFromInlet("15");
                tv.setFromTab("detail");
                tv.setTheme(theme);
                tv.setNewEntry("_kp");
                tv.setPageCode("1010", "1010");
                // When the context is not a PageActivity, the inflated detail page is never shown,
                // but the dialog is still dismissed and the click is still reported.
                if (context instanceof PageActivity) {
                    ((PageActivity) context).showPage(tv);
                }
                dismiss();
                UserBehaviorIpcManager.getInstance().report(false,"launcher_theme_kp","kpshow","0","click","1");
                break;
            case R.id.cancel:
                dismiss();
                UserBehaviorIpcManager.getInstance().report(false,"launcher_theme_kp","kpshow","0","click","2");
                break;
            case R.id.cover:
                ThemeDetail td = (ThemeDetail) LayoutInflater.from(context).inflate(
                        R.layout.theme_detail, null);
                td.setFromInlet("15");
                td.setFromTab("detail");
                td.setTheme(theme);
                td.setNewEntry("_kp");
                td.setPageCode("1010", "1010");
                if (context instanceof PageActivity) {
                    ((PageActivity) context).showPage(td);
                }
                dismiss();
                UserBehaviorIpcManager.getInstance().report(false,"launcher_theme_kp","kpshow","0","click","3");
                break;
        }

    }

    private void initViews() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.theme_recommend_dialog,
                null);
        coverView = (ImageView) dialogView.findViewById(R.id.cover);
        downloadView = (TextView) dialogView.findViewById(R.id.download);
        View cancel = dialogView.findViewById(R.id.cancel);

        // Cancel gets a plain click listener, while download and cover go through setTapListener;
        // all three end in onClick.
        cancel.setOnClickListener(this);
        setTapListener(this, downloadView);
        setTapListener(this, coverView);
        setupDownloadBackground();
        setContentView(dialogView);
    }

    @Override
    public FrameLayout.LayoutParams createContentLayoutParams() {
        // Worked example: a screen 1080 pixels wide gives a content width of (int)(1080 × 0.8) =
        // 864 pixels, and the height fills the parent.
        int width = this.getContext().getResources().getDisplayMetrics().widthPixels;
        return new FrameLayout.LayoutParams( (int) (width * this.widthRatio),
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Sets the background for the download button.
     */
    private void setupDownloadBackground() {
        // Creates rounded rectangle background
        int radius = PersonalizationActivity.dpToPx(getContext(), 4.0f);
        RoundedColorDrawable downloadNormalBg = new RoundedColorDrawable(0xFF05C08F);
        downloadNormalBg.setCornerRadius(radius);

        // Wraps the background in a state list used for every state
        StateListDrawable stateListDrawable = new StateListDrawable();
        // WILD_CARD matches every state, so the button keeps the same green rounded background
        // whether it is pressed, focused or idle.
        stateListDrawable.addState(StateSet.WILD_CARD, downloadNormalBg);
        applyBackground(downloadView, stateListDrawable);
    }

    @SuppressWarnings("deprecation")
    private static void applyBackground(View view, Drawable bg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground is available from API level 16 on
            view.setBackground(bg);
        } else {
            view.setBackgroundDrawable(bg);
        }
    }

    /**
     * Runs when the cover load completes. If the data is null or the load fails, the cover keeps
     * whatever the layout set.
     */
    private class CoverLoadCallback implements ContentLoader.ImageLoadCallback<Pair<String, Bitmap>> {

        @Override
        public void onSuccess(JSONObject jsonObject, Pair<String, Bitmap> data) {
            if (data == null) {
                return;
            }
            // The Pair's second element holds the bitmap; its first element, a String, is not used
            // here.
            ThemeRecommendDialog.this.coverView.setImageBitmap(data.second);
        }

        @Override
        public void onFailure(JSONObject jsonObject, int flag, Pair<String, Bitmap> data) {
        }
    }

    @Override
    public void show() {
        super.show();
        // Reports once on every call to show, after the dialog is displayed.
        UserBehaviorIpcManager.getInstance().report(false,"launcher_theme_kp","kpshow","1","click","0");
    }
}
