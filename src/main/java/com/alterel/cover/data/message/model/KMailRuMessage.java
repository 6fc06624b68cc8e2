/*
 * Rewrites Mail.Ru notifications so that the title is "Mail.Ru" and the content holds either the
 * sender and subject or an extra big-view line. Notifications with fewer than three normal-view
 * lines, or with no usable big-view line, are cleared and left unmatched. The 5.0-and-later branch
 * and the older branch use different tests to choose between these sources. The successful paths
 * do not set the matched flag here.
 */
package com.alterel.cover.data.message.model;

import com.alterel.cover.data.message.impl.StringUtils;

import java.util.List;

public final class KMailRuMessage extends KNotificationMessageIgnoringAndroid40ClassBase {

    public static final String PACKAGE_NAME = "ru.mail.mailapp";

    private static final String TITLE = "Mail.Ru";

    public KMailRuMessage() {
        super(2003);
    }

    @Override
    protected final void rebuildAbove41(List<KAbstractNotificationMessage> originalNotificationLogs) {
        List<String> contentViewTexts = getNotificationContentViewTexts();
        List<String> bigviewTexts = getNotificationBigContentViewTexts();

        if (sIsAndroid50OrHigher) {
            if (contentViewTexts.size() >= 3) {
                // On 5.0 and later, a blank third line, unless the big view has exactly one more
                // line, means the text is taken from the big view at index = normal-view count.
                // Example: 3 normal lines and 5 big lines gives index 3, the first line beyond the
                // normal view.
                if (StringUtils.isBlank(contentViewTexts.get(2)) && bigviewTexts.size() - contentViewTexts.size() != 1) {
                    if (bigviewTexts.size() <= contentViewTexts.size()) {
                        setTitle(null);
                        setContent(null);

                        setRuleMatched(false);

                        return;
                    }

                    setTitle(TITLE);
                    setContent(bigviewTexts.get(contentViewTexts.size()));
                } else {
                    // Otherwise the content joins the original title and the third normal-view
                    // line with a space.
                    String from = contentViewTexts.get(2);
                    String title = getTitle();

                    setTitle(TITLE);
                    setContent(title + " " + from);
                }
            } else {
                setTitle(null);
                setContent(null);

                setRuleMatched(false);

                return;
            }
        } else {
            if (contentViewTexts.size() >= 3) {

                // 先检查第二行文本是否含有@
                boolean isTitleEmail = contentViewTexts.get(1).contains("@");
                if (isTitleEmail) {
                    // 发件人是邮箱
                    String msg_from = contentViewTexts.get(contentViewTexts.size() - 1);
                    String title = getTitle();

                    setTitle(TITLE);
                    setContent(title + " " + msg_from);
                } else if (bigviewTexts.size() <= contentViewTexts.size()) {
                    setTitle(null);
                    setContent(null);

                    setRuleMatched(false);
                } else {
                    setTitle(TITLE);
                    setContent(bigviewTexts.get(contentViewTexts.size()));
                }
            } else {
                setTitle(null);
                setContent(null);

                setRuleMatched(false);
            }
        }
    }
}
