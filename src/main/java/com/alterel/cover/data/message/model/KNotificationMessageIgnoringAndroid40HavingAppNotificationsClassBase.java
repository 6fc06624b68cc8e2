/*
 * Joins the Android 4.0 bypass with the app-notification and for-add flags. On 4.0 there is no
 * rebuild, every message is the same, and the change type is 0. On other versions subclasses
 * rebuild through rebuildAbove41 and set the flags, which then decide the comparison and the
 * change type as in the flag-only base.
 */
package com.alterel.cover.data.message.model;

import java.util.List;

/**
 * 只在 android 4.1 及以上按规则处理消息
 *
 * android 4.0 上不重建消息
 *
 */
public class KNotificationMessageIgnoringAndroid40HavingAppNotificationsClassBase extends KAbstractNotificationMessage {

    /**
     * Marks an app notification: merges with others carrying this flag and reports change type 0.
     */
    private boolean mIsAppNotificationMessage = false;
    /**
     * Marks a message to add to a group: merges with others carrying this flag and reports change
     * type 1.
     */
    private boolean mIsAppNotificaitonMessageForAdd = false;

    protected KNotificationMessageIgnoringAndroid40HavingAppNotificationsClassBase(int type) {
        super(type);
    }

    protected final void setIsAppNotificationMessage() {
        mIsAppNotificationMessage = true;

        setRuleMatched(true);
    }

    protected final void setIsAppNotificationMessageForAdd() {
        // Does nothing once the app flag is set, so the app flag always takes precedence.
        if (!mIsAppNotificationMessage) {
            mIsAppNotificaitonMessageForAdd = true;

            setRuleMatched(true);
        }
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> originalNotificationLogs) {
        if (!sIsAndroid40) {
            rebuildAbove41(originalNotificationLogs);
        }
    }

    protected void rebuildAbove41(List<KAbstractNotificationMessage> originalNotificationLogs) {
        super.rebuild(originalNotificationLogs);
    }

    @Override
    protected final boolean isSameMessage(KAbstractNotificationMessage msg) {
        // The 4.0 check runs before any flag is read, so on 4.0 even messages with different flags
        // merge.
        if (sIsAndroid40) {
            return true;
        }

        if (msg instanceof KNotificationMessageIgnoringAndroid40HavingAppNotificationsClassBase) {
            if (mIsAppNotificationMessage && ((KNotificationMessageIgnoringAndroid40HavingAppNotificationsClassBase) msg).mIsAppNotificationMessage) {
                return true;
            }

            // 需合并到组中,消息合并
            if (mIsAppNotificaitonMessageForAdd && ((KNotificationMessageIgnoringAndroid40HavingAppNotificationsClassBase) msg).mIsAppNotificaitonMessageForAdd) {
                return true;
            }

            // Only pairs with no flags at all fall back to the base comparison; mixed flags, and
            // messages outside this class family, give false.
            if (!mIsAppNotificationMessage && !((KNotificationMessageIgnoringAndroid40HavingAppNotificationsClassBase) msg).mIsAppNotificationMessage &&
                    !mIsAppNotificaitonMessageForAdd && !((KNotificationMessageIgnoringAndroid40HavingAppNotificationsClassBase) msg).mIsAppNotificaitonMessageForAdd) {
                return super.isSameMessage(msg);
            }
        }

        return false;
    }

    @Override
    public int getChangeType() {
        // Checked first, so on 4.0 the for-add flag never produces 1.
        if (sIsAndroid40) {
            return 0;
        }

        if (mIsAppNotificationMessage) {
            return 0;
        }

        if (mIsAppNotificaitonMessageForAdd) {
            return 1;
        }

        return super.getChangeType();
    }
}
