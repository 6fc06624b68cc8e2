/*
 * A full-screen image view that serves as a tutorial overlay, holding either a solid color bitmap
 * or a colored bitmap with a transparent circular hole. On each touch-down it reads the rendered
 * pixel under the finger from the drawing cache to tell whether the touch hit the hole. The result
 * goes to every registered MaskTouchListener and also decides whether the view consumes the touch.
 * maskDrawn is set only by createCircleMask and selects between the two modes.
 */
package com.cmcm.game.education.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cmcm.game.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class GuideMaskImageView extends ImageView {
    private ArrayList<MaskTouchListener> listeners = new ArrayList();
    private boolean maskDrawn = false;
    private int viewHeight;
    private int viewWidth;

    public GuideMaskImageView(Context context) {
        this(context, null);
    }

    public GuideMaskImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideMaskImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The drawing cache is turned on so getBitmap can read the pixels as drawn when testing
        // touches.
        setDrawingCacheEnabled(true);
    }

    // Touches on transparent pixels of the mask are not consumed, so they reach the views below.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a hole mask, every event is consumed and each touch-down is reported as a true
        // touch. With one, only a touch-down on an opaque pixel is consumed, and every other
        // action returns false.
        boolean res = !this.maskDrawn;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.maskDrawn) {
                boolean trueTouch = isTransparentAt(event);
                res = !trueTouch;
                notifyListeners(this.maskDrawn, trueTouch);
            } else {
                notifyListeners(this.maskDrawn, true);
            }
        }
        return res;
    }

    /**
     * Clamps the point into the view so getPixel stays in range; for example, x of -4 becomes 0
     * and x of 720 in a 720-wide view becomes 719. A pixel value of 0 counts as the hole, and a
     * missing cache bitmap counts as not transparent.
     */
    private boolean isTransparentAt(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float right = (float) (this.viewWidth - 1);
        float bottom = (float) (this.viewHeight - 1);
        if (x >= right) {
            x = right;
        } else if (x <= 0.0f) {
            x = 0.0f;
        }
        if (y >= bottom) {
            y = bottom;
        } else if (y <= 0.0f) {
            y = 0.0f;
        }
        return getBitmap() != null && getBitmap().getPixel((int) x, (int) y) == 0;
    }

    /**
     * Keeps the size that isTransparentAt clamps to.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public Bitmap getBitmap() {
        return getDrawingCache();
    }

    /**
     * The overlay is sized to the usable screen and filled with colorString. A white circle of
     * diameter 2 * radius, drawn with DST_OUT at left, top, leaves alpha 0 inside the circle. The
     * temporary circle bitmap is recycled, and the caller keeps the returned one.
     */
    public Bitmap createCircleMask(int left, int top, int radius, String colorString) {
        System.gc();
        Bitmap base = Bitmap.createBitmap(ScreenUtils.getUsableWidth(), ScreenUtils.getUsableHeight(), Bitmap.Config.ARGB_4444);
        base.eraseColor(Color.parseColor(colorString));
        int s = 2 * radius;
        Bitmap circle = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_4444);
        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.WHITE);
        new Canvas(circle).drawCircle((float) radius, (float) radius, (float) radius, circlePaint);
        // Cut the circle out of the colored overlay, leaving a transparent hole.
        Paint cutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        new Canvas(base).drawBitmap(circle, (float) left, (float) top, cutPaint);
        cutPaint.setXfermode(null);
        this.maskDrawn = true;
        circle.recycle();
        return base;
    }

    /**
     * Sized to the design width and height rather than the usable screen, and maskDrawn is left
     * unchanged.
     */
    public Bitmap createColorBitmap(String colorString) {
        System.gc();
        Bitmap base = Bitmap.createBitmap(ScreenUtils.getDesignWidth(), ScreenUtils.getDesignHeight(), Bitmap.Config.ARGB_4444);
        base.eraseColor(Color.parseColor(colorString));
        return base;
    }

    public void addListener(MaskTouchListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Calls each listener in the order it was added.
     */
    public void notifyListeners(boolean maskTouched, boolean trueTouched) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((MaskTouchListener) it.next()).onMaskTouch(maskTouched, trueTouched);
        }
    }
}
