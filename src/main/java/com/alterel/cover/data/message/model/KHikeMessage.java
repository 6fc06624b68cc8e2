/*
 * Maps the package below to KSimpleMessage parsing with a distinct type number.
 */
package com.alterel.cover.data.message.model;

/**
 * Hike.
 */
public final class KHikeMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.bsb.hike";

    public KHikeMessage() {
        super(1015);
    }
}
