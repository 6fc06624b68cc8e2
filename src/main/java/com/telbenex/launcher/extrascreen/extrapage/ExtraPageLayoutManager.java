package com.telbenex.launcher.extrascreen.extrapage;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical card list whose scrolling the page can lock (while the earn-cash gift plays).
 */
public class ExtraPageLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public ExtraPageLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
