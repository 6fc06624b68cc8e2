/*
 * Classifies notifications from the package PACKAGE_NAME as app notifications, calls, privacy-mode
 * messages, or normal and group chats. rebuild sets three mode flags and the rule-matched result.
 * Below 4.3 it uses only the bitmap; from 4.3 on it uses the reply action, the remote inputs of
 * each action and the number of big-view texts. isSameMessage and getChangeType read those flags,
 * so rebuild must run before them. A static version-code cache, filled lazily and reset through
 * clearVersionCacheIfNeed, decides whether the reply feature may be shown.
 */
package com.alterel.cover.data.message.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.RemoteInput;
import android.text.TextUtils;

import com.alterel.cover.data.message.NotificationProxy;
import com.alterel.cover.data.message.ParsedPendingIntent;

import java.util.List;

/**
 * 对 facebook messenger 的消息解析。
 * 
 */
public final class KFaceBookMessengerMessage extends KAbstractNotificationMessage {

    public static final String PACKAGE_NAME = "com.facebook.orca";

    // 从该版本往后(含此版本)的FaceBook Messenger消息栏通知中屏蔽回复功能
    public static final int VERSION_CODE_NOT_SHOW_REPLY = 68164433;
    /**
     * Cached installed version code of PACKAGE_NAME, where -1 means not yet read or not found;
     * while the app can't be read, every canShowReplyMessage call looks it up again.
     */
    private static int sVersionCode = -1;

    /**
     * Set only below 4.3, when the notification carries no bitmap.
     */
    private boolean mIsAppNotification = false;
    /**
     * Set in rebuild when there are no big-view texts and no reply action.
     */
    private boolean mIsCall = false;
    /**
     * Set in several rebuild branches and never reset to false there; isSameMessage and
     * getChangeType read it.
     */
    private boolean mIsInPrivacyMode = false;
    private static final String SPLIT_GROUP_TITLE_CONTENT_EN = ": ";
    private static final String SPLIT_GROUP_TITLE_CONTENT_CN = "："; // 全角字符
    private static final String TAG_GROUP = "GROUP";
    /**
     * Becomes true once any action carries remote inputs and is never cleared, so a later rebuild
     * on the same instance still sees it as true.
     */
    private boolean inputsIsNotAllnull = false;

    public KFaceBookMessengerMessage() {
        super(1003);
    }

    /**
     * Resets the cache so the next canShowReplyMessage reads the version again; other package
     * names leave the cache untouched.
     */
    public static void clearVersionCacheIfNeed(String packageName) {
        if (TextUtils.equals(packageName, PACKAGE_NAME)) {
            sVersionCode = -1;
        }
    }

