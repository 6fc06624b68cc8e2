/*
 * Handles com.tencent.mm notifications through KSimpleMessage's parsing, as message type 1001.
 */
package com.alterel.cover.data.message.model;

/**
 * WeChat.
 */
public final class KWeChatMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.tencent.mm";

    public KWeChatMessage() {
        super(1001);
    }
}
