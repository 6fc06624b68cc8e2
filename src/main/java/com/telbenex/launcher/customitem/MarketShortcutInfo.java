/*
 * Custom shortcut that opens an ad page through AdOpener, showing a dot on its icon when AdOpener
 * asks for one.
 */
package com.telbenex.launcher.customitem;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.telbenex.launcher.BubbleTextView;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ThemeResolver;
import com.telbenex.launcher.business.AdOpener;

public class MarketShortcutInfo extends BaseShortcutInfo {

    protected MarketShortcutInfo() {

        targetPackage = "com.test.Market";

    }

    @Override
    public GLView createView(Context context,
            ThemeResolver resolver, GLViewGroup parent) {
        BubbleTextView v = inflateView(context,
                resolver, parent, this);
        // Reads the view that inflateView just stored; the dot is decided again each time a view
        // is created.
        if (view != null && view instanceof BubbleTextView) {
            boolean dot = AdOpener.shouldShowDot();
            view.setShowDot(dot);
        }
        return v;
    }

    @Override
    public void launch(Context context) {
        AdOpener.open(context, "1");
    }

    @Override
    protected Drawable loadDrawable(Context context,
            ThemeResolver resolver) {
        // Returns null without a resolver, so updateIcon keeps the old icon unless the theme has
        // one.
        if (resolver != null) {
            return resolver.getDrawable(context.getResources(),
                    R.drawable.market);
        }
        return null;
    }

    @Override
    protected String loadTitle(Context context) {
        return context.getString(R.string.market_label);
    }

    @Override
    public String getTitle() {
        return "market";
    }

    @Override
    public String getClassName() {
        return "com.telbenex.launcher.customitem.MarketShortcutInfo";
    }

    /**
     * Only drops the view reference, so onClick does nothing until createView runs again.
     */
    @Override
    public void onStop() {
        view = null;
    }
}
