/*
 * Marks Link notifications whose title is "link" or "people you pay", in any letter case, as app
 * notifications; all other notifications are left as they are.
 */
package com.alterel.cover.data.message.model;

import java.util.List;

public final class KLinkMessage extends KNotificationMessageHavingAppNotificationsClassBase {

    public static final String PACKAGE_NAME = "com.igg.android.im";

    public KLinkMessage() {
        super(1019);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> originalNotificationLogs) {
        // fromUser 为 Link ，为应用通知，插入到条目中，显示条目免打扰按钮，展开显示;
        // fromUser 是 people you pay ,同上，为应用通知，插入到条目中，显示条目免打扰按钮，展开显示;
        if ("link".equals(getTitle().toLowerCase()) || "people you pay".equals(getTitle().toLowerCase())) {
            setIsAppNotificationMessage();
        }
    }
}
