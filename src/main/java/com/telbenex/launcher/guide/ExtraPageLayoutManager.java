package com.telbenex.launcher.guide;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays the tutorial screen over the whole display, under a see-through status bar, like the home
 * screen it shows.
 */
class ExtraPageLayoutManager {

    static void applyTo(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
