package com.alterel.cover.data.message.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alterel.cover.data.message.NotificationProxy;

import java.util.List;

/**
 * Chat apps whose notification title is the sender (or the group) and whose text is the message.
 * A notification titled with the app's own name is the app's summary, not a message: it goes into
 * the app's entry. In a group the text is "sender: message".
 */
public class KSimpleMessage extends KNotificationMessageHavingAppNotificationsClassBase {

    private static final String SPLIT_SENDER = ": ";

    public KSimpleMessage() {
        this(1000);
    }

    protected KSimpleMessage(int type) {
        super(type);
    }

    @Override
    protected void rebuild(List<KAbstractNotificationMessage> originalNotificationLogs) {
        String title = getTitle();
        if (title.length() == 0 || title.equalsIgnoreCase(getAppLabel())) {
            setIsAppNotificationMessage();
            return;
        }
        String content = getContent();
        int split = content.indexOf(SPLIT_SENDER);
        if (split > 0) {
            setGroupChat(true);
            setGroupChatTitle(content.substring(0, split));
            setGroupChatContent(content.substring(split + SPLIT_SENDER.length()));
        }
        setRuleMatched(isValid());
    }

    private String getAppLabel() {
        Context context = NotificationProxy.getAppContext();
        if (context == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(getPackageName(), 0)));
        } catch (Exception e) {
            return null;
        }
    }
}
