/*
 * Replaces the title with the app's own label and, before 5.0, takes the third normal-view line as
 * the content when there are at least three lines.
 */
package com.alterel.cover.data.message.model;

import com.alterel.cover.data.message.impl.PackageUtil;

import java.util.List;

public final class KMyDietCoachMessage extends KAbstractNotificationMessage {

    public static final String PACKAGE_NAME = "com.dietcoacher.sos";

    public KMyDietCoachMessage() {
        super(3002);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> originalNotificationLogs) {
        String title = null;
        try {
            title = PackageUtil.getAppLabel(PACKAGE_NAME);
        } catch (RuntimeException e) {
            e.printStackTrace();

            setTitle(null);
            setContent(null);
            setRuleMatched(false);

            return;
        }

        // A null label leaves the title and content unchanged and does not set the matched flag.
        if (title != null) {
            setTitle(title);

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP && getNotificationContentViewTexts().size() >= 3) {
                // title过长的content存在...用不精简文本
                setContent(getNotificationContentViewTexts().get(2));
            }

            setRuleMatched(true);
        }
    }
}
