/*
 * Handles com.telcentris.voxox notifications through KSimpleMessage's parsing, as message type
 * 1028.
 */
package com.alterel.cover.data.message.model;

/**
 * Voxox.
 */
public final class KVoxoxMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.telcentris.voxox";

    public KVoxoxMessage() {
        super(1028);
    }
}
