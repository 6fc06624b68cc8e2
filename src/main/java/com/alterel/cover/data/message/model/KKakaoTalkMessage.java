/*
 * Ties the package named below to KSimpleMessage parsing under its own type number.
 */
package com.alterel.cover.data.message.model;

/**
 * KakaoTalk.
 */
public final class KKakaoTalkMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.kakao.talk";

    public KKakaoTalkMessage() {
        super(1005);
    }
}
