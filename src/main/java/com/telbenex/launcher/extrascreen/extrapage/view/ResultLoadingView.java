/*
 * Draws a spinner bitmap, rotating it one degree further around the view's center on every frame
 * for as long as the view is drawn.
 */
package com.telbenex.launcher.extrascreen.extrapage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.telbenex.launcher.R;

public class ResultLoadingView extends View {
    private Bitmap spinnerBitmap;
    private float rotation;
    public ResultLoadingView(Context context) {
        super(context);
    }

    public ResultLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // The bitmap is decoded only here, so a view created in code has no bitmap and draws
        // nothing.
        spinnerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boost_loading);
        super.onFinishInflate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(spinnerBitmap != null){
            canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
            canvas.drawBitmap(spinnerBitmap, 0, 0, null);
            rotation++;
            // Invalidating from onDraw schedules the next frame, which keeps the animation
            // running. rotation keeps growing without wrapping.
            invalidate();
        }
    }
}
