/*
 * Handles kr.co.tictocplus notifications through KSimpleMessage's parsing, as message type 1025.
 */
package com.alterel.cover.data.message.model;

/**
 * TicToc.
 */
public final class KTictocMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "kr.co.tictocplus";

    public KTictocMessage() {
        super(1025);
    }
}
