/*
 * Reuses the SMS parser, including contact photo lookup and opening the conversation, under its
 * own type number.
 */
package com.alterel.cover.data.message.model;

/**
 * Google's Messages (SMS) app.
 */
public final class KGoogleMessengerMessage extends KSamsungSmsMessage {

    public static final String PACKAGE_NAME = "com.google.android.apps.messaging";

    public KGoogleMessengerMessage() {
        super(7);
    }
}
