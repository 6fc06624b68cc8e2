/*
 * Turns each WhatsApp notification into zero or more display messages, keeping parse state in
 * static fields shared by every instance. rebuildAbove41 picks a reply-aware or plain path; both
 * split the expanded view's text lines into per-message copies, move a group name found after " @
 * " into the title, and store a title-to-conversation Uri map that handleAction later uses to open
 * the chat directly. rebuildCompat runs under the class lock and branches on SDK level. From
 * Android N the previous content is kept per notification title in sLastContentContainer; below N
 * a single sLastContent list is used, and onRemoved may clear it. Both compat paths emit the lines
 * that KMessageCompat.getOffset returns for the stored and current lists, so the order in which
 * notifications arrive decides what counts as already shown.
 */
package com.alterel.cover.data.message.model;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alterel.cover.data.message.KMessageCompat;
import com.alterel.cover.data.message.KWhatsappReplyActionManager;
import com.alterel.cover.data.message.NotificationMessageLibInterface;
import com.alterel.cover.data.message.NotificationProxy;
import com.alterel.cover.data.message.ParsedPendingIntent;
import com.alterel.cover.data.message.impl.PackageUsageStatsUtil;
import com.alterel.cover.data.message.impl.StringUtils;
import com.cmcm.launcher.utils.logging.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WhatsApp消息
 */
public final class KWhatsAppMessage extends KNotificationMessageIgnoringAndroid40HavingAppNotificationsClassBase {

  /**
   * Used both to build the launch intent in openWhatsApp and to test the top activity in
   * isWhatsAppShow.
   */
  public static final String PACKAGE_NAME = "com.whatsapp";
    /**
     * Separates sender from text, e.g. "Ann: hi" gives sender "Ann" and text "hi"; it is also
     * inserted when a sender is folded back into the content.
     */
    public static final String SPLIT_PERSON = ": ";
    /**
     * Separates the sender from the group name, as in "Ann @ Team"; the part after it becomes the
     * displayed chat title.
     */
    private static final String SPLIT_GROUP = " @ ";
    /**
     * Two spaces between group title and message in Android N compat content; checkIfGroupChatN
     * splits on it.
     */
    private static final String SPLIT_GROUP_TITLE_CONTENT = "  ";

    /**
     * Filled by both rebuildAbove41 paths and read by handleAction using the exact current title,
     * so the two must produce matching title strings; nothing in this class removes entries.
     */
    private static final Map<String, Uri> sContactsUriMap = new HashMap<String, Uri>();

    /**
     * Below-N compat state: the content list from the last parsed notification, replaced by each
     * rebuildFor* method and diffed against the next one.
     */
    private static List<String> sLastContent = new ArrayList<String>();
    /**
     * Compared with the current notification's kind to decide whether old lines are subtracted;
     * starts true.
     */
    private static boolean sLastMessageIsSinglePersonMessage = true;
    /**
     * Null until the first expanded view with at least offset lines is parsed, so that first
     * notification subtracts nothing.
     */
    private static List<String> sLastNotificationBigContentTexts;

    /**
     * Android N compat state keyed by the notification's "android.title" extra, so each chat is
     * diffed only against its own previous content.
     */
    private static Map<String, List<String>> sLastContentContainer = new ConcurrentHashMap<String, List<String>>();

    /**
     * Set by the compat paths when the notification is classified as a call; read through
     * isCall().
     */
    private boolean isCall;
    /**
     * True only on clones made by parseContentN and parseTitleAndContent; it switches
     * isDuplicated, equals and hashCode to their compat behaviour.
     */
    private boolean isCompat;

    public KWhatsAppMessage() {
        super(1002);
    }

    /**
     * Read once per instance; chooses the rebuild path and changes what getChangeType returns.
     */
    private final boolean mReplyEnabled = NotificationMessageLibInterface.getConfig().isReplayEnabled(PACKAGE_NAME);
    /**
     * Set once the content notification has a reply action and never reset for this instance.
     */
    private boolean mHasWearAction = false;
    /**
     * Set only by the reply path's fake-message branch; it stops getChangeType from returning 3.
     */
    private boolean mIsMisscallMessage = false;

