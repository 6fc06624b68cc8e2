/*
 * Handles com.sina.weibo notifications through KSimpleMessage's parsing, as message type 3005.
 */
package com.alterel.cover.data.message.model;

/**
 * Weibo.
 */
public final class KWeiboMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.sina.weibo";

    public KWeiboMessage() {
        super(3005);
    }
}
