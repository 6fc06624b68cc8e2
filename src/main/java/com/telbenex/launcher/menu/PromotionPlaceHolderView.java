package com.telbenex.launcher.menu;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLView;

/**
 * Marks where the menu's promotion banner goes; its listener hears once it has been laid out
 * with a size.
 */
public class PromotionPlaceHolderView extends GLView {

    public interface PlaceHolderListener {
        void onReady();
    }

    private PlaceHolderListener listener;

    public PromotionPlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(PlaceHolderListener listener) {
        this.listener = listener;
        if (listener != null && getWidth() > 0 && getHeight() > 0) {
            listener.onReady();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (listener != null && right > left && bottom > top) {
            listener.onReady();
        }
    }
}
