package com.alterel.cover.data.message.model;

/**
 * The Sony SMS app (and the system SMS apps that post alike).
 */
public final class KSonySmsMessage extends KSamsungSmsMessage {

    public static final String PACKAGE_NAME = "com.sonyericsson.conversations";

    public KSonySmsMessage() {
        super(5);
    }
}
