/*
 * Base GL view holding the state that boost icons share (progress as a fraction, color, scale and
 * the small-mode flags), with empty recycle, release and setSize hooks for subclasses.
 */
package com.telbenex.launcher.customitem;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLView;

public class BoostIconBaseView extends GLView {
    // 进度 (范围:0..1)
    float progress;
    // 颜色
    int color = 0xffff0000;
    // 缩放比例
    float scale;
    // 是否为小widget
    boolean small;
    // 是否已应用小模式
    boolean smallApplied;

    public BoostIconBaseView(Context context) {
        super(context);
    }

    public BoostIconBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoostIconBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BoostIconBaseView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    void setProgressAndColor(int progress, int colorRes) {
        // Converts a percentage to a fraction, for example 45 to 0.45; the value is not clamped.
        this.progress = progress / 100.0f;
        setColor(colorRes);
    }

    public void setColor(int colorRes) {
        // The argument is stored as is and BoostIconView paints with it directly; the default is
        // opaque red.
        color = colorRes;
    }

    /**
     * 显示大小的缩放比例
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    void setSmallMode(boolean boosterModel) {
        // smallApplied takes the current value of small; the argument is not used here.
        smallApplied = small;
    }

    public float getProgress() {
        return progress;
    }

    protected void recycle() {

    }

    public void release() {

    }

    public void setSize(int w, int h) {

    }
}
