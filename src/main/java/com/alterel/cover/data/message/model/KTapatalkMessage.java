/*
 * Handles com.quoord.tapatalkpro.activity notifications through KSimpleMessage's title-and-text
 * parsing, as message type 1013.
 */
package com.alterel.cover.data.message.model;

/**
 * Tapatalk.
 */
public final class KTapatalkMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.quoord.tapatalkpro.activity";

    public KTapatalkMessage() {
        super(1013);
    }
}
