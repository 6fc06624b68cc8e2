package com.telbenex.business.sdk.bitmapcache;

import android.view.View;

/**
 * Ids for views made in code.
 */
public class ViewIdGenerator {

    public static int generateViewId() {
        return View.generateViewId();
    }
}
