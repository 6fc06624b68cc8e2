/*
 * Binds the package below to KSimpleMessage parsing with a separate type number.
 */
package com.alterel.cover.data.message.model;

/**
 * BeeTalk.
 */
public final class KBeetalkMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.beetalk";

    public KBeetalkMessage() {
        super(1033);
    }
}
