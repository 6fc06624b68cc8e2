/*
 * Maps this package onto KSimpleMessage parsing, passing its own type number.
 */
package com.alterel.cover.data.message.model;

/**
 * Chaatz.
 */
public final class KChaatzMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.chaatz";

    public KChaatzMessage() {
        super(1026);
    }
}
