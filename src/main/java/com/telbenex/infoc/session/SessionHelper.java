package com.telbenex.infoc.session;

import java.util.UUID;

/**
 * One id per process run, sent with every report so a session's reports can be grouped.
 */
public class SessionHelper {

    private static final String SESSION_ID = UUID.randomUUID().toString().replace("-", "");

    public static String getSessionId() {
        return SESSION_ID;
    }
}
