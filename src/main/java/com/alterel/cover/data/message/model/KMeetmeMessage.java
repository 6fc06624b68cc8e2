/*
 * Handles MeetMe notifications whose title contains " MeetMe" as app notifications. When the last
 * big-view line contains ": ", it becomes the expanded content, and the message is flagged to be
 * added to the group instead. Notifications with any other title keep their title and take their
 * content from the ticker after its first ": ".
 */
package com.alterel.cover.data.message.model;

import com.alterel.cover.data.message.impl.StringUtils;

import java.util.List;

/**
 * MeetMe规则完善 <br>
 * MeetMe消息拦截规则： title 含 MeetMe, 看content;content含": "，条目展开显示；<br>
 * 其他content，纯应用条目插入；<br>
 * 其他情况，均为全拦截；<br>
 * 原汇总：title 不是 MeetMe ，内容不能识别，直接原样截获
 *
 */
public final class KMeetmeMessage extends KNotificationMessageHavingAppNotificationsClassBase {

    public static final String PACKAGE_NAME = "com.myyearbook.m";

    public KMeetmeMessage() {
        super(1048);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> originalNotificationLogs) {
        // The match needs the leading space before "MeetMe".
        if (getTitle().contains(" MeetMe")) {
            if (!sIsAndroid40) {
                if (getNotificationBigContentViewTexts().size() != 0) {
                    String lastText = getNotificationBigContentViewTexts().get(getNotificationBigContentViewTexts().size() - 1);
                    if (lastText.contains(": ")) {
                        // content含": "，条目展开显示；
                        setContent(lastText);

                        // This sets the for-add flag only because the app-notification flag has
                        // not been set yet, so getChangeType reports 1 for this message.
                        setIsAppNotificationMessageForAdd();
                        setRuleMatched(true);
                    } else {
                        // 其他content，纯应用条目插入；
                        setIsAppNotificationMessage();
                        setRuleMatched(true);
                    }
                } else {
                    // bigview texts为空的时候按照原汇总方案插入到条目中
                    setIsAppNotificationMessage();
                    setRuleMatched(true);
                }
            } else {
                // 所有4.0应用程序消息插入条目中
                setIsAppNotificationMessage();
                setRuleMatched(true);
            }
        } else {
            // title 不是 MeetMe ，内容不能识别，直接原样截获
            int splitIndex = getNotificationTickerText().indexOf(": ");

            // Index 0 is rejected, and an empty remainder keeps the existing content. Example:
            // ticker "Ann: hey" sets the content to "hey".
            if (splitIndex != -1 && splitIndex != 0) {
                String messageContent = getNotificationTickerText().substring(splitIndex + ": ".length());
                if (!StringUtils.isEmpty(messageContent)) {
                    setContent(messageContent);
                }
            }
            setRuleMatched(true);
        }
    }
}
