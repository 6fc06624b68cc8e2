/*
 * Rebuilds notifications from PACKAGE_NAME into a title and content, choosing one of two parsers
 * by a reply-enabled flag read once from the library config. With reply on, releases from 4.3 need
 * a reply action and take the big text as content. The other path works by release and by the
 * counts of normal and big-view texts, and can add one copy per surplus big text to extraMessages.
 * equals, hashCode, isSameMessageAbove41 and getChangeTypeAbove41 also read the flag.
 */
package com.alterel.cover.data.message.model;

import android.os.Build;
import android.support.v4.app.RemoteInput;
import android.text.TextUtils;

import com.alterel.cover.data.message.NotificationMessageLibInterface;
import com.alterel.cover.data.message.NotificationViewIdHelper;
import com.alterel.cover.data.message.ParsedNotification;
import com.alterel.cover.data.message.ParsedPendingIntent;
import com.alterel.cover.data.message.impl.StringUtils;

import java.util.List;

/**
 * 对 gmail 的消息解析。
 * 
 */
public final class KGmailMessage extends KNotificationMessageIgnoringAndroid40ClassBase {

    public static final String PACKAGE_NAME = "com.google.android.gm";

    private static final String TITLE = "Gmail";

    public static final String TAG = "KGmailMessage";
    
    /**
     * Fixed for the life of the instance, so a config change only affects messages created
     * afterwards.
     */
    private final boolean mReplyEnabled;

    public KGmailMessage() {
        super(2001);
        mReplyEnabled = NotificationMessageLibInterface.getConfig().isReplayEnabled(PACKAGE_NAME);
    }

    @Override
    protected final void rebuildAbove41(List<KAbstractNotificationMessage> extraMessages) {
        if (mReplyEnabled) {
            rebuildAbove41WithReply(extraMessages);
        } else {
            rebuildAbove41WithoutReply(extraMessages);
        }
    }

    private void rebuildAbove41WithReply(List<KAbstractNotificationMessage> extraMessages){
        List<String> texts = getNotificationContentViewTexts();
        List<String> bigTexts = getNotificationBigContentViewTexts();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The parsed reply flag is trusted first; the actions are scanned for remote inputs
            // only when it is false.
            boolean hasReplyAction = getContentNotification().hasReplyAction();
            List<ParsedPendingIntent> pendingIntents = getContentNotification()
                    .getNotificationActions();
            if (!hasReplyAction && pendingIntents!=null && pendingIntents.size() > 0) {
                for (ParsedPendingIntent pp : pendingIntents) {
                    if (pp.getNotificationAction() != null) {
                        RemoteInput[] remoteInputs = pp.getNotificationAction().getRemoteInputs();
                        if (remoteInputs != null && remoteInputs.length > 0) {
                            hasReplyAction = true;
                            break;
                        }
                    }
                }
            }
            // With no reply action the message still counts as matched, but with null title and
            // content, and it returns before the bitmap is dropped.
            if (!hasReplyAction) {
                setTitle(null);
                setContent(null);
                setRuleMatched(true);
                return;
            }
            // When the big text is empty, the content already set stays; the rule matches either
            // way.
            String content = NotificationViewIdHelper.getBigText(getContentNotification().getBigContentViewTexts());
            if(!StringUtils.isEmpty(content)){
                setContent(content);
                setRuleMatched(true);
            }else{
                setRuleMatched(true);
            }
        } else if (texts.size() >= 3) {
            // 验证码，cc邮件等三条目消息（id=2）
            if (texts.get(1).contains("@")) {
                // 多条消息（id=1）
                String content = texts.get(texts.size() - 1);
                // When the second text contains "@", the last normal text is the message and the
                // original title is kept as its sender. Example: sender "Ann" and text "Hi" give
                // content "Ann  Hi" under title TITLE.
                String sender = getTitle();
                setTitle(TITLE);
                setContent(sender + "  " + content);
            } else if (bigTexts.size() <= texts.size()) {
                // 单条消息（id=3）
                setTitle(null);
                setContent(null);
                setRuleMatched(false);
            } else {
                setTitle(TITLE);
                if(bigTexts.size()-texts.size()==1){
                	setContent(bigTexts.get(texts.size()));
                }else{
					// Walks the surplus big texts from last to first, setting each as this
					// message's content and then adding a copy to extraMessages. Example: 3 normal
					// and 6 big texts add copies holding indexes 5, 4 and 3, and this message
					// itself ends with index 3 too.
					for (int i = bigTexts.size() - 1; i >= texts.size(); i--) {
						setContent(bigTexts.get(i));
						KGmailMessage extraMessage = new KGmailMessage();
						extraMessage.copyFromMessage(this);
						extraMessages.add(extraMessage);
					}
                }
            }
        } else {
            setTitle(null);
            setContent(null);
            setRuleMatched(false);
        }
        
