/*
 * Splits notification content of the form sender, then ": ", then text into a title and shorter
 * content. Content with no separator, or with one at the very start, is flagged as an app
 * notification and left whole.
 */
package com.alterel.cover.data.message.model;

import java.util.List;

public final class KZaloMessage extends KNotificationMessageHavingAppNotificationsClassBase {
    public final static String PACKAGE_NAME = "com.zing.zalo";

    public KZaloMessage() {
        super(1055);
    }

    @Override
    protected void rebuild(List<KAbstractNotificationMessage> outputNotificationMessages) {
        String content = getContent();
        String textInterval = ": ";
        int intevalPos = content.indexOf(textInterval);
        // Position 0 would give an empty title, so it is treated like a missing separator.
        if( (-1 == intevalPos) || (0 == intevalPos) ) {
            // error format
            setIsAppNotificationMessage();
            setRuleMatched(true);
            return;
        }
        // Example: "Ann: hi" gives title "Ann" and content "hi". Only the first ": " splits, so
        // later ones stay in the content.
        String title = content.substring(0, intevalPos);
        content = content.substring(intevalPos + textInterval.length());
        setTitle(title);
        setContent(content);
        setRuleMatched(true);
        return;
    }
}
