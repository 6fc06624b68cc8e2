/*
 * Ties the package named below to KSimpleMessage parsing with its own type number.
 */
package com.alterel.cover.data.message.model;

/**
 * Hangouts.
 */
public final class KHangoutsMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.google.android.talk";

    public KHangoutsMessage() {
        super(1007);
    }
}
