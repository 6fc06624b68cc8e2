/*
 * Ties the package named below to KSimpleMessage parsing, with its own type number.
 */
package com.alterel.cover.data.message.model;

/**
 * Avocado.
 */
public final class KAvocadoMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "io.avocado.android";

    public KAvocadoMessage() {
        super(1017);
    }
}
