/*
 * Shows a trailing copy of another icon during a drag, drawn from one of that icon's drawables.
 * show slides it from an offset start onto the touch position and sizes it by its index. moveTo
 * then follows new targets after a delay that grows with the index, so copies further back lag
 * more. setIndex has to be called before show for the scale and delay to use the index.
 */
package com.telbenex.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.cmcm.gl.view.GLView;

public class DragViewShadow extends DragViewBase {
    private int delay;
    private long animStartTime;
    private long lastAnimTime;
    private float targetX;
    private float targetY;
    private int index;

    private int originX;
    private int originY;
    private Drawable drawable;

    private DragLayer dragLayer;

    private DragViewShadow(Context context) {
        super(context);
        dragLayer = ((Launcher)context).getDragLayer();
    }

    /**
     * The target view must be a BubbleTextView; the shadow draws element 1 of its icon drawables
     * and keeps the registration point as its starting offset.
     */
    public static DragViewShadow create(Context context, GLView targetView, int registrationX, int registrationY) {
        Drawable drawable = ((BubbleTextView)targetView).getIconDrawables()[1];
        DragViewShadow shadow = new DragViewShadow(context);
        shadow.setPadding(1,1,1,1);
        shadow.drawable = drawable;
        shadow.originX = registrationX;
        shadow.originY = registrationY;
        shadow.setTargetView(targetView);
        return shadow;
    }

    public void show(float touchX, float touchY) {
        if (drawable == null) {
            throw new NullPointerException("please check");
        }

        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        DragLayer.LayoutParams layoutParams = new DragLayer.LayoutParams(0, 0);
        layoutParams.width = w;
        layoutParams.height = h;
        layoutParams.customPosition = true;
        dragLayer.addView(this, layoutParams);

        // Starts offset by the registration point and slides onto the touch position over 200 ms;
        // animStartTime marks the end of that slide.
        setTranslationX(touchX + originX);
        setTranslationY(touchY + originY);
        animate().translationX(touchX).translationY(touchY).setDuration(200).start();
        animStartTime = System.currentTimeMillis() + 200;

        float scaleFactor;
        Resources res = getResources();
        float scaleDimen = res.getDimensionPixelSize(R.dimen.dragViewScale);
        // Each index step shrinks the scale by 10%, with a floor of 0.8: for w 100 and scaleDimen
        // 10, index 2 gives 0.88 and index 3 gives 0.77, raised to 0.8.
        float scaleX = ((w + scaleDimen) / w) * (1 - index * 0.1f);
        float scaleY = ((h + scaleDimen) / h) * (1 - index * 0.1f);
        if (scaleY < 0.8) {
            scaleFactor = 0.8f;
        } else {
            scaleFactor = scaleY;
        }
        setScaleX(scaleX <0.8f ? 0.8f : scaleX);
        setScaleY(scaleFactor);
        setBounds(new Rect(0, 0, w, h));
    }

    @Override
    void setClipRect(Rect rect) {
        // nothing
    }

    /**
     * The field keeps the index as given, but the delay caps it at 4: index 2 gives 36 ms and
     * index 7 gives 56 ms.
     */
    public void setIndex(int index) {
        this.index = index;
        if (index > 4) {
            index = 4;
        }
        delay = index * 10 + 16;
    }

    /**
     * Reads targetX and targetY when it runs, so a deferred move goes to the latest target.
     */
    private Runnable moveRunnable = new Runnable() {
        @Override
        public void run() {
            animate().translationX(targetX).translationY(targetY).setDuration(delay).start();
        }
    };

    /**
     * During the intro slide the move is deferred by 200 ms. After that, a move starts at once if
     * more than delay ms have passed since the last one; otherwise the pending move is replaced
     * and rescheduled delay ms later.
     */
    @Override
    public void moveTo(float x, float y) {
        targetX = x;
        targetY = y;

        long now = System.currentTimeMillis();
        if (now < animStartTime) {
            postDelayed(moveRunnable, 200);
            return;
        }

        if (now - lastAnimTime > delay) {
            removeCallbacks(moveRunnable);
            lastAnimTime = now;
            animate().translationX(x).translationY(y).setDuration(delay).start();
        } else {
            removeCallbacks(moveRunnable);
            postDelayed(moveRunnable, delay);
        }
    }

    @Override
    public void release() {
        // Clears the drawable, so calling show after release throws.
        if (getParent() != null) {
            dragLayer.removeView(this);
            drawable = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    void cancelAnimation() {
    }

    @Override
    void resetOffset() {
    }
}
