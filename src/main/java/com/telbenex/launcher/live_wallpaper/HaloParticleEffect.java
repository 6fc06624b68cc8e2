package com.telbenex.launcher.live_wallpaper;

import android.graphics.Bitmap;

/**
 * Halos ("halo" light circles, "halo_star" stars) glow up and fade at random places, floating
 * slowly upwards; stars are smaller.
 */
public class HaloParticleEffect extends ParticleEffect {
    private final String type;

    public HaloParticleEffect(Bitmap bitmap, int count, long duration, String type) {
        super(bitmap, count, duration);
        this.type = type;
        // the first particles were spawned by the base constructor, before the type was set
        if ("halo_star".equals(type)) {
            for (Particle p : particles) {
                p.scale *= 0.5f;
            }
        }
    }

    @Override
    protected void spawn(Particle p) {
        p.age = 0;
        float maxScale = "halo_star".equals(type) ? 0.5f : 1f;
        p.scale = maxScale * (0.3f + random.nextFloat() * 0.7f);
        p.x = random.nextFloat() * width();
        p.y = random.nextFloat() * height();
        p.speedX = 0;
        p.speedY = -height() / 10f / duration;
        p.alpha = 0;
    }

    @Override
    protected void step(Particle p) {
        p.alpha = (float) Math.sin(Math.PI * p.age / duration);
    }
}
