package com.adsdk;

import android.content.Context;

/**
 * The ad SDK's view of the host app: its context, the in-app browser options (none are set, so
 * ads open their own addresses) and whether this is the China build (it is the global one).
 */
public class GlobalAppContext {

    private static final GlobalAppContext INSTANCE = new GlobalAppContext();

    public static GlobalAppContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return com.global.GlobalAppContext.getInstance().getContext();
    }

    public BrowserParams getBrowserParams() {
        return null;
    }

    public boolean isCnVersion() {
        return false;
    }
}
