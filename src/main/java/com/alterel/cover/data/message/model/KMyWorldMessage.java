/*
 * Splits the content at the first ": " into sender and message. Otherwise the message becomes an
 * app notification titled with the app label, or "My World" when the lookup fails or returns null,
 * with content "title - content".
 */
package com.alterel.cover.data.message.model;

import com.alterel.cover.data.message.impl.PackageUtil;

import java.util.List;

public final class KMyWorldMessage extends KNotificationMessageHavingAppNotificationsClassBase {

    public static final String PACKAGE_NAME = "ru.mail.my";

    public KMyWorldMessage() {
        super(1056);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> originalNotificationLogs) {
        String ticker = getContent();
        int splitIndex = ticker.indexOf(": ");

        if (splitIndex != -1 && splitIndex != 0) {
            setTitle(ticker.substring(0, splitIndex));
            setContent(ticker.substring(splitIndex + ": ".length()));

            setRuleMatched(true);
        } else {
            setIsAppNotificationMessage();
            // This runs before the title is replaced so that the original title goes into the
            // content; for example "Ann" and "liked you" become "Ann - liked you".
            setContent(getTitle() + " - " + ticker);

            String myWorldAppName = null;
            try {
                myWorldAppName = PackageUtil.getAppLabel(PACKAGE_NAME);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            setTitle(myWorldAppName != null ? myWorldAppName : "My World");

            setRuleMatched(true);
        }
    }
}
