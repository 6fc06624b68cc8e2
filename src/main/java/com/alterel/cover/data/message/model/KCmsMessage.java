package com.alterel.cover.data.message.model;

import java.util.List;

/**
 * The partner security app: its notifications are the app's own notices, never chat messages.
 */
public final class KCmsMessage extends KNotificationMessageHavingAppNotificationsClassBase {

    public static final String PACKAGE_NAME = "com.alterel.security";

    public KCmsMessage() {
        super(3007);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> originalNotificationLogs) {
        setIsAppNotificationMessage();
    }
}
