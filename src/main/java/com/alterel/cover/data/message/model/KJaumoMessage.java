/*
 * Maps this package onto KSimpleMessage parsing with its own type number.
 */
package com.alterel.cover.data.message.model;

/**
 * Jaumo.
 */
public final class KJaumoMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.jaumo";

    public KJaumoMessage() {
        super(1029);
    }
}
