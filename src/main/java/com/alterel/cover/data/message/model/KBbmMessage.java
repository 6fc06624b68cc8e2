/*
 * Uses KSimpleMessage parsing for the package below, under its own type number.
 */
package com.alterel.cover.data.message.model;

/**
 * BBM.
 */
public final class KBbmMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.bbm";

    public KBbmMessage() {
        super(1010);
    }
}
