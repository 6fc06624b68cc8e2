package com.alterel.cover.data.message.model;

/**
 * Outlook mail: the title is the sender, the text the subject.
 */
public final class KOutlookMessage extends KSimpleMessage {

    public static final String PACKAGE_NAME = "com.outlook.Z7";

    public KOutlookMessage() {
        super(2002);
    }
}
