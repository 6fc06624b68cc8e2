/*
 * Sends pet-game user-behaviour events through the UserBehaviorIpcManager singleton, each as an
 * event name followed by key/value string pairs, and keeps a shared text log buffer. Coin and
 * experience events add a tactics value from GameConfig, while guide and decoration events read
 * level, coins and the scene id from PlayerPreference. setSceneId stores the scene id that later
 * decoration reports pick up, so it has to run when the scene changes. The log buffer uses the
 * text "0" to mean empty, and appendLog and resetLog both keep that rule.
 */
package com.cmcm.game.util;

import android.content.Context;

import com.cmcm.game.preference.PlayerPreference;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

public class GameReportUtils {

    /**
     * fromLc and toLc are the balances before and after and useLc the amount taken; all are sent
     * exactly as given, so the caller keeps them consistent, e.g. 100, 70 and 30.
     */
    public static void reportPetCoinReduce(int fromLc, int toLc, int useLc, int changeFrom) {
        int tactics = GameConfig.getTactics();
        UserBehaviorIpcManager.getInstance().report(false,
                "launcher_newpet_lcreduce",
                "firstlc", String.valueOf(fromLc),
                "lastlc", String.valueOf(toLc),
                "changelc", String.valueOf(useLc),
                "changefrom", String.valueOf(changeFrom),
                "tactics", String.valueOf(tactics));
        Logger2.debug("GameReportUtils", "@jdoe infoc reportPetCoinReduce: " + useLc + " changeFrom:" + changeFrom);
    }

    /**
     * Same shape as the spend report under its own event name; going from 70 to 100 sends changelc
     * 30.
     */
    public static void reportPetCoinIncrease(int fromLc, int toLc, int addLc, int changeFrom) {
        int tactics = GameConfig.getTactics();
        UserBehaviorIpcManager.getInstance().report(false,
                "launcher_newpet_lcincrease",
                "firstlc", String.valueOf(fromLc),
                "lastlc", String.valueOf(toLc),
                "changelc", String.valueOf(addLc),
                "changefrom", String.valueOf(changeFrom),
                "tactics", String.valueOf(tactics));
        Logger2.debug("GameReportUtils", "@jdoe infoc reportPetCoinUp:" + addLc + " changeFrom:" + changeFrom);
    }

    public static void reportPetExpUp(int exp, int changeFrom) {
        int tactics = GameConfig.getTactics();
        UserBehaviorIpcManager.getInstance().report(false,
                "launcher_newpet_exp",
                "value", String.valueOf(exp),
                "changefrom", String.valueOf(changeFrom),
                "tactics", String.valueOf(tactics));
        Logger2.debug("GameReportUtils", "@jdoe infoc reportPetExpUp:" + exp + " changeFrom:" + changeFrom);
    }

    public static void reportPetGuide(Context context, int guideid, int step, int reason, int guidecount) {
        // A level of 1 and a coin count of 0 are reported when these preferences have never been
        // written.
        int level = PlayerPreference.getInstance(context).getInt("PL_LVL", 1);
        int lcoin = PlayerPreference.getInstance(context).getInt("PL_COIN", 0);
        UserBehaviorIpcManager.getInstance().report(false,
                "launcher_newpet_guide",
                "guideid", String.valueOf(guideid),
                "step", String.valueOf(step),
                "reason", String.valueOf(reason),
                "guidecount", String.valueOf(guidecount),
                "level", String.valueOf(level),
                "lcoin", String.valueOf(lcoin));
        Logger2.debug("GameReportUtils", "@jdoe infoc reportPetGuide");
    }

    public static void reportBuyDecoration(Context context, int adornid, int posid, int buy) {
        int level = PlayerPreference.getInstance(context).getInt("PL_LVL", 1);
        int lcoin = PlayerPreference.getInstance(context).getInt("PL_COIN", 0);
        // The scene id comes from the last setSceneId call and is 0 if it was never called.
        int sceneId = PlayerPreference.getInstance(context).getInt("SCENE_ID", 0);
        UserBehaviorIpcManager.getInstance().report(false,
                "launcher_newpet_adornbuy",
                "level", String.valueOf(level),
                "lcoin", String.valueOf(lcoin),
                "adornid", String.valueOf(adornid),
                "posid", String.valueOf(posid),
                "scene", String.valueOf(sceneId),
                "buy", String.valueOf(buy)
        );
        Logger2.debug("GameReportUtils", "@jdoe reportBuyDecoration: buyResult： " + buy);
    }

    public static void reportUseDecoration(Context context, int adornid, int posid, int replaceid) {
        int level = PlayerPreference.getInstance(context).getInt("PL_LVL", 1);
        int lcoin = PlayerPreference.getInstance(context).getInt("PL_COIN", 0);
        int sceneId = PlayerPreference.getInstance(context).getInt("SCENE_ID", 0);
        UserBehaviorIpcManager.getInstance().report(false,
                "launcher_newpet_adornuse",
                "level", String.valueOf(level),
                "lcoin", String.valueOf(lcoin),
                "adornid", String.valueOf(adornid),
                "posid", String.valueOf(posid),
                "scene", String.valueOf(sceneId),
                "replaceid", String.valueOf(replaceid));
    }

    public static void reportPetTeach(Context context) {
        int level = PlayerPreference.getInstance(context).getInt("PL_LVL", 1);
        UserBehaviorIpcManager.getInstance().report(false,
                "launcher_negativescreen_petteach",
                "level", String.valueOf(level),
                "clktime", String.valueOf(MiscUtils.currentDateTime()));
    }

    public static void reportPetOpen(int open) {
        UserBehaviorIpcManager.getInstance().report(false,
                "launcher_negativescreen_petopen",
                "open", String.valueOf(open));
    }

    public static void setSceneId(Context context, int id) {
        // A null context skips the write, leaving the previously stored scene id in place.
        if (context != null) {
            PlayerPreference.getInstance(context).putInt("SCENE_ID", id);
        }
    }

    /**
     * Shared by all callers of this class; the single character "0" stands for an empty log.
     */
    private static StringBuilder logBuffer = new StringBuilder("0");

    public static StringBuilder getBuffer() {
        // Returns the live builder, not a copy, so anything a caller appends or deletes changes
        // the shared log.
        return logBuffer;
    }

    public static void appendLog(String str) {
        // The first append replaces the "0" marker instead of adding to it: "0" then "ab" gives
        // "ab", then "c" gives "abc". Appending exactly "0" to an empty log leaves it looking
        // empty, so the next append replaces it.
        if (logBuffer.toString().equals("0")) {
            logBuffer.delete(0, logBuffer.length());
            logBuffer.append(str);
        } else {
            logBuffer.append(str);
        }
    }

    public static void resetLog() {
        logBuffer.delete(0, logBuffer.length());
        // append(int) writes the character "0", restoring the empty marker.
        logBuffer.append(0);
    }
}
