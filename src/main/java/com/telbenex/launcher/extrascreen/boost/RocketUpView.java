/*
 * Draws a rocket bitmap through a timed sequence: it fades and grows in, rises to the middle,
 * holds, and then drops away. Every phase is computed in drawRocket from the wall-clock time since
 * startAnimation2. RocketAnimation applies no transformation; it only invalidates the view each
 * frame and calls the finish listener when its duration ends. Nothing is drawn until the first
 * size change has stored the view dimensions.
 */
package com.telbenex.launcher.extrascreen.boost;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.telbenex.launcher.R;

public class RocketUpView extends View {
    private boolean sized = false;
    private boolean recycled = false;
    /**
     * The total run in milliseconds. setDuration switches it between 5000 and 8000, and
     * startAnimation2 applies it.
     */
    private long duration = 1000 * 5;
    private int centerX;
    private int viewWidth;
    private int viewHeight;
    private float translateY;
    private float currentY;
    private int bitmapWidth;
    private int bitmapHeight;
    private Matrix matrix;
    private Paint bitmapPaint;
    private Camera camera;

    /**
     * Phase bounds in milliseconds since the start: fade and scale run from 0 to 300, the rise
     * from 300 to 1100, and the hold until fallStart.
     */
    private long alphaStart = 0;
    private long alphaEnd = 300;
    private long moveEnd = 1100;
    private long holdEnd = 1800;
    private long endDelay = 2000;
    /**
     * Initialised from the default 5000 ms; setDuration recomputes them from the chosen duration.
     */
    private long fallStart = duration - 200L;
    /**
     * The fall lasts 100 ms. With the default 5000 ms, it runs from 4800 to 4900 ms.
     */
    private long fallEnd = duration - 100l;
    private float initialOffset = 0;

    private Paint trailPaint;
    private Paint alphaPaint;
    private Bitmap rocketBitmap;
    private long animStartTime;
    private RocketAnimation rocketAnimation;