    @Override
    protected final void rebuildAbove41(List<KAbstractNotificationMessage> list) {
        if (mReplyEnabled) {
            rebuildAbove41WithReply(list);
        } else {
            rebuildAbove41WithoutReply(list);
        }
    }

    /**
     * Differs from rebuildAbove41WithoutReply in three ways: it records the reply action, returns
     * early when a reply action exists and the expanded view is empty, and never treats a message
     * with a reply action as fake.
     */
    private void rebuildAbove41WithReply(List<KAbstractNotificationMessage> list) {
        List<String> texts = getNotificationBigContentViewTexts();

        boolean shouldMatch = true;
        boolean keepContent = true;

        // 有回复动作时标记为可回复
        if (getContentNotification().hasReplyAction()) {
            mHasWearAction = true;
        }
        // Only this instance is added. Example: title "Ann @ Team", content "hi" becomes title
        // "Team", content "Ann: hi". The length check leaves a title such as "Ann @ " unchanged
        // because nothing follows the separator.
        if (mHasWearAction && texts.isEmpty()) {
            // 如果有可以做回复的话，单独判断 fake 消息的显示规则
            String title = getTitle();
            int find = title.indexOf(SPLIT_GROUP);
            if (find != -1 && find < title.length() - SPLIT_GROUP.length()) {
                setTitle(title.substring(find + SPLIT_GROUP.length()));
                setContent(title.substring(0, find) + SPLIT_PERSON + getContent());
            }
            setRuleMatched(shouldMatch);
            // The early return skips the Uri recording below.
            list.add(this);
            return;
        }
        // Count of leading expanded-view lines skipped before the message lines: 3, or 4 on
        // Android 5.0 and later. Shorter lists go to the else branch.
        int offset = 3;

        if(sIsAndroid50OrHigher){
            offset = 4;
        }

        if (texts.size() >= offset) {
            // WhatsApp的一条时间线可以包含多条消息，每条消息独立显示
            // 按照时间线排布，最后一条就是显示在通知栏的那条
            List<String> whatsAppMessages = new ArrayList<String>();
            // A title of "whatsapp" in any case marks a summary covering several chats; any other
            // title is one chat.
            boolean isSinglePersonMessage = !getTitle().toLowerCase().equals("whatsapp");

            // 去掉上一次已经解析过的消息
            if (sLastNotificationBigContentTexts != null && (isSinglePersonMessage || sLastMessageIsSinglePersonMessage == false)) {
                whatsAppMessages.addAll(texts.subList(offset, texts.size()));
                // List.remove(Object) drops one equal entry per old line. Example with offset 4:
                // old lines after the header are "A","B", new ones are "A","B","C", leaving only
                // "C".
                for (int i = offset; i < sLastNotificationBigContentTexts.size(); i++) {
                    whatsAppMessages.remove(sLastNotificationBigContentTexts.get(i));
                }
            }
            // 最后一条保底展示
            if (whatsAppMessages.size() == 0) {
                // Also reached when every line was already seen, so an update always produces at
                // least one message.
                whatsAppMessages.add(texts.get(texts.size() - 1));
            }

            // 以最后一条的解析结果作为匹配结果
            boolean matched = false;
            for (String PersonMessage : whatsAppMessages) {
                KWhatsAppMessage newMsg = new KWhatsAppMessage();
                // Each item becomes a fresh copy of this message; this instance itself is not
                // added in this branch but still gets the match flag below.
                newMsg.copyFromMessage(this);
                // 单聊模式，只要知道发信人的名字就行了
                if (isSinglePersonMessage) {
                    newMsg.setContent(PersonMessage);
                    matched = true;
                } else {
                    int findSplitPerson = PersonMessage.indexOf(SPLIT_PERSON);
                    // A summary line without ": " is still added, keeping the copied title and
                    // content, but counts as unmatched.
                    if (findSplitPerson == -1) {
                        matched = false;
                    } else {
                        String content = PersonMessage.substring(findSplitPerson + SPLIT_PERSON.length());
                        String title = PersonMessage.substring(0, findSplitPerson);
                        int findSplitGroup = PersonMessage.indexOf(SPLIT_GROUP);
                        // The index is taken on the whole line but checked against the title
                        // length; since title is a prefix of the line, this only accepts a " @ "
                        // that lies inside the sender part. "Ann @ Team: hi" gives title "Team",
                        // content "Ann: hi".
                        if (findSplitGroup != -1 && findSplitGroup < title.length() - SPLIT_GROUP.length()) {
                            newMsg.setTitle(title.substring(findSplitGroup + SPLIT_GROUP.length()));
                            newMsg.setContent(title.substring(0, findSplitGroup) + SPLIT_PERSON + content);
                        } else {
                            newMsg.setTitle(title);
                            newMsg.setContent(content);
                        }
                        matched = true;
                    }
                }
                list.add(newMsg);
            }
            shouldMatch = matched;
            // Stored after the loop so the next notification is diffed against this one.
            sLastNotificationBigContentTexts = texts;
            sLastMessageIsSinglePersonMessage = isSinglePersonMessage;
        } else {
            // 大视图与普通视图文字一致时，认为是一条fake消息
            if (( (texts.size() == getNotificationContentViewTexts().size()) || ( !sIsAndroid50OrHigher && (texts.size() == 0) ))
                            && !getTitle().toLowerCase().equals("whatsapp") && !mHasWearAction ) {
                mIsMisscallMessage = true;
                setIsAppNotificationMessage();

                setContent(getTitle() + SPLIT_PERSON + getContent());
                setTitle("WhatsApp");
                shouldMatch = true;
            } else {
                // On 5.0 and later, an empty big view with no ticker text still counts as matched,
                // though its title and content are cleared below.
                if (sIsAndroid50OrHigher && texts.size() == 0 && StringUtils.isEmpty(getNotificationTickerText())) {
                    shouldMatch = true;
                } else {
                    shouldMatch = false;
                }
                keepContent = false;
            }
        }
        {
            // 群消息的标题取 @ 之后的部分
            String displayTitle = getTitle();
            int find = displayTitle.indexOf(SPLIT_GROUP);
            if (find != -1 && find < displayTitle.length() - SPLIT_GROUP.length()) {
                displayTitle = displayTitle.substring(find + SPLIT_GROUP.length());
            }

            // 记录标题对应的会话 Uri，点击时直接打开会话
            ParsedPendingIntent contentIntent = getContentNotification().getContentIntent();
            if (contentIntent != null) {
                Intent intent = contentIntent.getIntent();
                if (intent != null) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        sContactsUriMap.put(displayTitle, uri);
                    }
                }
            }
        }

        // Cleared only after the Uri step, which needs the title.
        if (!keepContent) {
            setTitle(null);
            setContent(null);
        }
        // In the split branch this reflects only the last parsed line.
        setRuleMatched(shouldMatch);
    }

    /**
     * Same parsing as the reply path, without reply-action handling. shouldMatch starts false but
     * every branch assigns it.
     */
    private void rebuildAbove41WithoutReply(List<KAbstractNotificationMessage> list) {
        List<String> texts = getNotificationBigContentViewTexts();

        boolean shouldMatch = false;
        boolean keepContent = true;

        int offset = 3;

        if(sIsAndroid50OrHigher){
            offset = 4;
        }

        if (texts.size() >= offset) {
            // WhatsApp的一条时间线可以包含多条消息，每条消息独立显示
            // 按照时间线排布，最后一条就是显示在通知栏的那条
            List<String> whatsAppMessages = new ArrayList<String>();
            boolean isSinglePersonMessage = !getTitle().toLowerCase().equals("whatsapp");

            // 去掉上一次已经解析过的消息
            if (sLastNotificationBigContentTexts != null && (isSinglePersonMessage || sLastMessageIsSinglePersonMessage == false)) {
                whatsAppMessages.addAll(texts.subList(offset, texts.size()));
                for (int i = offset; i < sLastNotificationBigContentTexts.size(); i++) {
                    whatsAppMessages.remove(sLastNotificationBigContentTexts.get(i));
                }
            }
            // 最后一条保底展示
            if (whatsAppMessages.size() == 0) {
                whatsAppMessages.add(texts.get(texts.size() - 1));
            }

            // 以最后一条的解析结果作为匹配结果
            boolean matched = false;
            for (String PersonMessage : whatsAppMessages) {
                KWhatsAppMessage newMsg = new KWhatsAppMessage();
                newMsg.copyFromMessage(this);
                // 单聊模式，只要知道发信人的名字就行了
                if (isSinglePersonMessage) {
                    newMsg.setContent(PersonMessage);
                    matched = true;
                } else {
                    int findSplitPerson = PersonMessage.indexOf(SPLIT_PERSON);
                    if (findSplitPerson == -1) {
                        matched = false;
                    } else {
                        String content = PersonMessage.substring(findSplitPerson + SPLIT_PERSON.length());
                        String title = PersonMessage.substring(0, findSplitPerson);
                        int findSplitGroup = PersonMessage.indexOf(SPLIT_GROUP);
                        if (findSplitGroup != -1 && findSplitGroup < title.length() - SPLIT_GROUP.length()) {
                            newMsg.setTitle(title.substring(findSplitGroup + SPLIT_GROUP.length()));
                            newMsg.setContent(title.substring(0, findSplitGroup) + SPLIT_PERSON + content);
                        } else {
                            newMsg.setTitle(title);
                            newMsg.setContent(content);
                        }
                        matched = true;
                    }
                }
                list.add(newMsg);
            }
            shouldMatch = matched;
            sLastNotificationBigContentTexts = texts;
            sLastMessageIsSinglePersonMessage = isSinglePersonMessage;
        } else {
            // 大视图与普通视图文字一致时，认为是一条fake消息
            if (( (texts.size() == getNotificationContentViewTexts().size()) || ( !sIsAndroid50OrHigher && (texts.size() == 0) ))
                            && !getTitle().toLowerCase().equals("whatsapp") ) {
                setIsAppNotificationMessage();

                setContent(getTitle() + SPLIT_PERSON + getContent());
                setTitle("WhatsApp");
                shouldMatch = true;
            } else {
                if (sIsAndroid50OrHigher && texts.size() == 0 && StringUtils.isEmpty(getNotificationTickerText())) {
                    shouldMatch = true;
                } else {
                    shouldMatch = false;
                }
                keepContent = false;
            }
        }
        {
            // 群消息的标题取 @ 之后的部分
            String displayTitle = getTitle();
            int find = displayTitle.indexOf(SPLIT_GROUP);
            if (find != -1 && find < displayTitle.length() - SPLIT_GROUP.length()) {
                displayTitle = displayTitle.substring(find + SPLIT_GROUP.length());
            }

            // 记录标题对应的会话 Uri，点击时直接打开会话
            ParsedPendingIntent contentIntent = getContentNotification().getContentIntent();
            if (contentIntent != null) {
                Intent intent = contentIntent.getIntent();
                if (intent != null) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        sContactsUriMap.put(displayTitle, uri);
                    }
                }
            }
        }

        if (!keepContent) {
            setTitle(null);
            setContent(null);
        }
        setRuleMatched(shouldMatch);
    }

    @Override
    protected final boolean isDuplicated(KAbstractNotificationMessage other) {
        // 兼容模式下拆分出的消息不做去重
        if (isCompat) {
            return false;
        }
        return super.isDuplicated(other, true, false, false);
    }

    /**
     * equals and hashCode both switch on isCompat; change them together so objects that compare
     * equal still hash alike.
     */
    @Override
    protected boolean equals(KAbstractMessage obj) {
        if (isCompat) {
            return super.equals(obj);
        } else {
            return super.equals(obj, true, true);
        }
    }

    @Override
    public int hashCode() {
        if (isCompat) {
            return super.hashCode();
        } else {
            return super.hashCode(true);
        }
    }

    /**
     * Returns false for a null argument or any failure to start the activity, which lets
     * handleAction fall back.
     */
    private boolean goToWhatsAppConversation(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        Intent intent = new Intent();
        // Explicitly targets the conversation activity, with the chat Uri as data.
        intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected final void handleAction() {
        // 先尝试直接打开会话，失败后再执行ContentIntent或启动WhatsApp
        boolean launched = false;
        // Lookup uses the exact current title as the key.
        if (sContactsUriMap.containsKey(getTitle())) {
            Uri uri = sContactsUriMap.get(getTitle());
            if (NotificationMessageLibInterface.getContext() != null) {
                launched = goToWhatsAppConversation(NotificationMessageLibInterface.getContext(), uri);
            }
        }
        if (!launched) {
            // Without a content intent the app is started through its launcher intent; otherwise
            // the base class handles the click.
            if (getContentNotification().getContentIntent() == null) {
                openWhatsApp();
            } else {
                super.handleAction();
            }
        }
    }

    /**
     * Any failure, including no launch intent being found, ends in the catch, and nothing opens.
     */
    private void openWhatsApp() {
        try {
            Context context = NotificationProxy.getAppContext();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(KWhatsAppMessage.PACKAGE_NAME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getChangeType() {
        // Returns 2 when reply is enabled and a reply action was seen, 3 when reply is enabled and
        // the message is not a fake or missed-call message; otherwise the base value.
        if (mReplyEnabled) {
            if (mHasWearAction) {
                return 2;
            } else if (!mIsMisscallMessage) {
                return 3;
            }
        }
        return super.getChangeType();
    }


    @Override
    protected boolean rebuildCompat(List<KAbstractNotificationMessage> list) {
        // 涉及到静态变量，这边需要加锁
        synchronized (KWhatsAppMessage.class) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return rebuildCompatN(list);
            } else {
                return rebuildCompatM(list);
            }
        }
    }

    /**
     * With no tag and message category, a reply action means one chat and anything else a summary.
     * With no tag and call category it is a call. A tag with no category means several chats.
     * Anything else returns false.
     */
    private boolean rebuildCompatN(List<KAbstractNotificationMessage> list) {
        final String KEY_TAG = "KMessageCompat";
        if (TextUtils.isEmpty(getTag())) {
            if (TextUtils.equals(getCategory(), Notification.CATEGORY_MESSAGE)) {
                if (getContentNotification().hasReplyAction()) {
                    boolean parsed = rebuildCompatNForSingle(list);
                    Logger2.debug(KEY_TAG, "单条消息:" + parsed);

                    return parsed;
                } else {
                    Logger2.debug(KEY_TAG, "汇总消息");
                    // 汇总消息不显示，记录下Msg的key，方便以后比较
                    setTitle(null);
                    setContent(null);
                    // The summary's key is kept in the reply manager and not shown.
                    KWhatsappReplyActionManager.get().addMsgNKeyIfNeed(getKey());

                    return true;
                }
            } else if(TextUtils.equals(getCategory(), Notification.CATEGORY_CALL)) {
                // call_notification_group 为来电消息，不显示；其余视为未接来电
                String groupKey = getMessageGroupKey();
                // An empty group key falls through to return false without setting isCall.
                if(! TextUtils.isEmpty(groupKey)) {
                    if(groupKey.contains("call_notification_group")) {
                        Logger2.debug(KEY_TAG, "来电消息");
                        setTitle(null);
                        setContent(null);
                        isCall = true;
                        return true;
                    } else {
                        Logger2.debug(KEY_TAG, "未接来电");
                        isCall = true;
                        return false;
                    }
                }
            }
        } else if (TextUtils.isEmpty(getCategory())) {
            boolean parsed = rebuildCompatNForMulti(list);
            Logger2.debug(KEY_TAG, "多条消息:" + parsed);

            return parsed;
        }

        return false;
    }

    /**
     * If the new list is shorter than the stored one, the stored list is dropped. Example: 3
     * stored lines and 1 new line cause the whole new list to be emitted as unseen.
     */
    private void clearLastIfNeed(String title, List<String> content) {
        List<String> last = sLastContentContainer.get(title);
        if (title != null && last != null) {
            if (content != null && content.size() < last.size()) {
                sLastContentContainer.remove(title);
            }
        }
    }

    private boolean rebuildCompatNForSingle(List<KAbstractNotificationMessage> list) {
        String title = null;
        if (getContentNotification() != null) {
            Bundle bundle = getContentNotification().getExtras();
            if (bundle != null) {
                title = bundle.getString("android.title");
            }
        }
        if (!TextUtils.isEmpty(title)) {
            // 去除空格，替换成英文状态
            List<String> content = KMessageCompat.trimList(KMessageCompat.replace(KMessageCompat.getUsefulContent(getNotificationBigContentViewTexts())));
            clearLastIfNeed(title, content);
            List<String> last = sLastContentContainer.get(title);
            // The first notification for a title emits all of its content.
            List<String> offset = last == null ? content : KMessageCompat.getOffset(last, content);
            // Saved before parsing, so the next notification for this title is compared with this
            // one.
            sLastContentContainer.put(title, content);

            return parseContentN(title, list, offset);
        }
        return false;
    }

    private boolean rebuildCompatNForMulti(List<KAbstractNotificationMessage> list) {
        String title = null;
        if (getContentNotification() != null) {
            Bundle bundle = getContentNotification().getExtras();
            if (bundle != null) {
                // As in the single path, the key is the notification title. This path also skips
                // KMessageCompat.replace.
                title = bundle.getString("android.title");
            }
        }
        if (!TextUtils.isEmpty(title)) {
            // 提取有效内容
            List<String> content = KMessageCompat.getUsefulContent(getNotificationBigContentViewTexts());
            // 去除空格
            content = KMessageCompat.trimList(content);
            // Same reset and diff steps as the single-chat path, keyed by the same title.
            clearLastIfNeed(title, content);

            List<String> last = sLastContentContainer.get(title);
            List<String> offset = last == null ? content : KMessageCompat.getOffset(last, content);
            sLastContentContainer.put(title, content);

            return parseContentN(title, list, offset);
        }
        return false;
    }

    /**
     * An empty offset hides this instance but still reports that the notification was handled.
     */
    private boolean parseContentN(String title, List<KAbstractNotificationMessage> list, List<String> offset) {
        if (offset.isEmpty()) {
            setTitle(null);
            setContent(null);
            return true;
        }
        for (String item : offset) {
            try {
                // A clone that fails is skipped, and the rest still go ahead.
                KWhatsAppMessage message = (KWhatsAppMessage) clone();
                message.isCompat = true;
                message.setTitle(title);
                message.setContent(item);
                list.add(message);
                // Runs on the clone after it is added, so it reads the new content.
                checkIfGroupChatN(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // True whenever the list holds anything, including entries that were there before this
        // call.
        return !list.isEmpty();
    }

    private void checkIfGroupChatN(KWhatsAppMessage message) {
        if (message == null) {
            return;
        }
        // 判断是否是群聊
        boolean isGroup = false;
        // Without a tag, a one-chat message with a reply action counts as a group if the last
        // big-view line has ": ". With a tag and no category, the tag must contain "g.us".
        if (TextUtils.isEmpty(message.getTag()) && TextUtils.equals(message.getCategory(), Notification.CATEGORY_MESSAGE)) {
            if (message.getContentNotification().hasReplyAction()) {
                List<String> textList = message.getNotificationBigContentViewTexts();
                if (!textList.isEmpty()) {
                    // 单聊和群聊在 bigContent 中格式不同，群聊最后一行含有 ": "
                    String lastText = textList.get(textList.size() - 1);
                    if (lastText.contains(": ")) {
                        isGroup = true;
                    }
                }
            }
        } else if (!TextUtils.isEmpty(message.getTag()) && TextUtils.isEmpty(message.getCategory())) {
            if (message.getTag().contains("g.us")) {
                isGroup = true;
            }
        }
        String content = message.getContent();
        if (!TextUtils.isEmpty(content) && isGroup) {
            if (content.contains(SPLIT_GROUP_TITLE_CONTENT)) {
                String[] array = content.split(SPLIT_GROUP_TITLE_CONTENT);
                message.setGroupChat(true);
                message.setGroupChatTitle(array[0]);
                // Takes everything after the first separator instead of array[1], so any later
                // double spaces stay. Example: "Team  Ann: hi" gives group title "Team" and
                // content "Ann: hi".
                message.setGroupChatContent(content.substring(array[0].length() + SPLIT_GROUP_TITLE_CONTENT.length()));
            }
        }
    }

    /**
     * bigContent holds the normal content view texts and propertyValuesHolder holds the expanded
     * view texts. Equal counts mean a call; a first expanded line of "WhatsApp" means several
     * chats; otherwise the last line decides between group and one person.
     */
    private boolean rebuildCompatM(List<KAbstractNotificationMessage> list) {
        List<String> bigContent = getNotificationContentViewTexts();
        List<String> propertyValuesHolder = getNotificationBigContentViewTexts();
        // 首先判断是否为通知消息, content
        if (propertyValuesHolder.size() > 0) {
            //有 bigContent
            if (bigContent.size() == propertyValuesHolder.size()) {
                Logger2.debug("KMessageCompat", "单人来电");
                isCall = true;
                return false;
            } else {
                //有subText的多条消息
                if (propertyValuesHolder.get(0).equalsIgnoreCase("WhatsApp")) {
                    // 多条消息
                    boolean parsed = rebuildForMulti(list);
                    Logger2.debug("KMessageCompat", "多条消息:" + parsed);

                    return parsed;
                } else {
                    //查看最后一行内容是单人消息还是群组消息
                    String singleOrGroup = propertyValuesHolder.get(propertyValuesHolder.size() - 1);
                    if (singleOrGroup.contains(": ")) {
                        boolean parsed = rebuildForSingleGroup(list);
                        Logger2.debug("KMessageCompat", "单群消息:" + parsed);
                        return parsed;
                    } else {
                        boolean parsed = rebuildForSinglePerson(list);
                        Logger2.debug("KMessageCompat", "单人消息:" + parsed);
                        return parsed;
                    }
                }
            }
        } else {
            // 无bigContent 和 subText的情况，即为单条消息, 不弹框
            if (getContentNotification().hasReplyAction()) {
                Logger2.debug("KMessageCompat", "分消息");
                // 分(单条)消息不显示，记录下回复动作
                setTitle(null);
                setContent(null);
                KWhatsappReplyActionManager.get().addReplyAction(this);
                return true;
            } else {
                // 来电
                Logger2.debug("KMessageCompat", "多人来电");
                isCall = true;
                return false;
            }
        }
    }

    // 单人消息
    private boolean rebuildForSinglePerson(List<KAbstractNotificationMessage> list) {
        List<String> propertyValuesHolder = getNotificationBigContentViewTexts();
        if (propertyValuesHolder.size() > 0) {
            // The first expanded line is the sender; it is added before each useful line as "Ann:
            // ", so parseTitleAndContent can split it again.
            String personName = propertyValuesHolder.get(0);
            List<String> bigContent = KMessageCompat.getUsefulContent(propertyValuesHolder);
            List<String> content = KMessageCompat.addPrefix(bigContent, personName + SPLIT_PERSON);
            List<String> reduce = KMessageCompat.getOffset(sLastContent, content);
            // Replaced even when nothing new was found, so the next diff starts from this
            // notification.
            sLastContent = content;
            return parseTitleAndContent(list, reduce);
        }
        return false;
    }

    // 单群消息
    private boolean rebuildForSingleGroup(List<KAbstractNotificationMessage> list) {
        List<String> propertyValuesHolder = getNotificationBigContentViewTexts();
        if (propertyValuesHolder.size() > 0) {
            String groupName = propertyValuesHolder.get(0);
            List<String> bigContent = KMessageCompat.getUsefulContent(propertyValuesHolder);
            // The flag passed is " @ " plus the group name taken from the first line;
            // parseTitleAndContent later splits on the " @ " and ": " markers.
            List<String> content = KMessageCompat.addGroupFlag(bigContent, SPLIT_PERSON, SPLIT_GROUP + groupName);
            List<String> reduce = KMessageCompat.getOffset(sLastContent, content);
            sLastContent = content;
            return parseTitleAndContent(list, reduce);
        }
        return false;
    }

    // 多条消息
    private boolean rebuildForMulti(List<KAbstractNotificationMessage> list) {
        // Lines get no prefix here, so each must already contain ": "; otherwise
        // parseTitleAndContent throws for that item and skips it.
        List<String> bigContent = KMessageCompat.getUsefulContent(getNotificationBigContentViewTexts());
        List<String> reduce = KMessageCompat.getOffset(sLastContent, bigContent);
        sLastContent = bigContent;
        return parseTitleAndContent(list, reduce);
    }

    private boolean parseTitleAndContent(List<KAbstractNotificationMessage> list, List<String> list2) {
        // An empty diff hides this instance but still reports that the notification was handled.
        if (list2.isEmpty()) {
            setTitle(null);
            setContent(null);
            return true;
        }
        for (String item : list2) {
            try {

                KWhatsAppMessage message = (KWhatsAppMessage) clone();
                String title = null;
                String content = null;
                if (item.contains(SPLIT_GROUP)) {
                    // Example: "Ann @ Team: hi" gives title "Team", content "Ann: hi", group chat
                    // title "Ann" and group chat content "hi".
                    title = item.substring(item.indexOf(SPLIT_GROUP) + SPLIT_GROUP.length(), item.indexOf(SPLIT_PERSON));
                    content = item.substring(0, item.indexOf(SPLIT_GROUP)) + item.substring(item.indexOf(SPLIT_PERSON));

                    message.setGroupChat(true);
                    message.setGroupChatTitle(item.substring(0, item.indexOf(SPLIT_GROUP)));
                    message.setGroupChatContent(item.substring(item.indexOf(SPLIT_PERSON) + SPLIT_PERSON.length()));

                } else {
                    // "Ann: hi" gives title "Ann" and content "hi"; a line without ": " throws on
                    // substring and is skipped by the catch.
                    title = item.substring(0, item.indexOf(SPLIT_PERSON));
                    content = item.substring(item.indexOf(SPLIT_PERSON) + SPLIT_PERSON.length());
                }

                // 没有头像时从回复管理器获取
                if (message.getBitmap() == null) {
                    Bitmap bitmap = KWhatsappReplyActionManager.get().getAvatar(title);
                    message.setBitmap(bitmap);
                }

                message.isCompat = true;
                message.setTitle(title);
                message.setContent(content);
                list.add(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // True whenever the list holds anything, including entries that were there before this
        // call.
        return !list.isEmpty();
    }

    public void onRemoved() {
        synchronized (KWhatsAppMessage.class) {
            // Below Android N, the cache is cleared when the conversation screen is on top or when
            // usage access is unavailable and that cannot be checked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Android N 以下：会话界面在前台或无法获取使用情况时清空缓存
                if (PackageUsageStatsUtil.isUsageAccessEnable(NotificationProxy.getAppContext())) {
                    if(isWhatsAppShow()) {
                        clearMLastIfNeed();
                    }
                } else {
                    clearMLastIfNeed();
                }
            }
        }
    }

    private void clearMLastIfNeed() {
        // Removing a summary notification titled "WhatsApp" in any case leaves the cache intact.
        if(! "WhatsApp".equalsIgnoreCase(getTitle())) {
            sLastContent.clear();
        }
    }
    private static boolean isWhatsAppShow() {
        ComponentName componentName = NotificationProxy.getInstance().getTopAppPkgName(NotificationProxy.getAppContext());
        if(componentName != null) {
            String topPkg = componentName.getPackageName();
            String topClazz = componentName.getClassName();
            // True only when the top activity is WhatsApp's Conversation screen, not merely the
            // app.
            if(TextUtils.equals(topPkg, PACKAGE_NAME) && TextUtils.equals(topClazz, "com.whatsapp.Conversation")) {
                return true;
            }
        }
        return false;
    }

    public boolean isCall() {
        return isCall;
    }
}
