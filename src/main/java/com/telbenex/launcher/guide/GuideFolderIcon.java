package com.telbenex.launcher.guide;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The folder of the drag tutorial: chosen icons dropped on it go in.
 */
public class GuideFolderIcon extends GuideIcon {

    public GuideFolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
