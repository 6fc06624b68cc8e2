/*
 * Swaps a sprite's texture, its texture region or both in two timed stages of HALF_FLIP_MS each.
 * The to methods only record the content and return this for chaining. start hands the first stage
 * to c_2 with the delay, and its b callback applies the recorded content and then hands over the
 * second stage.
 */
package com.telbenex.launcher.clocktheme;

import android.graphics.RectF;

import com.cmcm.gl.engine.c3dengine.g.h;
import com.cmcm.gl.engine.c3dengine.i.c_2;
import com.cmcm.gl.engine.c3dengine.i.d_2;
import com.cmcm.gl.engine.texture.Texture;

/**
 * Flips a sprite to new content: after the delay it folds flat (150 ms), takes the new texture
 * or texture region, and unfolds (150 ms).
 */
public class DigitAnimator {
    private static final int HALF_FLIP_MS = 150;

    private final h sprite;
    private final int delay;
    private Texture texture;
    private RectF region;

    public DigitAnimator(h sprite, int delay) {
        this.sprite = sprite;
        this.delay = delay;
    }

    public DigitAnimator to(Texture texture) {
        this.texture = texture;
        return this;
    }

    public DigitAnimator to(RectF region) {
        this.region = region;
        return this;
    }

    public void start() {
        d_2 fold = new d_2() {
            @Override
            public void b() {
                // A null texture or region leaves that part of the sprite as it is, so either to
                // call may be skipped.
                if (texture != null) {
                    sprite.texture(texture);
                }
                if (region != null) {
                    // The new corners are written to the plane first, then updateUvsVBO is called
                    // so that the change goes out together with the swap.
                    TextureUtils.setUvs(sprite, region);
                    sprite.updateUvsVBO();
                }
                d_2 unfold = new d_2();
                unfold.i(1.0F);
                unfold.j(1.0F);
                unfold.k(1.0F);
                c_2.a(sprite, HALF_FLIP_MS, unfold);
            }
        };
        fold.b(delay);
        fold.i(1.0F);
        fold.j(0.0F);
        fold.k(1.0F);
        // This call on the sprite comes before the first stage is handed over.
        c_2.a(sprite);
        c_2.a(sprite, HALF_FLIP_MS, fold);
    }
}
