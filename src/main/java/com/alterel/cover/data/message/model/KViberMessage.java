/*
 * Handles com.viber.voip notifications through KSimpleMessage's parsing, as message type 1006.
 */
package com.alterel.cover.data.message.model;

/**
 * Viber.
 */
public final class KViberMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.viber.voip";

    public KViberMessage() {
        super(1006);
    }
}
