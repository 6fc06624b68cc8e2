/*
 * A FrameLayout that uses a BlurLoader to get a blurred image and sets it as its own background.
 * The image is passed through a_2.a with the layout-param width and height, and this only happens
 * while the view lies in the visible region. loaded records that a load completed, so refreshBlur
 * does not repeat it; resetBlur clears the flag so the next refresh loads again. Every public
 * method returns at once when BlurLoader.isBlurEnabled() is false.
 */
package com.telbenex.launcher.customui.turnable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.volley.extra.a_2;
import com.telbenex.launcher.util.BrandUtils;

public class TurnableView extends FrameLayout {
    /**
     * Status bar height in pixels, read once in the constructor.
     */
    private int topLimit;
    private int screenWidth;
    private BlurLoader blurLoader;
    private boolean loaded = false;

    /**
     * onBlurLoaded reads the layout params' width and height, so the view must have layout params
     * by then.
     */
    private BlurLoader.BlurCallback blurListener = new BlurLoader.BlurCallback() {
        @Override
        public void onBlurLoaded(BitmapDrawable blurImage) {
            Bitmap bmp = blurImage.getBitmap();
            setBackgroundDrawable(a_2.a(bmp,
                    getLayoutParams().width, getLayoutParams().height));
        }

        @Override
        public void onComplete() {
            // Set before release; it blocks refreshBlur until resetBlur clears it.
            loaded = true;
            blurLoader.release();
        }
    };

    public TurnableView(Context context) {
        this(context, null);
    }

    public TurnableView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public TurnableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        topLimit = BrandUtils.getStatusBarHeight(context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        blurLoader = new BlurLoader(getResources());
    }

    /**
     * Uses window coordinates; with width 1080, a view at x 1080 counts as off screen to the
     * right.
     */
    private boolean isInVisibleArea() {
        int[] pos = new int[2];
        getLocationInWindow(pos);
        // x exactly 0 counts as on screen; y at the status bar height counts as off screen.
        if (pos[0] >= 0 && pos[0] < screenWidth && pos[1] > topLimit) {
            return true;
        }
        return false;
    }

    /**
     * Unlike refreshBlur, this ignores loaded and releases nothing when the view is off screen.
     */
    public void showBlur() {
        if (!BlurLoader.isBlurEnabled()) {
            return;
        }
        if (isInVisibleArea()) {
            blurLoader.loadBlur(blurListener);
        }
    }

    public void resetBlur(){
        if (!BlurLoader.isBlurEnabled()) {
            return;
        }
        loaded = false;
        blurLoader.release();
    }

    public void refreshBlur() {
        if (!BlurLoader.isBlurEnabled()) {
            return;
        }
        if (loaded) {
            return;
        }
        if (isInVisibleArea()) {
            blurLoader.loadBlur(blurListener);
        } else {
            // When off screen, the loader is released instead of loading.
            blurLoader.release();
        }
    }

}