        // Every path that reaches this line drops the bitmap.
        setBitmap(null);
    }
    
    private void rebuildAbove41WithoutReply(List<KAbstractNotificationMessage> extraMessages){
        List<String> texts = getNotificationContentViewTexts();
        List<String> bigTexts = getNotificationBigContentViewTexts();
        // From 7.0, a notification with no actions is flagged as not a message; a null parsed
        // notification skips this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android7.0及以上以是否有NotificationAction为判断标准
            ParsedNotification parsedNotification = getContentNotification();
            if (parsedNotification != null) {
                List<ParsedPendingIntent> pendingIntents = parsedNotification.getNotificationActions();
                if (pendingIntents == null || pendingIntents.isEmpty()) {
                    setIsNotMessage();
                    return;
                }
            }

            String sender = getTitle();
            String content = getExtrasText();

            // An empty title or extras text falls back to normal texts 2 and 3, and back again if
            // those are empty too. The content is the sender and the text joined by two spaces.
            if (TextUtils.isEmpty(sender) && texts.size() > 2) {
                sender = texts.get(2);
                if (TextUtils.isEmpty(sender)) {
                    sender = getTitle();
                }
            }
            if (TextUtils.isEmpty(content) && texts.size() > 3) {
                content = texts.get(3);
                if (TextUtils.isEmpty(content)) {
                    content = getExtrasText();
                }
            }
            setTitle(TITLE);
            setContent(sender + "  " + content);
        } else if (sIsAndroid50OrHigher) {
            if (texts.size() >= 3) {
                // 验证码，cc邮件，单条消息（id=2）
                if (!StringUtils.isBlank(texts.get(2)) || bigTexts.size() - texts.size() == 1) {
                    String content = !StringUtils.isBlank(texts.get(2)) ? texts.get(2)
                            : bigTexts.get(texts.size());
                    String sender = getTitle();
                    setTitle(TITLE);
                    setContent(sender + "  " + content);
                } else if (bigTexts.size() <= texts.size()) {
                    // 单条非验证码，cc邮件消息（id=3）
                    setTitle(null);
                    setContent(null);
                    setRuleMatched(false);
                } else {
                    // 多条消息（id=1）
                    setTitle(TITLE);
                    // Uses the same reverse copying as the reply path, but with no shortcut for a
                    // single surplus text, so one surplus text also adds one copy.
                    for (int i = bigTexts.size() - 1; i >= texts.size(); i--) {
                        setContent(bigTexts.get(i));
                        KGmailMessage extraMessage = new KGmailMessage();
                        extraMessage.copyFromMessage(this);
                        extraMessages.add(extraMessage);
                    }
                }
            } else {
                setTitle(null);
                setContent(null);
                setRuleMatched(false);
            }
        } else if (texts.size() >= 3) {
            // 验证码，cc邮件等三条目消息（id=2）
            if (texts.get(1).contains("@")) {
                // 多条消息（id=1）
                String content = texts.get(texts.size() - 1);
                // Same parsing as the reply path uses below 4.3.
                String sender = getTitle();
                setTitle(TITLE);
                setContent(sender + "  " + content);
            } else if (bigTexts.size() <= texts.size()) {
                // 单条消息（id=3）
                setTitle(null);
                setContent(null);
                setRuleMatched(false);
            } else {
                setTitle(TITLE);
                if(bigTexts.size()-texts.size()==1){
                	setContent(bigTexts.get(texts.size()));
                }else{
					for (int i = bigTexts.size() - 1; i >= texts.size(); i--) {
						setContent(bigTexts.get(i));
						KGmailMessage extraMessage = new KGmailMessage();
						extraMessage.copyFromMessage(this);
						extraMessages.add(extraMessage);
					}
                }
            }
        } else {
            setTitle(null);
            setContent(null);
            setRuleMatched(false);
        }
        
        setBitmap(null);
    }

    /**
     * Equal only for the same type, package, title and content. With reply off, all whitespace in
     * the content is ignored, e.g. "a b" equals "ab".
     */
    @Override
    protected final boolean equals(KAbstractMessage another) {
        if (another == null || getType() != another.getType()) {
            return false;
        }

        String content1 = null;
        String content2 = null;
        if (mReplyEnabled) {
            content1 = getContent();
            content2 = another.getContent();
        } else {
            content1 = getContent().replaceAll("\\s", "");
            content2 = another.getContent().replaceAll("\\s", "");
        }

        return content1.equals(content2) && getTitle().equals(another.getTitle())
                && getPackageName().equals(another.getPackageName());
    }

    /**
     * Mixes type, package, title and content, stripping whitespace from the content under the same
     * flag test as equals.
     */
    @Override
    public final int hashCode() {
        int hash = String.valueOf(getType() << (getType() + 8)).hashCode() ^ 0x735df9b1;
        hash = hash << 1 ^ getPackageName().hashCode();
        hash = hash >> 1 ^ getTitle().hashCode();
        if (mReplyEnabled) {
            hash = hash << 2 ^ getContent().hashCode();
        } else {
            hash = hash << 2 ^ getContent().replaceAll("\\s", "").hashCode();
        }

        return hash << 1;
    }

    @Override
    protected boolean isSameMessageAbove41(KAbstractNotificationMessage another) {
        // With reply on and 4.3 or later, title and content must match exactly; otherwise the base
        // comparison decides.
        if (mReplyEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return getTitle().equals(another.getTitle()) && getContent().equals(another.getContent());
        }
        return super.isSameMessageAbove41(another);
    }

    @Override
    protected int getChangeTypeAbove41() {
        // Reply-enabled messages on 4.3 or later report change type 0.
        if (mReplyEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return 0;
        } else {
            return super.getChangeTypeAbove41();
        }
    }
}
