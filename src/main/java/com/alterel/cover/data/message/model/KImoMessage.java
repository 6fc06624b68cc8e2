/*
 * Uses KSimpleMessage parsing for this package with a separate type number.
 */
package com.alterel.cover.data.message.model;

/**
 * imo.
 */
public final class KImoMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.imo.android.imoim";

    public KImoMessage() {
        super(1016);
    }
}
