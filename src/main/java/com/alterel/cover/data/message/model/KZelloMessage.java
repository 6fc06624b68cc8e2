/*
 * If the title is the app name (ignoring case), content holding an ASCII ": " or a full-width
 * colon is kept as an app notification, and other content is cleared. For any other title, only
 * the last line of the content is kept.
 */
package com.alterel.cover.data.message.model;

import java.util.List;

public final class KZelloMessage extends KNotificationMessageHavingAppNotificationsClassBase {
    public final static String PACKAGE_NAME = "com.loudtalks";

    public KZelloMessage() {
        super(1053);
    }

    @Override
    protected void rebuild(List<KAbstractNotificationMessage> outputNotificationMessages) {
        if(getTitle().equalsIgnoreCase("zello")){
            if(getContent().contains(": ") || getContent().contains("\uff1a")){
                setIsAppNotificationMessage();
                setRuleMatched(true);
            }else{
                setTitle(null);
                setContent(null);
                setRuleMatched(true);
            }
            return;
        }else{
            // Example: "first\nlatest" keeps "latest".
            String[] ContentArray = getContent().split("\n");
            setContent(ContentArray[ContentArray.length - 1]);
            setRuleMatched(true);
        }
    }

    @Override
    protected int flagsForbiddenMask() {
        return 0;
    }
}
