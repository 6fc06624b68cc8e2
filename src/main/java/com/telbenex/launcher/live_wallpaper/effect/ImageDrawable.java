/*
 * Draws one AnimatedBitmapDrawable at a time in its own bounds and passes on its invalidations and
 * scheduling. showImage replaces the image at once. switchImage keeps the old image drawn as
 * previous while the new one waits; a main-thread runnable then frees the old image and starts the
 * new one after the delay. pause and resume hold and restart both that pending start and the
 * current animation, and stop frees both images.
 */
package com.telbenex.launcher.live_wallpaper.effect;

import android.animation.AnimatorListenerAdapter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/**
 * The live wallpaper's image layer: it shows one animated image (a WallpaperEffectFactory drawable);
 * a switch keeps the old image on screen for the delay, then the new one takes its place and runs.
 */
public class ImageDrawable extends Drawable implements Drawable.Callback {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnimatedBitmapDrawable current;
    private AnimatedBitmapDrawable previous;
    private long delay;
    private Runnable pendingStart;
    private boolean paused;

    public void showImage(Drawable image, AnimatorListenerAdapter listener, long duration) {
        stop();
        current = take(image);
        current.start(listener, duration);
        invalidateSelf();
    }

    /** The delay read is the one set right after this call (setDelay), as the wallpaper sets it. */
    public void switchImage(Drawable image, final AnimatorListenerAdapter listener, final long duration) {
        // A switch that is still waiting is dropped and its old image freed, so only the latest
        // switch starts and at most two images are held.
        cancelPending();
        release(previous);
        previous = current;
        current = take(image);
        // Runs once: it clears itself, frees the old image and starts the new one with this
        // switch's listener and duration.
        pendingStart = new Runnable() {
            @Override
            public void run() {
                pendingStart = null;
                release(previous);
                previous = null;
                if (current != null) {
                    current.start(listener, duration);
                }
                invalidateSelf();
            }
        };
        final Runnable start = pendingStart;
        // Posting first lets the caller's setDelay land before delay is read. The check skips the
        // start if a later switch or stop replaced it, or while paused, in which case resume posts
        // it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pendingStart == start && !paused) {
                    handler.postDelayed(start, delay);
                }
            }
        });
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void pause() {
        paused = true;
        // Only the queued run is removed; pendingStart stays set, so resume can post it again with
        // the whole delay.
        if (pendingStart != null) {
            handler.removeCallbacks(pendingStart);
        }
        if (current != null) {
            current.pause();
        }
    }

    public void resume() {
        paused = false;
        if (pendingStart != null) {
            handler.postDelayed(pendingStart, delay);
        }
        if (current != null) {
            current.resume();
        }
    }

    public void stop() {
        cancelPending();
        release(previous);
        release(current);
        previous = null;
        current = null;
    }

    private void cancelPending() {
        if (pendingStart != null) {
            handler.removeCallbacks(pendingStart);
            pendingStart = null;
        }
    }

    private AnimatedBitmapDrawable take(Drawable image) {
        // The cast holds only for AnimatedBitmapDrawable images; any other drawable throws
        // ClassCastException here.
        AnimatedBitmapDrawable d = (AnimatedBitmapDrawable) image;
        d.setBounds(getBounds());
        d.setCallback(this);
        return d;
    }

    private static void release(AnimatedBitmapDrawable d) {
        if (d != null) {
            d.setCallback(null);
            d.recycle();
        }
    }

    /** The image on screen: the old one while the new one waits. */
    public Drawable getShownImage() {
        return previous != null ? previous : current;
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable shown = getShownImage();
        if (shown != null) {
            shown.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (current != null) {
            current.setBounds(bounds);
        }
        if (previous != null) {
            previous.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
