/*
 * Maps the package below to KSimpleMessage behaviour with its own type number.
 */
package com.alterel.cover.data.message.model;

/**
 * Band.
 */
public final class KBandMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.nhn.android.band";

    public KBandMessage() {
        super(1023);
    }
}
