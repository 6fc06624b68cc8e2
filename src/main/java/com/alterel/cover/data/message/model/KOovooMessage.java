/*
 * For notifications with id 0, 1001 or 1343 whose title is "oovoo" in any letter case, splits the
 * content at the first ": " into sender and text; all other notifications are left unchanged, and
 * the matched flag is not set here.
 */
package com.alterel.cover.data.message.model;

import java.util.List;

/**
 * oovoo 消息规则：
 * <p/>
 * fromUser 为 oovoo 且 content 含 ": " 时，从 content 中拆分出发送者和内容
 *
 */
public final class KOovooMessage extends KAbstractNotificationMessage {

    public static final String PACKAGE_NAME = "com.oovoo";

    public KOovooMessage() {
        super(1014);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> originalNotificationLogs) {
        long id = getId();
        if (id == 0 || id == 1001 || id == 1343) {
            String from = getTitle();
            if (from.equalsIgnoreCase("oovoo")) {
                String content = getContent();
                String msg_from;
                String msg_content;
                int splitIndex = content.indexOf(": ");
                // Example: "Ann: hi" gives title "Ann" and content "hi"; a leading ": " would give
                // an empty sender, and with no separator nothing changes.
                if (splitIndex != -1) {// 拆分出from和content
                    msg_from = content.substring(0, splitIndex);
                    msg_content = content.substring(splitIndex + ": ".length());

                    setTitle(msg_from);
                    setContent(msg_content);
                }
            }
        }
    }
}
