package com.alterel.ncutils;

import android.view.View;
import android.widget.ImageView;

public class MemoryUtils {

    /**
     * Drops the view's images so their bitmaps can be freed when the screen goes away.
     */
    public static void recycleView(View view) {
        if (view == null) {
            return;
        }
        view.setBackgroundDrawable(null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }
}
