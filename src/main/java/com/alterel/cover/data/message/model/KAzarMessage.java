/*
 * Binds this package to the KSimpleMessage parsing under a distinct type number.
 */
package com.alterel.cover.data.message.model;

/**
 * Azar.
 */
public final class KAzarMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.azarlive.android";

    public KAzarMessage() {
        super(1024);
    }
}
