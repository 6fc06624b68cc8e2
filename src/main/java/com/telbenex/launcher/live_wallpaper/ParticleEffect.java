package com.telbenex.launcher.live_wallpaper;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.cmcm.gl.engine.c3dengine.objects.Object3d;

import java.util.Random;

/**
 * count particles of one bitmap over the screen (LiveWallpaperParticleEffect's size), each living
 * duration ms and then born again; they move at each frame while animating.
 */
public abstract class ParticleEffect extends Object3d {
    protected final Bitmap bitmap;
    protected final Particle[] particles;
    protected final long duration;
    protected final Random random = new Random();
    private boolean animating = true;
    private long lastFrame;

    protected ParticleEffect(Bitmap bitmap, int count, long duration) {
        this.bitmap = bitmap;
        this.duration = Math.max(1, duration);
        particles = new Particle[count];
        for (int i = 0; i < count; i++) {
            particles[i] = new Particle();
            spawn(particles[i]);
            // the first ones start part-way through their lives, so they don't all come at once
            particles[i].age = (long) (random.nextFloat() * this.duration);
        }
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public boolean isAnimating() {
        return animating;
    }

    public Particle[] getParticles() {
        return particles;
    }

    /** The effect is taken off: it stops and lets its bitmap go. */
    public void release() {
        animating = false;
        bitmap.recycle();
    }

    @Override
    public void onDrawStart() {
        long now = SystemClock.uptimeMillis();
        long elapsed = lastFrame == 0 ? 0 : now - lastFrame;
        lastFrame = now;
        if (!animating) {
            return;
        }
        for (Particle p : particles) {
            p.age += elapsed;
            if (p.age >= duration) {
                spawn(p);
            } else {
                p.x += p.speedX * elapsed;
                p.y += p.speedY * elapsed;
                step(p);
            }
        }
    }

    protected static int width() {
        return Math.max(1, LiveWallpaperParticleEffect.screenWidth);
    }

    protected static int height() {
        return Math.max(1, LiveWallpaperParticleEffect.screenHeight);
    }

    /** A new life: place, speed (px/ms), scale; age 0. */
    protected abstract void spawn(Particle p);

    /** After the move of a frame: what else changes with age (alpha, scale). */
    protected abstract void step(Particle p);

    public static class Particle {
        public float x, y, speedX, speedY, scale = 1f, alpha = 1f;
        public long age;
    }
}
