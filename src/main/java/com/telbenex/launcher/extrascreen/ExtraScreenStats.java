package com.telbenex.launcher.extrascreen;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

/**
 * Reports of the card page.
 */
public class ExtraScreenStats {

    /**
     * The card page was shown: how it was reached, the state of its cards and of the card editor,
     * and whether the launcher is the default home.
     */
    public static void reportShow(String display, String cards, String editor, String launcher) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_negativescreen_show",
                "display", display, "cards", cards, "editor", editor, "launcher", launcher);
    }

    /** A click that leads to or from the card page: what was tapped and of which kind. */
    public static void report(String action, String type) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_negativescreen_click",
                "action", action, "type", type);
    }
}
