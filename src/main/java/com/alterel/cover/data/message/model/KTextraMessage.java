/*
 * Handles com.textra notifications with the behavior inherited from KSamsungSmsMessage, passing it
 * type 8.
 */
package com.alterel.cover.data.message.model;

/**
 * The Textra SMS app.
 */
public final class KTextraMessage extends KSamsungSmsMessage {

    public static final String PACKAGE_NAME = "com.textra";

    public KTextraMessage() {
        super(8);
    }
}
