package com.alterel.cover.data.message.model;

/**
 * Skype, under each of its package names.
 */
public final class KSkypeMessage extends KSimpleMessage {

    public static final String[] PACKAGE_NAMES = {"com.skype.raider", "com.skype.rover", "com.skype.m2"};

    public KSkypeMessage() {
        super(1037);
    }
}
