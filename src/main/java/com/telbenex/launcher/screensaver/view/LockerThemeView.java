/*
 * An icon image view that takes its measured size straight from the parent's spec sizes. When the
 * height comes out as 0, it uses half the width and writes that back into the layout params, then
 * records the full area in the inherited bounds.
 */
package com.telbenex.launcher.screensaver.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telbenex.business.sdk.market.MarketAppIconImageView;
import com.telbenex.business.sdk.utils.DimenUtils;

public class LockerThemeView extends MarketAppIconImageView {

    /**
     * Corner radius in pixels, 2dp by default; setRadius takes a pixel value, not dp.
     */
    private int radius = DimenUtils.dpToPx(2.0f);

    public LockerThemeView(Context context) {
        super(context);
    }

    public LockerThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockerThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(int radius){
        this.radius = radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(widthMeasureSpec) ;
        int height = measureSize(heightMeasureSpec);
        // The spec mode is ignored, so a height size of 0 triggers the 2:1 fallback: width 400
        // gives height 200. The view must already have layout params.
        if(height == 0){
            height = (int) (width * 0.5f);
            getLayoutParams().height = height;
        }

        bounds.set(0, 0, width, height);

        // The measured size is set here without calling super.onMeasure.
        setMeasuredDimension(width, height);
    }

    private int measureSize(int measureSpec){
        return MeasureSpec.getSize(measureSpec);
    }
}
