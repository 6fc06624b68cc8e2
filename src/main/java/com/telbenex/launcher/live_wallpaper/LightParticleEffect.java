/*
 * Spawns lights low on the screen that rise and drift sideways; on each frame ParticleEffect moves
 * them, and step then grows and dims them.
 */
package com.telbenex.launcher.live_wallpaper;

import android.graphics.Bitmap;

/** Lights rise from the lower half of the screen, growing and flickering, and fade at the end. */
public class LightParticleEffect extends ParticleEffect {

    public LightParticleEffect(Bitmap bitmap, int count, long duration) {
        super(bitmap, count, duration);
    }

    @Override
    protected void spawn(Particle p) {
        p.age = 0;
        p.scale = 0.5f;
        p.x = random.nextFloat() * width();
        p.y = height() / 2f + random.nextFloat() * height() / 2f;
        p.speedX = (random.nextFloat() - 0.5f) * width() / 8f / duration;
        // Over a full life a light rises between a quarter and half the screen height; on a 1000
        // px screen that is 250 to 500 px.
        p.speedY = -height() / 2f / duration * (0.5f + random.nextFloat() / 2);
        p.alpha = 0;
    }

    @Override
    protected void step(Particle p) {
        float life = p.age / (float) duration;
        // Scale goes from 0.5 at birth to 1 at the end of life.
        p.scale = 0.5f + life / 2;
        // Alpha falls from between 0.8 and 1 down to 0, re-drawn at random each frame, which gives
        // the flicker.
        p.alpha = (1 - life) * (0.8f + 0.2f * random.nextFloat());
    }
}
