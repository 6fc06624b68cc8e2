package com.telbenex.launcher.theme;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

/**
 * Events of the launcher that themes are told of, by number (e.g. the hidden folder opened), as
 * the theme statistics count them.
 */
public class ThemeEvents {

    public static void report(int event) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_theme_event", "event", String.valueOf(event));
    }
}
