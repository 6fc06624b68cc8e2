package com.alterel.ui.app.utils;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context the market opens things with: the application's, so no activity is held.
 */
public class MarketContext extends ContextWrapper {

    public MarketContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
