/*
 * Handles com.rebelvox.voxer notifications through KSimpleMessage's parsing, as message type 1021.
 */
package com.alterel.cover.data.message.model;

/**
 * Voxer.
 */
public final class KVoxerMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.rebelvox.voxer";

    public KVoxerMessage() {
        super(1021);
    }
}
