/*
 * Rewrites notifications whose title ends in a parenthesised count by splitting the content at its
 * first colon into a trimmed sender title and message. Content that is null, has no colon or has
 * an empty sender clears title and content and marks the rule unmatched.
 */
package com.alterel.cover.data.message.model;

import com.alterel.cover.data.message.impl.StringUtils;

import java.util.List;

/**
 * 对 Freepp 的消息解析。
 * 
 */
public final class KFreeppMessage extends KAbstractNotificationMessage {

    public static final String PACKAGE_NAME = "com.browan.freeppmobile.android";

    public KFreeppMessage() {
        super(1035);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> extraMessages) {
        String title = getTitle();
        // Titles without "(" and a trailing ")" are left unchanged, and no rule result is set
        // here.
        if (title == null || !title.contains("(") || !title.endsWith(")")) {
            // Freepp_message_title:未读(4)或者未读(1)
            return;
        }
        String content = getContent();
        if (content == null) {
            setTitle(null);
            setContent(null);
            setRuleMatched(false);
            return;
        }
        // Example: "Ann : hi: there" gives title "Ann" and content "hi: there".
        int index = content.indexOf(":");
        if (index != -1) {
            String sender = content.substring(0, index).trim();
            String remain = content.substring(index + 1).trim();
            if(StringUtils.isEmpty(sender)){
                setTitle(null);
                setContent(null);
                setRuleMatched(false);
                return;
            }
            setTitle(sender);
            setContent(remain);
            return;
        }else{
            //若找不到分割线，则不显示该消息
            setTitle(null);
            setContent(null);
            setRuleMatched(false);
            return;
        }
    }
}
