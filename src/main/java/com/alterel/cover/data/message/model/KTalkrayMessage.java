/*
 * Handles com.talkray.client notifications through KSimpleMessage's title-and-text parsing, as
 * message type 1022.
 */
package com.alterel.cover.data.message.model;

/**
 * Talkray.
 */
public final class KTalkrayMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.talkray.client";

    public KTalkrayMessage() {
        super(1022);
    }
}
