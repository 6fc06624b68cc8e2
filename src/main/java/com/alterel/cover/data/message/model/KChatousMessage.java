/*
 * Binds the package named below to KSimpleMessage parsing under its own type number.
 */
package com.alterel.cover.data.message.model;

/**
 * Chatous.
 */
public final class KChatousMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.chatous.chatous";

    public KChatousMessage() {
        super(1027);
    }
}
