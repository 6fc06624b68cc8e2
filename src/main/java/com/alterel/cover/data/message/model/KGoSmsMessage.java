/*
 * Parses SMS notifications from PACKAGE_NAME into sender and text, and keeps a phone number so
 * that a tap can open that conversation. From 4.3 up to before 5.0, only a notification with a
 * reply action and id 124 is kept, cut at its first blank line. Otherwise the ticker text is split
 * at its first ": ". handleAction uses the number set by rebuild, so it must run after it, and
 * falls back by device brand.
 */
package com.alterel.cover.data.message.model;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.alterel.cover.data.message.NotificationMessageLibInterface;
import com.alterel.cover.data.message.impl.KCommons;
import com.alterel.cover.data.message.impl.StringUtils;

import java.util.List;

/**
 * 对 GoSms 的消息解析。
 *
 */
public final class KGoSmsMessage extends KNotificationMessageHavingAppNotificationsClassBase {

    public static final String PACKAGE_NAME = "com.jb.gosms";

    public static final String BRAND_NAME_XIAOMI = "xiaomi";
    public static final String BRAND_NAME_TCT = "tct";

    private String mNumber = null;

    public KGoSmsMessage() {
        super(4);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> extraMessages) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            boolean hasReplyAction = getContentNotification().hasReplyAction();

            // Keeps only the part of the content before the first "\n\n"; every other notification
            // in this release range matches with null title and content.
            if (hasReplyAction && getId() == 124) {
                setContent(getContent().split("\n\n")[0]);
            } else {
                setRuleMatched(true);
                setTitle(null);
                setContent(null);
            }
            return;
        }

        boolean succ = false;

        String content = getNotificationTickerText();

        if (!StringUtils.isEmpty(content)) {
            int separatorIndex = content.indexOf(": ");
            // A separator at index 0 means no sender, so the notification is marked as an app
            // notification. Example: "Ann: hi" gives title "Ann" and content "hi".
            if (separatorIndex != -1 && separatorIndex != 0) {
                String sender = content.substring(0, separatorIndex);
                int index = separatorIndex + ": ".length();
                String mc = content.substring(index);

                setTitle(sender);
                setContent(mc);
                succ = true;
            } else {
                setIsAppNotificationMessage();
            }
        } else {
            setTitle(null);
            setContent(null);
        }

        // The rule matches only when a sender was split out; an empty ticker text clears title and
        // content.
        setRuleMatched(succ);

        if (succ) {
            StringBuilder outAddress = new StringBuilder();
            // Looks up a contact photo for the sender; an address the helper writes into
            // outAddress is preferred as the number.
            Bitmap icon = KSamsungSmsMessage.getContactPhoto(getTitle(), outAddress);

            String address = outAddress.toString();
            if (!StringUtils.isEmpty(address)) {
                mNumber = address;
            } else {
                String title = getTitle();
                String tmpTitle = title;
                // With no contact address, a title that is all digits, once one leading "+" and
                // all whitespace are dropped, is kept unchanged as the number. Example: "+1 555
                // 0100" qualifies.
                if (tmpTitle.startsWith("+")) {
                    tmpTitle = tmpTitle.substring(1);
                }

                tmpTitle = tmpTitle.replaceAll("\\s", "");
                if (tmpTitle.matches("\\d+")) {
                    mNumber = getTitle();
                }
            }

            if (icon != null) {
                setBitmap(icon);
            }
        }
    }

    @Override
    protected final void handleAction() {
        // Brand tct always uses the base action and skips the conversation lookup.
        if (Build.BRAND != null && Build.BRAND.equalsIgnoreCase(BRAND_NAME_TCT)) {
            super.handleAction();
            return;
        }

        boolean isDealed = false;
        if (mNumber != null && NotificationMessageLibInterface.getContext() != null) {
            isDealed = KSamsungSmsMessage.goToConversation(NotificationMessageLibInterface.getContext(),
                    getPackageName(), mNumber);
        }
        // On brand xiaomi, when the conversation could not be opened, the app's main entry is
        // started in a new task instead; the base action runs only if this also fails.
        if (!isDealed && Build.BRAND != null && Build.BRAND.equalsIgnoreCase(BRAND_NAME_XIAOMI)
                && NotificationMessageLibInterface.getContext() != null) {
            // 小米上进不到会话时，改为直接进入gosms
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            isDealed = KCommons.startActivity(NotificationMessageLibInterface.getContext(), intent);
        }

        if (!isDealed) {
            super.handleAction();
        }
    }


}
