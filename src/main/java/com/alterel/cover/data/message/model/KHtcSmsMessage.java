/*
 * Reuses the SMS parser, with contact photo and conversation opening, under its own type number.
 */
package com.alterel.cover.data.message.model;

/**
 * The HTC SMS app.
 */
public final class KHtcSmsMessage extends KSamsungSmsMessage {

    public static final String PACKAGE_NAME = "com.htc.sense.mms";

    public KHtcSmsMessage() {
        super(3);
    }
}
