/*
 * A relative layout that measures its children normally, then overrides its own size, deriving its
 * height from its width when the height spec size is 0.
 */
package com.telbenex.launcher.screensaver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ThemeKeyboardRecommendView extends RelativeLayout {

    public ThemeKeyboardRecommendView(Context context) {
        super(context);
    }

    public ThemeKeyboardRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeKeyboardRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // super runs first so the children get measured; setMeasuredDimension below then replaces
        // only this view's own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureSize(widthMeasureSpec) ;
        int height = measureSize(heightMeasureSpec);
        // Fixed-ratio fallback: width 1000 gives height 732 once the float product is truncated.
        // The result is also written into the layout params, which must already exist.
        if(height == 0){
            height = (int) (width * 0.73251027f);
            getLayoutParams().height = height;
        }
        setMeasuredDimension(width, height);
    }

    private int measureSize(int measureSpec){
        return MeasureSpec.getSize(measureSpec);
    }
}
