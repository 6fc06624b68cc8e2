package com.telbenex.business.sdk.search.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wave on the search bar: it grows from the icon while the search page opens, and stops
 * when the bar is told so.
 */
public class SearchBarWaveView extends SearchWaveViewBase {

    private boolean active;
    private SearchBar searchBar;

    public SearchBarWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSearchBar(SearchBar bar) {
        searchBar = bar;
    }

    @Override
    protected boolean isActive() {
        return active;
    }

    public boolean isWaving() {
        return active;
    }

    public void startWave() {
        if (!initialized) {
            init();
        }
        active = true;
        radius = minRadius;
        waveOffset = startOffset;
        setWaveAlpha(255);
        lastScale = -1;
        invalidate();
    }

    public void stopWave() {
        active = false;
        setWaveAlpha(0);
        invalidate();
    }

    /**
     * Scales in [0, 1] grow the ring from its smallest to its largest radius and fade it out.
     */
    public void setRadiusIncrementScale(float scale) {
        if (scale < 0f || scale > 1f || Float.compare(scale, lastScale) == 0) {
            return;
        }
        if (!initialized) {
            init();
        }
        radius = minRadius + (int) (radiusRange * scale);
        setWaveAlpha((int) (255 * (1f - scale)));
        lastScale = scale;
        invalidate();
    }
}
