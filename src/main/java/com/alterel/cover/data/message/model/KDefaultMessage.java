package com.alterel.cover.data.message.model;

/**
 * Any app without a parser of its own: the notification's title and text are the message as they
 * are; it counts when it has a title.
 */
public final class KDefaultMessage extends KAbstractNotificationMessage {

    public KDefaultMessage() {
        super(0);
    }
}
