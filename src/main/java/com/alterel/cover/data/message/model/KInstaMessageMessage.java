/*
 * Binds the package named below to the KSimpleMessage parsing, under a type number of its own.
 */
package com.alterel.cover.data.message.model;

/**
 * InstaMessage.
 */
public final class KInstaMessageMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.futurebits.instamessage.free";

    public KInstaMessageMessage() {
        super(1030);
    }
}
