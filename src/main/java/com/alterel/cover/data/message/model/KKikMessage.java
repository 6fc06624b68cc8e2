/*
 * Binds the package below to KSimpleMessage parsing with a distinct type number.
 */
package com.alterel.cover.data.message.model;

/**
 * Kik.
 */
public final class KKikMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "kik.android";

    public KKikMessage() {
        super(1009);
    }
}
