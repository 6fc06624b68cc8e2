/*
 * Handles com.unearby.sayhi notifications through KSimpleMessage's parsing, as message type 1032.
 */
package com.alterel.cover.data.message.model;

/**
 * SayHi.
 */
public final class KSayhiMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.unearby.sayhi";

    public KSayhiMessage() {
        super(1032);
    }
}
