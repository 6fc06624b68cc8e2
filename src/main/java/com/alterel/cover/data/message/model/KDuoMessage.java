/*
 * Uses the KSimpleMessage parsing for the package below, under a type number of its own.
 */
package com.alterel.cover.data.message.model;

/**
 * Duo.
 */
public final class KDuoMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.google.android.apps.tachyon";

    public KDuoMessage() {
        super(1008);
    }
}