    public RocketUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        rocketBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.boost_tag_result_rocketx);

        rocketAnimation = new RocketAnimation();

        matrix = new Matrix();
        camera = new Camera();
        camera.save();

        bitmapHeight = rocketBitmap.getHeight();
        bitmapWidth = rocketBitmap.getWidth();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setDither(true);

        trailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trailPaint.setDither(true);

        alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        alphaPaint.setDither(true);

        recycled = false;
        sized = false;
    }

    /**
     * Must be called before startAnimation2, which is where the duration is applied. For example,
     * passing true gives a duration of 8000 ms with the fall from 7800 to 7900 ms.
     */
    public void setDuration(boolean isBigAp) {
        duration = isBigAp ? 1000 * 8 : 1000 * 5;
        fallStart = duration - 200L;
        fallEnd = duration - 100l;
    }

    private void computeOffsets() {
        // Integer division. For example, a 600 px view and a 200 px bitmap give translateY = 200,
        // the distance the rocket travels to reach the middle.
        translateY = (viewHeight - bitmapHeight) / 2;
        currentY = viewHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size is recorded. Later size changes leave the offsets as they were.
        if (sized) {
            return;
        }
        sized = true;

        viewWidth = w;
        viewHeight = h;

        centerX = viewWidth / 2;

        computeOffsets();
    }

    public void startAnimation2(final OnRocketFinishListener listener) {
        rocketAnimation.setDuration(duration);
        rocketAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listener.onFinish();
            }
        });

        // drawRocket measures every phase from this timestamp. While it is 0, nothing is drawn.
        animStartTime = System.currentTimeMillis();
        startAnimation(rocketAnimation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recycled || !sized) {
            return;
        }
        drawRocket(canvas);
        drawExtras(canvas);
    }

    private long getAnimTime() {
        return System.currentTimeMillis() - animStartTime;
    }

    private void drawRocket(Canvas canvas) {
        if (rocketBitmap == null || rocketBitmap.isRecycled() || animStartTime == 0) {
            return;
        }

        long ctime = getAnimTime();

        float scale = 1;

        camera.save();

        // Fade-in phase. At ctime 150, the fraction is 0.5, so the scale is 0.6 + 0.2 = 0.8 and
        // the alpha is (int) 127.5 = 127.
        if (ctime >= alphaStart && ctime < alphaEnd) {
            // 渐显并放大
            scale = 0.6f + (ctime - alphaStart) / Float.valueOf(alphaEnd - alphaStart) * 0.4f;
            int alpha = (int) ((ctime - alphaStart) / Float.valueOf(alphaEnd - alphaStart) * 0xff);
            alphaPaint.setAlpha(alpha);

        } else {
            alphaPaint.setAlpha(0xff);
            // Rise phase, from 300 to 1100 ms. The translation grows linearly to translateY. For
            // example, at 700 ms it is half of translateY.
            if (ctime < moveEnd) {
                float sectionLength = moveEnd - alphaEnd;
                float interpolatedTime = (ctime - alphaEnd) / Float.valueOf(sectionLength);
                float sectionTranslation = translateY * interpolatedTime;
                camera.translate(0, sectionTranslation, 0);
                currentY = viewHeight - sectionTranslation;
            } else if (ctime < fallStart) {
                // 静止状态
                camera.translate(0, translateY, 0);
                currentY = viewHeight - translateY;
            } else {
                // The fall phase has no upper time bound. Past fallEnd, the fraction exceeds 1, so
                // the translation keeps growing beyond translateY + 100 until the animation stops
                // redrawing.
                float sectionLength = fallEnd - fallStart;
                float interpolatedTime = (ctime - fallStart) / Float.valueOf(sectionLength);
                float sectionTranslation = translateY * interpolatedTime;
                camera.translate(0, sectionTranslation + translateY + 100.0f, 0);
            }
        }

        // The camera was saved at the start of this draw, so restoring it here undoes the
        // translation before the next frame.
        camera.getMatrix(matrix);
        camera.restore();

        float preOffsetX = -bitmapWidth * scale / 2;
        float preOffsetY = -bitmapHeight * scale / 2;

        float postOffsetX = bitmapWidth * scale / 2;
        float postOffsetY = bitmapHeight * scale / 2;

        // Translating by minus half the scaled size before, and back after, makes the camera
        // transform pivot on the bitmap centre.
        matrix.preTranslate(preOffsetX, preOffsetY);
        matrix.postTranslate(postOffsetX, postOffsetY);

        if (scale != 1) {
            matrix.preScale(scale, scale);
        }

        // Centres the bitmap horizontally. At scale 1, transY is viewHeight - bitmapHeight, which
        // puts the bitmap at the bottom. At scale 0.6, it is viewHeight - 0.8 * bitmapHeight.
        float transX = (viewWidth - bitmapWidth * scale) / 2.0f;
        float transY = viewHeight - bitmapHeight * (scale + 1) / 2.0f;
        canvas.translate(transX, transY);
        canvas.drawBitmap(rocketBitmap, matrix, alphaPaint);
        // Undoing the canvas translation leaves the canvas as it was for any later drawing.
        canvas.translate(-transX, -transY);
        matrix.reset();
    }

    private void drawExtras(Canvas canvas) {

    }

    public void recycle() {
        // Once recycled, onDraw returns immediately, so the freed bitmap is never drawn.
        recycled = true;
        clearAnimation();
        if (rocketBitmap != null) {
            rocketBitmap.recycle();
        }
    }

    public interface OnRocketFinishListener {
        void onFinish();
    }

    /**
     * Changes nothing in the Transformation. It only forces a redraw on each animation frame,
     * while onAnimationEnd delivers the finish callback.
     */
    private class RocketAnimation extends Animation {

        RocketAnimation() {

        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            invalidate();
        }
    }

}
