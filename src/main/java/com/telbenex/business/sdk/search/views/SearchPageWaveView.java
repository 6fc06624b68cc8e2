/*
 * A wave view whose radius and opacity follow a scale from 0 to 1 given by the caller. start makes
 * it fully opaque at its largest radius, setRadiusDecrementScale shrinks and fades it, and stop
 * hides it. isActive reports the state set by start and stop.
 */
package com.telbenex.business.sdk.search.views;

import android.content.Context;
import android.util.AttributeSet;

public class SearchPageWaveView extends SearchWaveViewBase {

    private boolean active = false;

    public SearchPageWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isActive() {
        return active;
    }

    public void start() {
        if (!initialized) {
            init();
        }
        active = true;

        // Starting resets to the largest radius and full opacity; lastScale becomes -1, outside
        // the accepted range, so the next valid scale is always applied.
        radius = maxRadius;
        waveOffset = startOffset;
        setWaveAlpha(255);
        lastScale = -1;
        invalidate();

    }

    public void stop() {
        active = false;
        setWaveAlpha(0);
        invalidate();
    }

    public void setRadiusDecrementScale(float scale) {

        // Only scales from 0 to 1 are applied, and a scale equal to the last one is ignored to
        // avoid redrawing with no change.
        if (Float.compare(scale, 1.0f) <= 0 && Float.compare(scale, 0.0f) >= 0
            && Float.compare(scale, lastScale) != 0) {

            // Example: with maxRadius 100, radiusRange 60, minRadius 40 and scale 0.5, the radius
            // is 70 and the alpha is 30 * 255 / 60, so 127.
            radius = maxRadius - (int) (radiusRange * scale); // 半径递减
            int alpha = (int) ((radius - minRadius) * 255.0F / radiusRange); // 透明度递减
            setWaveAlpha(alpha);
            invalidate();

            lastScale = scale;
        }
    }

}
