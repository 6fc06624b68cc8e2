package com.global;

import android.content.Context;

import com.cmcm.launcher.utils.LauncherUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.example.administrator.thereallockernd.AppContextHolder;

/**
 * The application context and the app's channel for the market and ad modules. The context is
 * the one the app hands over at start (LockerContext).
 */
public class GlobalAppContext {
    /** The market module id the market's reports carry. */
    private static final int MARKET_MID = 0;
    private static final GlobalAppContext instance = new GlobalAppContext();

    private GlobalAppContext() {
    }

    public static GlobalAppContext getInstance() {
        return instance;
    }

    public Context getContext() {
        Context context = AppContextHolder.getContext();
        return context != null ? context : com.cmcm.launcher.utils.AppContextHolder.getContext();
    }

    public String getChannelId() {
        Context context = getContext();
        return context == null ? "" : LauncherUtils.getChannelId(context);
    }

    public int getMarketMid() {
        return MARKET_MID;
    }

    /** 1: the version code is read from the installed package. */
    public int getVersionCodeType() {
        return 1;
    }

    public int getVersionCode() {
        return LauncherUtils.getVersionCode();
    }

    /** Logs the module's event id (301: the day's active run) with its value to the behaviour log. */
    public void report(Context context, String id, String value, boolean immediately) {
        UserBehaviorIpcManager.getInstance().report(immediately, "launcher_global", "id", id, "value", value);
    }
}
