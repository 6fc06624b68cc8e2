package com.telbenex.launcher.insertpage;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

/**
 * The start page's reports (horoscope pages). Each shown start page is one session; the source
 * says how it came up (1 the screen was unlocked, 2 the user came back from an app) and the page
 * key which of the horoscope pages is in front.
 */
public class InsertStatistics {

    private static String sessionId = "";
    private static String source = "0";
    private static String pageKey = "0";

    /** A new start page is shown. */
    static void startSession(int pageSource) {
        sessionId = String.valueOf(System.currentTimeMillis());
        source = String.valueOf(pageSource);
        pageKey = "0";
    }

    static void setPageKey(int page) {
        pageKey = String.valueOf(page);
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getSource() {
        return source;
    }

    public static String getPageKey() {
        return pageKey;
    }

    /** An action on the horoscope detail page. */
    public static void report(String action) {
        send("launcher_startpage_constellation", "action", action);
    }

    public static void reportClick(String button, String source) {
        send("launcher_startpage_constellation_click", "click", button, "source", source);
    }

    public static void reportClose(String how, String pageKey) {
        send("launcher_startpage_constellation_close", "close", how, "page", pageKey);
    }

    public static void reportEvent(String event) {
        send("launcher_startpage_constellation_event", "event", event, "page", pageKey);
    }

    public static void reportState(String state) {
        reportState(state, sessionId);
    }

    public static void reportState(String state, String session) {
        send("launcher_startpage_constellation_state", "state", state, "session", session);
    }

    /** A step of the compatibility page. */
    public static void reportStep(String step) {
        send("launcher_startpage_constellation_match", "step", step, "result", "0");
    }

    public static void reportStepResult(String step, String result) {
        send("launcher_startpage_constellation_match", "step", step, "result", result);
    }

    public static void reportTitleText(String title, String progress) {
        send("launcher_startpage_constellation_title", "title", title, "progress", progress);
    }

    private static void send(String table, String... args) {
        UserBehaviorIpcManager.getInstance().report(false, table, args);
    }
}
