/*
 * Reshapes SMS notifications into a sender title and message text, then finds a phone number and
 * contact photo so that a tap can open the conversation. rebuildAbove41 parses the normal and big
 * content-view text lists, and rebuild5x splits the ticker at " : ". Once either one matches, it
 * strips a leading "+number " from the title with filterContact, asks
 * KSamsungSmsMessage.getContactPhoto for a photo and number, and keeps the number in mNumber.
 * handleAction reads mNumber afterwards and falls back to the base action when no conversation
 * opens.
 */
package com.alterel.cover.data.message.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.alterel.cover.data.message.NotificationMessageLibInterface;
import com.alterel.cover.data.message.impl.StringUtils;

import java.util.List;

public final class KLgeSmsMessage extends KNotificationMessageIgnoringAndroid40HavingAppNotificationsClassBase {

    public static final String BRAND_NAME = "lge";

    /**
     * Number used by handleAction; it stays null unless a rebuild matched and found either a
     * contact number or a title made only of digits.
     */
    private String mNumber = null;

    public KLgeSmsMessage() {
        super(2);
    }

    @Override
    protected final void rebuildAbove41(List<KAbstractNotificationMessage> originalNotificationLogs) {

        // A ticker without ": " is not a person-to-person message, so it is kept as an app
        // notification instead of being parsed.
        if (!getNotificationTickerText().contains(": ")) {
            setIsAppNotificationMessage();
            setRuleMatched(true);
            return;
        }

        boolean ruleMatch = false;
        List<String> notificationContentViewTexts = getNotificationContentViewTexts();
        List<String> notificationBigContentViewTexts = getNotificationBigContentViewTexts();

        // Needs at least two normal-view lines and a big view at least as long; otherwise
        // ruleMatch stays false.
        if (notificationBigContentViewTexts.size() >= notificationContentViewTexts.size() && notificationContentViewTexts.size() >= 2) {
            // 标题中含三个空格时，取 bigview 最后一行作为内容
            if (notificationContentViewTexts.size() == notificationBigContentViewTexts.size()) {
                // Example: title "Alice   2" gives i = 5, so the title becomes "Alice" and the
                // content is the last line of the last big-view text, but only when that text has
                // more than two lines.
                int i = getTitle().indexOf("   ");
                if (i != -1) {
                    String bigContentView = notificationBigContentViewTexts.get(notificationBigContentViewTexts.size() - 1).trim();
                    String[] array = bigContentView.split("\n");
                    if (array.length > 2) {
                        setTitle(getTitle().substring(0, i));
                        setContent(array[array.length - 1].trim());
                        ruleMatch = true;
                    }
                } else {
                    // 不过滤
                    ruleMatch = true;
                }
            } else {
                // Content such as "Alice, Bob" is split, and each name is tested as a prefix of
                // the second big-view text. For "Bob hello" the title becomes "Bob" and the
                // content "hello"; if several names match, the last one wins.
                String[] array = getContent().split(", ");
                if (array.length >= 2) {
                    String bigContent = notificationBigContentViewTexts.get(1);
                    for (String number : array) {
                        if (bigContent.startsWith(number)) {
                            ruleMatch = true;
                            setTitle(number);
                            setContent(bigContent.substring(number.length()).trim());
                        }
                    }
                }
            }
        }

        setRuleMatched(ruleMatch);

        if (ruleMatch) {
            // The unfiltered title is kept because the photo lookup tries it first and uses the
            // filtered one only as a second attempt.
            String oldTitle = getTitle();
            String newTitle = filterContact(oldTitle);
            setTitle(newTitle);

            StringBuilder contactNumber = new StringBuilder();
            Bitmap bitmap = KSamsungSmsMessage.getContactPhoto(oldTitle, contactNumber);
            // A reference comparison is enough here, because filterContact returns the same
            // instance when it changes nothing.
            if (bitmap == null && oldTitle != newTitle) {
                bitmap = KSamsungSmsMessage.getContactPhoto(newTitle, contactNumber);
            }

            String number = contactNumber.toString();
            if (!StringUtils.isEmpty(number)) {
                mNumber = number;
            } else {
                // Fallback when no contact number was found: if the title is digits once a leading
                // "+" and all whitespace are removed, the title as displayed is used. For example,
                // "+1 555 0100" becomes "15550100", which is all digits, so mNumber = "+1 555
                // 0100".
                String title = getTitle();
                if (title.startsWith("+")) {
                    title = title.substring(1);
                }
                title = title.replaceAll("\\s", "");
                if (title.matches("\\d+")) {
                    mNumber = getTitle();
                }
            }

            if (bitmap != null) {
                setBitmap(bitmap);
            }
        }
    }

