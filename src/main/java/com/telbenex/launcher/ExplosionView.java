/*
 * Draws a copied icon bitmap as a 4-by-4 grid of pieces. Each piece gets a random direction when
 * the view is made. Attaching the view to a window runs a 500 ms animation from 0 to 1. Each frame
 * moves the pieces outward along their directions and fades them. The animation's end calls the
 * listener, and so does detaching, which cancels it.
 */
package com.telbenex.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cmcm.gl.view.GLView;

import java.util.Random;

/**
 * An icon removed from the home screen bursts: its bitmap, cut in pieces, flies apart and fades out; the listener
 * hears the end.
 */
public class ExplosionView extends GLView {
    private static final int PIECES = 4;
    private static final long DURATION = 500;

    public interface OnExplosionListener {
        void onExplosionEnd();
    }

    private final Bitmap bitmap;
    /**
     * Each array holds one direction component per piece, 16 in all, indexed as in onDraw.
     */
    private final float[] dx = new float[PIECES * PIECES];
    private final float[] dy = new float[PIECES * PIECES];
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float progress;
    private OnExplosionListener listener;
    private ValueAnimator animator;

    public ExplosionView(Context context, Bitmap bitmap) {
        super(context);
        // The view keeps its own copy, so the caller's bitmap may change later without affecting
        // the burst.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        Random random = new Random();
        for (int i = 0; i < dx.length; i++) {
            // Each component falls in [-1, 1), so a piece may fly toward any side.
            dx[i] = (random.nextFloat() - 0.5f) * 2;
            dy[i] = (random.nextFloat() - 0.5f) * 2;
        }
    }

    public void setOnExplosionListener(OnExplosionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation starts only on attach, so a new animator starts each time the view is
        // attached.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onExplosionEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling a ValueAnimator also calls onAnimationEnd, so the listener still hears the
        // end when the view is removed early.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // The whole bitmap is centered in the view.
        float left = (getWidth() - bw) / 2f;
        float top = (getHeight() - bh) / 2f;
        // The spread grows to half the view's width; for a 200 px wide view, a piece with
        // direction 1 ends 100 px from its place.
        float spread = getWidth() / 2f * progress;
        paint.setAlpha((int) (255 * (1 - progress)));
        // Integer division: a 50 px bitmap gives 12 px pieces, so the last 2 px on that side
        // belong to no piece.
        int pw = bw / PIECES;
        int ph = bh / PIECES;
        for (int i = 0; i < PIECES; i++) {
            for (int j = 0; j < PIECES; j++) {
                // i is the piece's column and j its row, so k picks that piece's own direction.
                int k = i * PIECES + j;
                Rect src = new Rect(i * pw, j * ph, (i + 1) * pw, (j + 1) * ph);
                float x = left + i * pw + dx[k] * spread;
                float y = top + j * ph + dy[k] * spread;
                canvas.drawBitmap(bitmap, src, new RectF(x, y, x + pw, y + ph), paint);
            }
        }
    }
}
