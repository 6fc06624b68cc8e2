/*
 * Handles com.taggedapp notifications through KSimpleMessage's parsing, as message type 3006.
 */
package com.alterel.cover.data.message.model;

/**
 * Tagged.
 */
public final class KTaggedMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.taggedapp";

    public KTaggedMessage() {
        super(3006);
    }
}
