/*
 * Handles org.telegram.messenger notifications through KSimpleMessage's title-and-text parsing, as
 * message type 1012.
 */
package com.alterel.cover.data.message.model;

/**
 * Telegram.
 */
public final class KTelegramMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "org.telegram.messenger";

    public KTelegramMessage() {
        super(1012);
    }
}
