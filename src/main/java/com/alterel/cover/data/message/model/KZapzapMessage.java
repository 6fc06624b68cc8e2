/*
 * Rebuilds a messenger notification, on the versions its base class handles, into per-message
 * KTelegramMessage entries, each copied from this message and appended to the caller's output
 * list. If the package's reply setting, read once in the constructor, is on and the SDK is at
 * least 18, the title and the reply action choose the path. Otherwise the path depends on how many
 * texts the big content view holds compared with the normal view. dealContents turns inbox lines
 * into entries, walking from the last line back.
 */
package com.alterel.cover.data.message.model;

import android.os.Build;

import com.alterel.cover.data.message.NotificationMessageLibInterface;
import com.alterel.cover.data.message.NotificationViewIdHelper;

import java.util.List;
import java.util.Map;

public final class KZapzapMessage extends KNotificationMessageIgnoringAndroid40HavingAppNotificationsClassBase {
    public final static String PACKAGE_NAME = "org.telegram.messenger.erick";
	private final boolean mReplyEnabled;

	public KZapzapMessage() {
		super(1031);
        // Read once per instance, so a config change only affects messages built after it.
        mReplyEnabled = NotificationMessageLibInterface.getConfig().isReplayEnabled(PACKAGE_NAME);
    }

    @Override
    protected void rebuildAbove41(List<KAbstractNotificationMessage> outputNotificationMessages) {

        // Non-summary path, taken when the lowercased title differs from the literal. The content
        // is split on blank lines.
        if (mReplyEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !getTitle().toLowerCase().equals("zapzap")) {

            // Without a reply action the message counts as matched but keeps no title or content.
            if (!getContentNotification().hasReplyAction()) {
                setRuleMatched(true);
                setTitle(null);
                setContent(null);
                return;
            }
            String[] contents = getContent().split("\n\n");
            // setContent runs before each copy, so each entry takes its own part and this message
            // ends holding the last part. Example: "a\n\nb" gives entries "a" then "b".
            for (int i = 0; i < contents.length; i++) {
                setContent(contents[i]);
                KTelegramMessage message = new KTelegramMessage();
                message.copyFromMessage(this);
                outputNotificationMessages.add(message);
            }
            return;
        }

        if (mReplyEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && getTitle().toLowerCase().equals("zapzap")) {
            if (!getContentNotification().hasReplyAction()) {
                Map<Integer, String> textList = getContentNotification().getBigContentViewTexts();
                List<String> inboxTexts = NotificationViewIdHelper.getInboxTexts(textList);
                dealContents(inboxTexts, outputNotificationMessages, 1);
            }
            return;
        }

        List<String> normalTexts = getNotificationContentViewTexts();
        List<String> bigTexts = getNotificationBigContentViewTexts();
        // Fewer big-view texts than normal ones: matched but cleared. Equal counts: kept as is.
        // More: the big view is read as an inbox list.
        if (bigTexts.size() < normalTexts.size()) {
            setTitle(null);
            setContent(null);
            setRuleMatched(true);
            return;
        }
        if (bigTexts.size() == normalTexts.size()) {
            setRuleMatched(true);
            return;
        }

        List<String> inboxTexts = NotificationViewIdHelper.getInboxTexts(getContentNotification().getBigContentViewTexts());
        dealContents(inboxTexts, outputNotificationMessages, 0);
    }

    /**
     * Walks inboxTexts from the end down to index i inclusive, so entries come out
     * newest-line-first. An empty list, or i past the end, adds nothing.
     */
    private void dealContents(List<String> inboxTexts, List<KAbstractNotificationMessage> outputNotificationMessages, int i) {
        for (int index = inboxTexts.size() - 1; index >= i; --index) {
            // add messages
            KTelegramMessage telegramMessage = new KTelegramMessage();
            telegramMessage.copyFromMessage(this);
            String message = inboxTexts.get(index);
            int colonIndex = message.indexOf(": ");
            if (colonIndex != -1) {
                String content = message.substring(colonIndex + ": ".length());
                String groupTitle = message.substring(0, colonIndex);
                // The marker is searched in the whole line, but the length test keeps only matches
                // that leave text after the marker inside the part before ": ". Example: "Bob @
                // Team: hi" gives title "Team" and content "Bob: hi".
                int indexForAt = message.indexOf(" @ ");
                if (indexForAt != -1 && indexForAt < groupTitle.length() - " @ ".length()) {
                    telegramMessage.setTitle(groupTitle.substring(indexForAt + " @ ".length()));
                    telegramMessage.setContent(groupTitle.substring(0, indexForAt) + ": " + content);
                    telegramMessage.setRuleMatched(true);
                } else {
                    telegramMessage.setTitle(groupTitle);
                    telegramMessage.setContent(content);
                    telegramMessage.setRuleMatched(true);
                }
            } else {
                // A line without ": " keeps its full text as content and is flagged as an app
                // notification.
                telegramMessage.setContent(message);
                telegramMessage.setIsAppNotificationMessage();
                telegramMessage.setRuleMatched(true);
            }
            outputNotificationMessages.add(telegramMessage);
        }
    }

    @Override
    protected boolean isDuplicated(KAbstractNotificationMessage message) {
        // The duplicate check, equals and hashCode each pass fixed flags to the base-class
        // overloads.
        return super.isDuplicated(message, true, false, false);
    }

    @Override
    protected boolean equals(KAbstractMessage rhs) {
        return this.equals(rhs, true, true);
    }

    @Override
    public int hashCode() {
        return this.hashCode(true);
    }
}
