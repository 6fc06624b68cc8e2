package com.telbenex.launcher;

import android.graphics.Rect;

/**
 * Notified with the new rectangle each time the bounds change.
 */
public interface BoundsListener {
    /**
     * Called when the bounds change
     */
    void onBoundsChanged(Rect newBounds);
}
