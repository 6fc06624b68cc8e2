package com.telbenex.launcher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLView;
import com.telbenex.theme.pageturn.PageEffect;

/**
 * The wallpaper behind the home-screen pages. It turns with the pages' page-turn effect; the
 * current wallpaper picture is shared (screens over the launcher draw it as their background).
 */
public class WallpaperView extends GLView {
    /** The current wallpaper, or null before one is loaded. */
    public static Bitmap wallpaper;

    private PageEffect pageEffect;

    public WallpaperView(Context context) {
        super(context);
    }

    public WallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The theme's page-turn effect, which the wallpaper follows. */
    public void applyTheme(PageEffect effect) {
        setPageEffect(effect);
    }

    public void setPageEffect(PageEffect effect) {
        pageEffect = effect;
        invalidate();
    }

    public PageEffect getPageEffect() {
        return pageEffect;
    }
}
