/*
 * Handles com.tencent.tim notifications through KSimpleMessage's parsing, as message type 1036.
 */
package com.alterel.cover.data.message.model;

/**
 * TIM.
 */
public final class KTimMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.tencent.tim";

    public KTimMessage() {
        super(1036);
    }
}
