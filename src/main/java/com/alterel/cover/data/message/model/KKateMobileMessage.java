/*
 * Uses the KSimpleMessage parsing for the package below with its own type number.
 */
package com.alterel.cover.data.message.model;

/**
 * Kate Mobile.
 */
public final class KKateMobileMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.perm.kate_new_2";

    public KKateMobileMessage() {
        super(1011);
    }
}
