/*
 * Handles com.twitter.android notifications through KSimpleMessage's title-and-text parsing, as
 * message type 3003.
 */
package com.alterel.cover.data.message.model;

/**
 * Twitter.
 */
public final class KTwitterMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.twitter.android";

    public KTwitterMessage() {
        super(3003);
    }
}
