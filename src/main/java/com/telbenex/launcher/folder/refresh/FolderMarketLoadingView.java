package com.telbenex.launcher.folder.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLView;

/**
 * The progress shown in the pull-to-refresh header while the folder's market list loads, in the style the header
 * asks for.
 */
public class FolderMarketLoadingView extends GLView {

    public enum Style {
        RADAR
    }

    private Style style = Style.RADAR;

    public FolderMarketLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(Style style) {
        this.style = style;
        invalidate();
    }
}
