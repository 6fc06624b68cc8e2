/*
 * Binds this package to KSimpleMessage parsing under its own type number.
 */
package com.alterel.cover.data.message.model;

/**
 * ICQ.
 */
public final class KICQMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.icq.mobile.client";

    public KICQMessage() {
        super(1020);
    }
}
