/*
 * Builds the popup for a theme prize. Each inflateView call inflates a fresh layout, ignoring the
 * view passed in, wires its controls and binds the prize. The close button uses the normal click
 * listener, while free install, spin next and the cover get taps through a gesture detector. Both
 * paths end in onClick, where the cover and free install open the theme URL and report action "3".
 * The cover image loads asynchronously behind a progress bar.
 */
package com.telbenex.launcher.business.lottery.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.telbenex.cml.netimage.loader.ImageLoadCallback;
import com.telbenex.launcher.R;
import com.telbenex.launcher.business.lottery.listener.PopupActionListener;
import com.telbenex.launcher.business.lottery.util.LotteryUtils;
import com.telbenex.launcher.business.lottery.model.Prize;
import com.telbenex.launcher.business.lottery.model.ThemePrize;
import com.telbenex.launcher.theme.ThemeInfo;
import com.telbenex.launcher.theme.ThemeUtils;
import com.telbenex.launcher.wallpaper.SvgLoader;

public class ThemePopupView extends BasePopupView {
    private Context context;
    private ImageView coverImage;
    private ImageView closeButton;
    private Button freeInstallButton;
    private Button spinNextButton;
    /**
     * Target for cover and free-install taps. It is "" when the prize has no cover URL and null if
     * no ThemePrize was bound.
     */
    private String themeUrl;
    private ProgressBar progressBar;

    public ThemePopupView(Context context) {
        this.context = context;
    }

    public View inflateView(View layout, Prize contentData, PopupActionListener actionListener) {
        layout = LayoutInflater.from(context).inflate(R.layout.lottery_gift_theme_download_layout, null, false);
        FrameLayout mainLayout = (FrameLayout) layout.findViewById(R.id.lottery_theme_layout);
        LotteryUtils.adjustLayout(mainLayout);

        coverImage = (ImageView) layout.findViewById(R.id.cover);
        freeInstallButton = (Button) layout.findViewById(R.id.free_install);
        spinNextButton = (Button) layout.findViewById(R.id.spin_next);
        closeButton = (ImageView) layout.findViewById(R.id.close);
        progressBar = (ProgressBar) layout.findViewById(R.id.progressbar);
        // Shown until bindPrize sets a cover; it stays visible if the prize is not a ThemePrize.
        progressBar.setVisibility(View.VISIBLE);

        ImageView cornerImage = (ImageView) layout.findViewById(R.id.corner_mark);
        // Corner badge drawn from a bundled SVG with the localized corner-mark text.
        cornerImage.setImageBitmap(LotteryUtils.createCornerMark(SvgLoader.load(context, "lottery_theme_corner_mark.svg"), context.getResources().getString(R.string.lottery_theme_corner_mark)));

        closeButton.setOnClickListener(this);
        setupTouchClick(freeInstallButton);
        setupTouchClick(spinNextButton);
        setupTouchClick(coverImage);
        setActionListener(actionListener);

        bindPrize(contentData, layout);
        return layout;
    }

    /**
     * Any prize that is not a ThemePrize, null included, leaves the view unchanged.
     */
    public void bindPrize(Prize data, View v) {
        if (data instanceof ThemePrize) {
            ThemeInfo themeInfo = ((ThemePrize)data).getThemeInfo();
            // A missing theme or an empty cover URL shows the default cover and sets the URL to
            // "", so a tap opens an empty string.
            if (themeInfo == null || TextUtils.isEmpty(themeInfo.getCoverUrl())) {
                themeUrl = "";
                coverImage.setImageResource(defaultCoverRes);
                progressBar.setVisibility(View.GONE);
            } else {
                themeUrl = themeInfo.getThemeUrl();
                // Only onBitmapLoaded hides the progress bar. The failure calls leave it showing.
                LotteryUtils.loadImage(themeInfo.getCoverUrl(), new ImageLoadCallback() {
                    @Override
                    public void onLoading() {

                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {

                        // A null bitmap still counts as loaded and falls back to the default
                        // cover; only a real bitmap switches the scale type to FIT_XY.
                        if (bitmap != null) {
                            coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            coverImage.setImageBitmap(bitmap);
                        } else {
                            coverImage.setImageResource(defaultCoverRes);
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(int error, String message) {

                    }

                    @Override
                    public void onBitmapFailed(Throwable throwable) {

                    }
                });
            }
        }
    }


    /**
     * The touch listener returns true for every event, so the view's own click handling never sees
     * them; a single tap found by the detector calls onClick directly.
     */
    private void setupTouchClick(final View target) {
        final GestureDetector det = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onClick(target);
                return super.onSingleTapUp(e);
            }

        });
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                det.onTouchEvent(event);
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.cover:
            case R.id.free_install:
                // Passes the "_cml_luckybox" tag with the URL. Other ids, such as spin_next, get
                // only the base handling.
                ThemeUtils.openUrl(context, themeUrl, "_cml_luckybox");
                reportAction("3");
                break;
        }
    }
}
