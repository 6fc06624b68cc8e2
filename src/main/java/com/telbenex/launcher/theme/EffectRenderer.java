/*
 * Keeps a list of rings added by taps and drags and draws each one growing and fading over
 * LIFE_MS. Rings are added only while visible and when the current theme is in supportedThemes.
 * getActiveCount removes expired rings and draw does not, so the render loop must call it to let
 * the list shrink. All list access holds the list's lock.
 */
package com.telbenex.launcher.theme;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The touch effect of the themes that have one (the preset winter themes): each tap sets off a
 * ring that widens and fades, and a drag leaves a trail of small ones. Items live 600 ms.
 */
public class EffectRenderer {
    /**
     * A copy taken at class load; later changes to the preset set are not seen.
     */
    public static final Set<String> supportedThemes = new HashSet<String>(SnowEffectManager.presetThemes);

    private static final long LIFE_MS = 600;

    private static class Ripple {
        float x, y, radius;
        long start;
    }

    private final List<Ripple> ripples = new ArrayList<Ripple>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean visible;
    private String theme;

    public EffectRenderer() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(0xFFFFFFFF);
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            // Dropped on hide so old rings don't play again when the effect is shown.
            synchronized (ripples) {
                ripples.clear();
            }
        }
    }

    public void onTap(float x, float y) {
        add(x, y, 120f);
    }

    public void onDrag(float x, float y) {
        add(x, y, 40f);
    }

    private void add(float x, float y, float radius) {
        // A null theme is never in the set, so nothing is added before setTheme.
        if (!visible || !supportedThemes.contains(theme)) {
            return;
        }
        Ripple r = new Ripple();
        r.x = x;
        r.y = y;
        r.radius = radius;
        r.start = SystemClock.uptimeMillis();
        synchronized (ripples) {
            ripples.add(r);
        }
    }

    /** The items still playing; the view's render loop idles at 0. */
    public int getActiveCount() {
        long now = SystemClock.uptimeMillis();
        synchronized (ripples) {
            for (Iterator<Ripple> it = ripples.iterator(); it.hasNext(); ) {
                // A ring 600 ms old or more is removed, e.g. one started at 1000 is gone by 1600.
                if (now - it.next().start >= LIFE_MS) {
                    it.remove();
                }
            }
            return ripples.size();
        }
    }

    public void draw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        synchronized (ripples) {
            for (Ripple r : ripples) {
                // Clamped so a ring not yet pruned draws at alpha 0 rather than growing on. For a
                // tap 300 ms in, t is 0.5, alpha 127 and radius 120 times 0.6, which is 72.
                float t = Math.min(1f, (now - r.start) / (float) LIFE_MS);
                paint.setAlpha((int) (255 * (1f - t)));
                canvas.drawCircle(r.x, r.y, r.radius * (0.2f + 0.8f * t), paint);
            }
        }
    }
}