    @Override
    protected final void rebuild5x(List<KAbstractNotificationMessage> originalNotificationLogs) {
        String tickerText = getNotificationTickerText();

        // An empty ticker clears title and content but still counts as matched.
        if (StringUtils.isEmpty(tickerText)) {
            setTitle(null);
            setContent(null);

            setRuleMatched(true);
            return;
        }

        if (!tickerText.contains(": ")) {
            setIsAppNotificationMessage();

            setRuleMatched(true);
            return;
        }

        // for android 5.x
        // 如果 fromUser 以空字符结尾, 认为是fromUser : content
        // 如果 content 以空字符开头, 认为是fromUser : content
        boolean ruleMatch = false;

        // The split needs spaces on both sides of the colon, and index 0 is rejected so that the
        // title is never empty. Example: "Bob : hi" gives title "Bob" and content "hi".
        int splitIndex = tickerText.indexOf(" : ");
        if (splitIndex != -1 && splitIndex != 0) {
            setTitle(tickerText.substring(0, splitIndex));
            setContent(tickerText.substring(splitIndex + " : ".length()));
            ruleMatch = true;
        }

        setRuleMatched(ruleMatch);

        if (ruleMatch) {
            String oldTitle = getTitle();
            String newTitle = filterContact(oldTitle);
            setTitle(newTitle);

            StringBuilder contactNumber = new StringBuilder();
            Bitmap bitmap = KSamsungSmsMessage.getContactPhoto(oldTitle, contactNumber);
            if (bitmap == null && oldTitle != newTitle) {
                // A fresh builder makes sure that anything the first lookup wrote does not mix
                // into the number from the second lookup.
                contactNumber = new StringBuilder();
                bitmap = KSamsungSmsMessage.getContactPhoto(newTitle, contactNumber);
            }

            String number = contactNumber.toString();
            if (!StringUtils.isEmpty(number)) {
                mNumber = number;
            } else {
                String title = getTitle();
                if (title.startsWith("+")) {
                    title = title.substring(1);
                }
                title = title.replaceAll("\\s", "");
                if (title.matches("\\d+")) {
                    mNumber = getTitle();
                }
            }

            if (bitmap != null) {
                setBitmap(bitmap);
            }
        }
    }

    // 针对 "+号码 联系人名" 这样的信息，只截取联系人名
    private String filterContact(String originalContact) {
        // Example: "+15550100 Alice" returns "Alice". If the only space is the last character,
        // such as "+1555 ", or there is no space at all, the input comes back unchanged as the
        // same reference.
        if (originalContact != null && originalContact.startsWith("+")) {
            int index = originalContact.indexOf(" ");
            if (index != -1 && index != originalContact.length() - 1) {
                originalContact = originalContact.substring(index + 1);
            }
        }
        return originalContact;
    }

    @Override
    protected final boolean isDuplicated(KAbstractNotificationMessage message) {
        return super.isDuplicated(message, sIsAndroid50OrHigher, false, false);
    }


    @Override
    protected final void handleAction() {
        boolean launchResult = false;
        // Only tries to open the conversation when a number was found and a context is available;
        // in every other case the base action runs.
        if (mNumber != null) {
            Context context = NotificationMessageLibInterface.getContext();
            if (context != null) {
                launchResult = KSamsungSmsMessage.goToConversation(
                        NotificationMessageLibInterface.getContext(), getPackageName(), mNumber);
            }
        }

        if (!launchResult) {
            super.handleAction();
        }
    }
}
