package com.welrovan.dialer.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

/**
 * Places, shows and hides the floating action buttons of the dialer (the main button with the
 * theme and clean buttons beside it).
 */
public class FloatingButtonController {
    private static final int SCALE_DURATION_MS = 200;

    private final Activity activity;
    private final View container;
    private final ImageButton button;
    private int containerWidth;

    public FloatingButtonController(Activity activity, View container, ImageButton button) {
        this.activity = activity;
        this.container = container;
        this.button = button;
    }

    public void setContainerWidth(int width) {
        containerWidth = width;
    }

    /**
     * Moves the buttons for the tab: 0 start, 1 centre, 2 end of the screen.
     */
    public void updateForTab(int tabIndex, boolean animate) {
        float offset = 0;
        if (containerWidth > 0 && container.getWidth() > 0) {
            int free = containerWidth - container.getWidth();
            if (tabIndex == 0) {
                offset = -container.getLeft();
            } else if (tabIndex == 1) {
                offset = free / 2f - container.getLeft();
            }
        }
        if (animate) {
            container.animate().translationX(offset).setDuration(SCALE_DURATION_MS).start();
        } else {
            container.setTranslationX(offset);
        }
    }

    /**
     * Hides the buttons at once, e.g. while the dialpad with its own dial button is up.
     */
    public void reset() {
        container.animate().cancel();
        setHidden(true);
    }

    public void setHidden(boolean hidden) {
        container.setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (!hidden) {
            container.setScaleX(1f);
            container.setScaleY(1f);
        }
    }

    /**
     * Grows the buttons back after the delay; the listener hears the end. They come back during a
     * search too, to bring the dialpad up again.
     */
    public void animateTo(int delayMs, boolean searchActive, final Animator.AnimatorListener listener) {
        container.setVisibility(View.VISIBLE);
        container.setScaleX(0f);
        container.setScaleY(0f);
        container.animate().scaleX(1f).scaleY(1f).setStartDelay(delayMs).setDuration(SCALE_DURATION_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        container.animate().setListener(null);
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }
                }).start();
    }

    public void setIcon(Drawable icon) {
        button.setImageDrawable(icon);
    }
}
