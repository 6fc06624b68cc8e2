/*
 * Maps the package named below to KSimpleMessage parsing under its own type number.
 */
package com.alterel.cover.data.message.model;

/**
 * Pinterest.
 */
public final class KPinterestMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.pinterest";

    public KPinterestMessage() {
        super(3004);
    }
}
