/*
 * Rebuilds LINE notifications using the chat id stored in the notification extras under
 * "line.chat.id". Notifications with no chat id and one of three listed ids are emptied, and every
 * other non-"line" title is rewritten as title "LINE" with content "sender:text". The cloud-rule
 * hooks run around a rule rebuild: the one before marks a group chat when a chat id exists and the
 * title contains " - ", and the one after splits the content into group sender and text.
 */
package com.alterel.cover.data.message.model;

import android.os.Build;
import android.text.TextUtils;

import com.alterel.cover.data.message.ParsedNotification;

import java.util.List;

/**
 * Line更新信息数据 消息拦截规则：
 * <p/>
 * fromUser：line 消息内容存在若干种格式： content 为【你以及好友一人】【会话内容】 content 为更新消息 content 为 公告消息
 * ， fromUser 均为 line，过滤;其他情况为拦截；
 */
public final class KLineMessage extends KAbstractNotificationMessage {

    public static final String PACKAGE_NAME = "jp.naver.line.android";


    public static final int LINE_ID_MESSAGES = 15880000;
    public static final int LINE_ID_MESSAGES_NEW = 15880015;
    public static final int LINE_ID_MESSAGES_NEW_16880000 = 16880000;

    /**
     * Read again from the extras on every rebuild; null when the key is absent.
     */
    private String mChatId;

    private static final String SPLIT_TITLE_CONTENT = ": ";

    public KLineMessage() {
        super(1004);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> originalNotificationLogs) {
        setBitmap(null);
        mChatId = getContentNotification().getExtras().getString("line.chat.id");

        // On API 18 and above, a notification with one of these ids but no chat id is emptied yet
        // still counted as matched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && mChatId == null &&
                (getId() == LINE_ID_MESSAGES || getId() == LINE_ID_MESSAGES_NEW
                        || getId() == LINE_ID_MESSAGES_NEW_16880000)) {
            setTitle(null);
            setContent(null);
            setRuleMatched(true);
        } else {
            // fromUser 是 line，过滤;
            if (getTitle().equalsIgnoreCase("line")) {
                setRuleMatched(true);
            } else {
            	// Example: title "Ann" and content "hi" become content "Ann:hi" under title
            	// "LINE"; note there is no space after the colon here.
            	String lineMessage = getTitle() + ":" + getContent();
                setContent(lineMessage);
                setTitle("LINE");

                setRuleMatched(true);
            }
        }
    }

    @Override
    protected void doBeforeRebuildByCloudRule() {
        super.doBeforeRebuildByCloudRule();

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        // Unlike rebuild, this hook checks the notification and its extras for null before reading
        // the chat id.
        ParsedNotification parsedNotification = getContentNotification();
        if (parsedNotification == null || parsedNotification.getExtras() == null) {
            return;
        }

        String chatId = parsedNotification.getExtras().getString("line.chat.id");
        if (!TextUtils.isEmpty(chatId)) {
            if (getTitle().contains(" - ")) {
                setGroupChat(true);
            }
        }
    }

    // 群聊时从内容中拆分出发送者和消息
    @Override
    protected void doAfterRebuildByCloudRule() {
        super.doAfterRebuildByCloudRule();

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        if (isGroupChat()) {
            String content = getContent();
            if (!TextUtils.isEmpty(content) && content.contains(SPLIT_TITLE_CONTENT)) {
                // Only the text before the first separator becomes the sender, and the substring
                // keeps any later ": " inside the message. For example, "Ann: a: b" gives group
                // title "Ann" and content "a: b".
                String[] array = content.split(SPLIT_TITLE_CONTENT);
                setGroupChatTitle(array[0]);
                setGroupChatContent(content.substring(
                        array[0].length() + SPLIT_TITLE_CONTENT.length()));
            } else {
                // Without a separator there is no sender to show, so the group flag set before the
                // rebuild is undone.
                setGroupChat(false);
            }
        }
    }

    @Override
    protected final boolean isDuplicated(KAbstractNotificationMessage message) {
        return super.isDuplicated(message, true, false, false);
    }

    @Override
    public final int getChangeType() {

        return super.getChangeType();
    }
}
