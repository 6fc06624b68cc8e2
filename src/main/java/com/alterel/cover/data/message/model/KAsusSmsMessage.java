/*
 * Reuses the SMS parser, with its contact photo and conversation opening, under its own type
 * number.
 */
package com.alterel.cover.data.message.model;

/**
 * The Asus SMS app.
 */
public final class KAsusSmsMessage extends KSamsungSmsMessage {

    public static final String PACKAGE_NAME = "com.asus.message";

    public KAsusSmsMessage() {
        super(6);
    }
}
