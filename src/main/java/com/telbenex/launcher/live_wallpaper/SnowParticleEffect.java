package com.telbenex.launcher.live_wallpaper;

import android.graphics.Bitmap;

/** Snowflakes fall from above the top across the screen in duration ms, drifting sideways. */
public class SnowParticleEffect extends ParticleEffect {
    public SnowParticleEffect(Bitmap bitmap, int count, long duration, String type) {
        super(bitmap, count, duration);
    }

    @Override
    protected void spawn(Particle p) {
        p.age = 0;
        p.scale = 0.4f + random.nextFloat() * 0.6f;
        p.x = random.nextFloat() * width();
        p.y = -bitmap.getHeight() * p.scale;
        p.speedY = (height() + bitmap.getHeight()) / (float) duration * (0.8f + random.nextFloat() * 0.4f);
        p.speedX = (random.nextFloat() - 0.5f) * width() / 4f / duration;
        p.alpha = 0.5f + p.scale / 2;
    }

    @Override
    protected void step(Particle p) {
        // the flake melts away over the last tenth of its life
        float life = p.age / (float) duration;
        p.alpha = life < 0.9f ? 0.5f + p.scale / 2 : (0.5f + p.scale / 2) * (1 - life) * 10;
    }
}
