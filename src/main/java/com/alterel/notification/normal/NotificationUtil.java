package com.alterel.notification.normal;

public class NotificationUtil {
    /** A "when" this far ahead keeps a notification at the top of the shade. */
    private static final long TOP_OFFSET_MS = 365L * 24 * 3600 * 1000;

    /**
     * The "when" of a notification: now, or, to keep it on top, a year from now.
     */
    public static long getNotificationWhen(boolean keepOnTop) {
        long now = System.currentTimeMillis();
        return keepOnTop ? now + TOP_OFFSET_MS : now;
    }
}