    /**
     * 决定是否允许在Messenger消息内显示回复功能
     */
    public static boolean canShowReplyMessage(String packageName) {
        // Any other package may always show reply; only PACKAGE_NAME is compared with
        // VERSION_CODE_NOT_SHOW_REPLY.
        if (TextUtils.equals(packageName, PACKAGE_NAME)) {
            if (sVersionCode == -1) {
                sVersionCode = getsMessengerVersionCode(NotificationProxy.getAppContext());

            }
            // Example: a version of 68164433 or higher returns false, while 68164432 or an
            // unreadable version (-1) returns true.
            if (sVersionCode >= VERSION_CODE_NOT_SHOW_REPLY) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Returns -1 for a null context or a package that isn't installed, and canShowReplyMessage
     * treats that like an older version.
     */
    private static int getsMessengerVersionCode(Context context) {
        if (null == context) {
            return -1;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    @Override
    protected void rebuild(List<KAbstractNotificationMessage> extraMessages) {
        // Below 4.3 no action data is parsed: every notification matches, and one without a bitmap
        // is marked as an app notification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) { // android 4.3以下
            if (null == getBitmap()) {
                mIsAppNotification = true;
            }
            setRuleMatched(true);
        } else {

            // Starts from the parsed reply flag and raises it to true when any action has at least
            // one remote input; the loop stops at the first such action.
            boolean hasReplyAction = getContentNotification().hasReplyAction();
            List<ParsedPendingIntent> pendingIntents = getContentNotification().getNotificationActions();
            if (pendingIntents != null && pendingIntents.size() > 0) {
                for (ParsedPendingIntent pp : pendingIntents) {
                    if (pp.getNotificationAction() != null) {
                        RemoteInput[] remoteInputs = pp.getNotificationAction().getRemoteInputs();
                        if (remoteInputs != null && remoteInputs.length > 0) {
                            hasReplyAction = true;
                            inputsIsNotAllnull = true;
                            break;
                        }
                    }
                }
            }
            // On 7.1 and later, when no action carried remote inputs, the message goes into
            // privacy mode and updateReplyNotification is called with null; the branches below
            // cannot turn the flag off again.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N_MR1&&!inputsIsNotAllnull){
                mIsInPrivacyMode = true;
                updateReplyNotification(null);
            }
            // 根据notification内的文字来判断如下几种场景：
            List<String> bigContentViewTexts = getNotificationBigContentViewTexts();
            // The four cases cross empty or non-empty big-view texts with a reply action present
            // or absent. With texts and a reply, the message counts as privacy mode only when the
            // big and normal views have the same count of 3 or 4 (e.g. 3 and 3); any other count
            // is parsed as a normal or group chat.
            if (bigContentViewTexts.size() == 0 && !hasReplyAction) {
                // 1.收到Messenger通知，并且没有回复框
                mIsCall = true;
                setRuleMatched(true);
            } else if (bigContentViewTexts.size() == 0 && hasReplyAction) {
                // 2.收到Messenger通知，并且有回复框，就是隐私模式消息
                mIsInPrivacyMode = true;
                setRuleMatched(true);
            } else if (bigContentViewTexts.size() > 0 && !hasReplyAction) {
                // 3.收到Messenger通知，有内容但没有回复框，不匹配
                setRuleMatched(false);
            } else if (bigContentViewTexts.size() > 0 && hasReplyAction
                    && bigContentViewTexts.size() == getNotificationContentViewTexts().size()
                    && (bigContentViewTexts.size() == 3 || bigContentViewTexts.size() == 4)) {

                // 收到Messenger通知，并且有回复框，就是私聊消息，并且内容在隐私区
                mIsInPrivacyMode = true;
                setRuleMatched(true);
            } else {
                // 4.收到Messenger通知，并且有回复框，就是好友聊天正常的消息
                checkIfGroupChat();
                setRuleMatched(true);
            }
            setmIsInPrivacyMode(mIsInPrivacyMode);
        }
    }

    /**
     * Parses only when the tag starts with TAG_GROUP and the content isn't empty; the ASCII
     * separator is tried before the full-width one. Example: "Team: Bob: hi" gives title "Team"
     * and content "Bob: hi", since substring keeps everything after the first separator. Content
     * that only ends with a separator, such as "Team: ", splits into one piece and isn't treated
     * as a group.
     */
    private void checkIfGroupChat() {
        String tag = getTag();
        String content = getContent();
        if (!TextUtils.isEmpty(tag) && tag.startsWith(TAG_GROUP) && !TextUtils.isEmpty(content)) {
            String[] group_content_sender = null;
            int splitLength = 0;
            if (content.split(SPLIT_GROUP_TITLE_CONTENT_EN).length > 1) {
                group_content_sender = content.split(SPLIT_GROUP_TITLE_CONTENT_EN);
                splitLength = SPLIT_GROUP_TITLE_CONTENT_EN.length();
            } else if (content.split(SPLIT_GROUP_TITLE_CONTENT_CN).length > 1) {
                group_content_sender = content.split(SPLIT_GROUP_TITLE_CONTENT_CN);
                splitLength = SPLIT_GROUP_TITLE_CONTENT_CN.length();
            }
            if (group_content_sender != null && splitLength != 0) {
                setGroupChat(true);
                setGroupChatTitle(group_content_sender[0]);
                setGroupChatContent(content.substring(group_content_sender[0].length() + splitLength));
            }
        }
    }

    /**
     * Below 4.3, two messages match only when both share the same flag (app notification, call or
     * privacy), or neither has any, and the base check agrees. From 4.3 on, a non-null equal tag
     * is required instead and the base check isn't used. Non-matching flags, or a message of
     * another class, give false.
     */
    @Override
    protected final boolean isSameMessage(KAbstractNotificationMessage msg) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) { // android 4.3以下
            if (msg instanceof KFaceBookMessengerMessage) {
                if (this.mIsAppNotification && ((KFaceBookMessengerMessage) msg).mIsAppNotification
                        && super.isSameMessage(msg)) {
                    return true; // 已经显示过，不需要再在消息栏中显示；
                } else if (mIsCall && ((KFaceBookMessengerMessage) msg).mIsCall && super.isSameMessage(msg)) {
                    return true; // 已经显示过，不需要再在消息栏中显示；
                } else if (mIsInPrivacyMode && ((KFaceBookMessengerMessage) msg).mIsInPrivacyMode && super.isSameMessage(msg)) {
                    return true; // 已经显示过，不需要再在消息栏中显示；
                } else if (!mIsAppNotification) {
                    KFaceBookMessengerMessage fbMsg = (KFaceBookMessengerMessage) msg;
                    if (!fbMsg.mIsAppNotification && !mIsCall && !fbMsg.mIsCall && !mIsInPrivacyMode
                            && !fbMsg.mIsInPrivacyMode && super.isSameMessage(msg)) {
                        return true; // 已经显示过，不需要再在消息栏中显示；
                    }
                }
            }
            return false;
        } else {
            if (msg instanceof KFaceBookMessengerMessage) {
                if (this.getTag() == null || !this.getTag().equals(msg.getTag())) {
                    return false;
                }
                KFaceBookMessengerMessage fbMsg = (KFaceBookMessengerMessage) msg;
                if (this.mIsAppNotification && fbMsg.mIsAppNotification) {
                    return true; // 已经显示过，不需要再在消息栏中显示；
                } else if (mIsCall && ((KFaceBookMessengerMessage) msg).mIsCall) {
                    return true; // 已经显示过，不需要再在消息栏中显示；
                } else if (mIsInPrivacyMode && ((KFaceBookMessengerMessage) msg).mIsInPrivacyMode) {
                    return true; // 已经显示过，不需要再在消息栏中显示；
                } else if (!this.mIsAppNotification && !fbMsg.mIsAppNotification && !mIsCall && !fbMsg.mIsCall
                        && !mIsInPrivacyMode && !fbMsg.mIsInPrivacyMode) {
                    return true; // 已经显示过，不需要再在消息栏中显示；
                }
            }
            return false;
        }
    }

    /**
     * App notifications, calls and privacy-mode messages report change type 0; only normal chats
     * defer to the base class.
     */
    @Override
    public final int getChangeType() {
        if (this.mIsAppNotification || mIsCall || mIsInPrivacyMode) {
            return 0;
        } else {
            return super.getChangeType();
        }
    }

    public boolean ismIsInPrivacyMode() {
        return mIsInPrivacyMode;
    }

    public void setmIsInPrivacyMode(boolean mIsInPrivacyMode) {
        this.mIsInPrivacyMode = mIsInPrivacyMode;
    }
}
