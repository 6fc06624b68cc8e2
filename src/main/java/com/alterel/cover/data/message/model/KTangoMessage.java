/*
 * Handles com.sgiggle.production notifications through KSimpleMessage's title-and-text parsing, as
 * message type 1018.
 */
package com.alterel.cover.data.message.model;

/**
 * Tango.
 */
public final class KTangoMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.sgiggle.production";

    public KTangoMessage() {
        super(1018);
    }
}
