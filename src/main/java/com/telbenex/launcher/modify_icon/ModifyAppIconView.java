/*
 * A full-screen panel for choosing the app icon size with a RangeSeekbar whose positions are size
 * indices starting at 0, with 2 as the default. A new value is saved to UpgradeSettings, the icon
 * metrics and caches are recomputed at once, and then ThreadManager reruns the model reload, which
 * refreshes the launcher icons when it finishes. Between the change and that refresh, busy is true
 * and a spinning loading mark is shown, so hidePanel refuses to close the panel. Tapping the panel
 * outside its children hides it and reports the chosen size.
 */
package com.telbenex.launcher.modify_icon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.cmcm.gl.graphics.drawable.WallpaperBackgroundDrawable;
import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLImageView;
import com.cmcm.gl.widget.GLTextView;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.ScreenUtils;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.DensityScaler;
import com.telbenex.launcher.FolderIcon;
import com.telbenex.launcher.IconRenderer;
import com.telbenex.launcher.IconUtils;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.typeface.TypefaceManager;
import com.telbenex.launcher.widget.WallpaperView;
import com.telbenex.theme.ThemeManager;

/**
 * Modify icon size.
 */
public class ModifyAppIconView extends GLFrameLayout implements GLView.OnClickListener
        , RangeSeekbar.OnValueChangeListener {

    private RangeSeekbar seekBar;
    private GLView panelView;
    private GLFrameLayout markView;
    private GLImageView loadingImage;
    private GLTextView sizeText;
    private Animation loadingAnimation;
    private Launcher launcher;


    /**
     * Current size index, or -1 until onFinishInflate loads the stored value.
     */
    private int iconSize = -1;
    /**
     * True from a size change until the reload callback refreshes the icons. hidePanel checks it.
     */
    private boolean busy = false;

    public ModifyAppIconView(Context context) {
        super(context);
    }

    public ModifyAppIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
        launcher = LauncherHolder.getInstance().getLauncher();

        seekBar = (RangeSeekbar) findViewById(R.id.seekbar);
        seekBar.setRangeListener(this);
        iconSize = UpgradeSettings.getInstance().getDisplayAppIconSize();
        // A negative stored value is treated as unset and falls back to index 2, the same index
        // highlighted on the bar below.
        if (iconSize < 0) {
            iconSize = 2;
        }
        seekBar.setProgress(iconSize);
        seekBar.setHighlightedIndex(2);
        seekBar.setTypeface(TypefaceManager.getInstance().getTypeface());

        markView = (GLFrameLayout) findViewById(R.id.modify_icon_mark);
        loadingImage = (GLImageView) findViewById(R.id.modify_icon_londing);
        loadingImage.setFreeLayoutEnabled(true);
        sizeText = (GLTextView) findViewById(R.id.app_icon_size);

        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.weather_loading);
        loadingAnimation.setInterpolator(new LinearInterpolator());

        panelView = findViewById(R.id.modify_icon_panel);
        // The panel's layout height grows by the status bar height. For example, 300 px plus a 72
        // px status bar gives 372 px.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        GLFrameLayout.LayoutParams params = (GLFrameLayout.LayoutParams) panelView.getLayoutParams();
        params.height += statusBarHeight;
        panelView.setLayoutParams(params);
        updateBackground(false);

        sizeText.setTypeface(TypefaceManager.getInstance().getTypeface());
    }

    /**
     * The mark becomes INVISIBLE rather than GONE, and its animation is cleared so it stops
     * running while hidden.
     */
    private void setLoadingVisible(boolean b) {

        if(b) {
            markView.setVisibility(View.VISIBLE);
            loadingImage.startAnimation(loadingAnimation);
        } else {
            markView.setVisibility(View.INVISIBLE);
            loadingImage.clearAnimation();
        }
    }

    /**
     * Re-reads the stored size before showing, so the bar matches a value that may have changed
     * since inflation. A negative value again maps to index 2.
     */
    public void refreshSize() {
        int size = UpgradeSettings.getInstance().getDisplayAppIconSize();
        if (size != seekBar.getProgress()) {
            if (size < 0) {
                size = 2;
            }
            seekBar.setProgress(size);
        }
        setVisibility(View.VISIBLE);
    }

    public boolean hidePanel() {

        // While a resize is in progress the panel stays open and false is returned, so callers can
        // tell it was not closed.
        if(!busy) {
            setVisibility(View.INVISIBLE);

            // The reported value is 1-based: index 2 is reported as "3".
            UserBehaviorIpcManager.getInstance().report(false,  "launcher_setting_icon_size", "value", String.valueOf(iconSize + 1));

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onValueChanged(final int progress) {
        // Repeated reports of the current index do nothing, so no redundant reload starts.
        if (iconSize == progress) {
            return;
        }

        // busy is set before any work begins, so a tap that arrives meanwhile cannot close the
        // panel halfway through.
        busy = true;
        iconSize = progress;

        setLoadingVisible(true);
       //update preference
        UpgradeSettings.getInstance().setDisplayAppIconSize(progress);

        // The new sizes are computed before the reload, which is deferred below through
        // ThreadManager with a delay of 100.
        applyIconSize();

        ThreadManager.postDelayed(0, new Runnable() {
            @Override
            public void run() {
                scheduleRestore();
            }
        }, 100);
    }

    // Reloads the model, then refreshes the icons and hides the loading mark.
    private void scheduleRestore() {
        // Passed to the model reload. When run, it posts the icon refresh to the main thread, so the
        // loading mark and busy last until the reload has finished.
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                ThreadManager.postDelayed(0, new Runnable() {
                    @Override
                    public void run() {
                        launcher.refreshIcons();

                        // The apps list (Launcher.showAllApps) is built anew each time it opens, so
                        // it has no icons of its own to reload here.
                        setLoadingVisible(false);
                        busy = false;
                    }
                }, 0);

            }
        };
        // The first argument is passed as null. The task runs after the reload, as described
        // above.
        LauncherHolder.getInstance().getModel().reload(null, task);

    }

    /**
     * The order matters: DensityScaler must recalculate before getIconScale is read, and the icon
     * cache is refreshed last, after the folder size, renderer state and scale have been reset for
     * the new size.
     */
    private void applyIconSize() {
        // new icon size
        FolderIcon.resetIconSize();
        IconRenderer.resetAll();
        DensityScaler.getInstance().recalculate(getContext());
        IconUtils.applyIconScale(DensityScaler.getInstance().getIconScale());
        LauncherHolder.getInstance().refreshIconCache(getContext());
    }

    private void updateBackground(boolean changed) {
        // A live wallpaper, or, when changed is true, a live wallpaper in the new theme, gives a
        // flat dark gray at alpha 230 out of 255. Otherwise the static wallpaper image is drawn as
        // the background.
        if (LauncherHolder.getInstance().getLauncher().isLiveWallpaper() || (changed && ThemeManager.getInstance().hasLiveWallpaper())) {
            int color = Color.argb(230, 38, 38, 38);
            panelView.setBackground(new ColorDrawable(color));
        } else {
            panelView.setBackground(new WallpaperBackgroundDrawable(WallpaperView.wallpaper));
        }
    }

    public void onThemeChanged(String name){
        // Passing true lets the theme's own live wallpaper flag pick the background as well.
        updateBackground(true);
    }

    @Override
    public void onClick(GLView view) {
        // Only clicks on the panel itself close it. hidePanel still keeps it open while a resize
        // is busy.
        if (view == this) {
            hidePanel();
        }
    }
}
