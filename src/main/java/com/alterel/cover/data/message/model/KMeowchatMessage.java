/*
 * Sorts MeowChat notifications by checking the ticker, the content and the difference between the
 * big-view and normal-view line counts. An empty ticker clears the message but keeps it matched.
 * Without a big view, content containing "@" makes an app notification. With a big view, the first
 * line beyond the normal view is split at two spaces into sender and message; fewer or
 * unsplittable lines lead to an app notification that stays unmatched, or to a plain pass-through.
 */
package com.alterel.cover.data.message.model;

import com.alterel.cover.data.message.impl.StringUtils;

import java.util.List;

/**
 * MeowChat 规则完善 <br>
 * MeowChat消息拦截规则：<br>
 * BigContentViewText < ContentViewText，纯应用通知，插入到条目中；<br>
 * BigContentViewText - ContentViewText = 1, 即"您有新消息"，汇总；<br>
 * 格式为"name  <content>"，显示条目免打扰按钮，展开显示；<br>
 * TickerText无应用名,且fromUser中含"@",汇总抛出；<br>
 * TickerText无应用名,且fromUser不含"@",直接抛出。<br>
 */
public final class KMeowchatMessage extends KNotificationMessageIgnoringAndroid40HavingAppNotificationsClassBase {

    public static final String PACKAGE_NAME = "com.minus.android";

    public KMeowchatMessage() {
        super(1051);
    }

    @Override
    protected final void rebuildAbove41(List<KAbstractNotificationMessage> originalNotificationLogs) {
        if (StringUtils.isEmpty(getNotificationTickerText())) {
            // empty content , need filtered
            setTitle(null);
            setContent(null);
            setRuleMatched(true);
            return;
        }

        List<String> listOfBigText = getNotificationBigContentViewTexts();

        // get bigview text to parse
        if (listOfBigText.size() == 0) {
            if (getContent().contains("@")) {
                // When the ticker equals the content, the text is a single line and is kept as is;
                // otherwise the ticker replaces the content under the title "MeowChat".
                if (getNotificationTickerText().equals(getContent())) {
                    // 1 line text
                    setIsAppNotificationMessage();
                    setRuleMatched(true);
                } else {
                    // has title
                    setTitle("MeowChat");
                    setContent(getNotificationTickerText());
                    setIsAppNotificationMessage();
                    setRuleMatched(true);
                }
            } else {
                // no special symbol, direct through the item
                setRuleMatched(true);
            }
        } else {
            List<String> listOfNormalText = getNotificationContentViewTexts();
            if (listOfBigText.size() <= listOfNormalText.size()) {
                // no useful info, need filtered
                setIsAppNotificationMessage();
                // The order matters: setIsAppNotificationMessage also sets matched to true, so
                // this call afterwards keeps the app flag while leaving the message unmatched.
                setRuleMatched(false);
            } else {
                if (listOfBigText.size() - listOfNormalText.size() == 1) {
                    // only a recent notification text
                    setRuleMatched(true);
                } else {
                    // some useful info, get some
                    String text = listOfBigText.get(listOfNormalText.size());

                    int index = text.indexOf("  ");
                    if (index != -1 && index != 0) {
                        String title = text.substring(0, index);
                        String content = text.substring(index + "  ".length());

                        setTitle(title);
                        setContent(content);
                        setRuleMatched(true);
                    } else {
                        // something wrong, just forget it
                        setIsAppNotificationMessage();
                        setRuleMatched(false);
                    }
                }
            }
        }
    }

    @Override
    protected final boolean isDuplicated(KAbstractNotificationMessage message) {
        return super.isDuplicated(message, true, true, true);
    }
}
