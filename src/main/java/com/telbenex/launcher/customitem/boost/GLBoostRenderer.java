/*
 * Draws the boost icon's progress ring as one square textured plane. The texture's provider builds
 * the ring bitmap from the shared size and progress fields. setRange and setProgress therefore
 * only change those fields, ask the texture to reload and invalidate, and reset is setProgress(0).
 */
package com.telbenex.launcher.customitem.boost;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.objects.Plane;
import com.cmcm.gl.engine.texture.BitmapTexture;
import com.telbenex.launcher.customitem.BoostIcon2View;

/**
 * The GL boost icon's ring: one plane of the view's size whose texture is the progress ring drawn
 * by ProgressBitmaps, redrawn when the progress or the size changes.
 */
public class GLBoostRenderer extends ProgressAnimator {
    private final BitmapTexture ringTexture;
    private Plane ring;
    private int size;
    private float progress;

    public GLBoostRenderer(BoostIcon2View view) {
        super(view);
        ringTexture = new BitmapTexture(new BitmapTexture.BitmapProvider() {
            @Override
            public Bitmap getBitmap() {
                // There is no bitmap to build until setRange has given a positive size, so the
                // provider returns null.
                return size > 0 ? ProgressBitmaps.createRingBitmap(size, progress, true) : null;
            }
        });
    }

    @Override
    public void setRange(float width, float height) {
        // The ring is square: a 120 by 80 range gives size 80. An unchanged size returns early
        // without rebuilding the plane.
        int newSize = (int) Math.min(width, height);
        if (newSize == size) {
            return;
        }
        size = newSize;
        if (ring != null) {
            removeChild(ring);
        }
        ring = new Plane(size, size);
        ring.texture(ringTexture);
        addChild(ring);
        ringTexture.reload();
        invalidate();
    }

    @Override
    public void setProgress(float value) {
        progress = value;
        ringTexture.reload();
        invalidate();
    }

    @Override
    public void reset() {
        setProgress(0);
    }
}
