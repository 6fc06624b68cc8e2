/*
 * Holds an integer action code for an event; JUNK_NOTIFICATION_MESSAGE_REMOVE is one defined code.
 */
package com.alterel.ui.event;

public class CardEvent {
    /**
     * 关闭垃圾清理通知栏 .
     */
    public static final int JUNK_NOTIFICATION_MESSAGE_REMOVE = 3;

    public int action;

    public CardEvent(int action) {
        this.action = action;
    }
}
