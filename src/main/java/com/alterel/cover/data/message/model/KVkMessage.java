/*
 * Handles com.vkontakte.android notifications through KSimpleMessage's parsing, as message type
 * 1034.
 */
package com.alterel.cover.data.message.model;

/**
 * VK.
 */
public final class KVkMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.vkontakte.android";

    public KVkMessage() {
        super(1034);
    }
}
