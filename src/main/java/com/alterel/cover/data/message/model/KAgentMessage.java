/*
 * Message type for one app's notifications. A notification with no big-view texts is treated as a
 * call; otherwise inbox lines from the big view become the content. Two such messages are the same
 * only if both are calls or both are not.
 */
package com.alterel.cover.data.message.model;

import com.alterel.cover.data.message.NotificationViewIdHelper;

import java.util.List;

public final class KAgentMessage extends KNotificationMessageIgnoringAndroid40ClassBase {
    private boolean mIsCall = false;
    public static final String PACKAGE_NAME = "ru.mail";

    public KAgentMessage() {
        super(1035);
    }

    @Override
    protected final void rebuildAbove41(List<KAbstractNotificationMessage> rst) {
        List<String> inboxTexts;
        if (getNotificationBigContentViewTexts().size() == 0) {
            mIsCall = true;
        } else {
            mIsCall = false;

            int i;
            inboxTexts = NotificationViewIdHelper.getInboxTexts(getContentNotification().getBigContentViewTexts());
            if (inboxTexts.size() != 0) {

                // Lines are joined with newlines, so inbox texts ["a","b"] become content "a\nb";
                // an empty inbox keeps the parsed content but still marks the rule matched.
                StringBuilder contentBuilder = new StringBuilder();
                for (i = 0; i < inboxTexts.size(); i ++) {
                    if (i != 0) {
                        contentBuilder.append("\n");
                    }
                    contentBuilder.append(inboxTexts.get(i));
                }
                setContent(contentBuilder.toString());

                setRuleMatched(true);
            } else {
                setRuleMatched(true);
            }
        }
    }

    @Override
    protected final boolean isSameMessageAbove41(KAbstractNotificationMessage msg) {
        return msg instanceof KAgentMessage && mIsCall == ((KAgentMessage)msg).mIsCall;
    }


    @Override
    protected final int getChangeTypeAbove41() {
        return 0;
    }



}
