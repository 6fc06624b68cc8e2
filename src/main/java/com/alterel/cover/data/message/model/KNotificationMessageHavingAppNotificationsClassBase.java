/*
 * Base for message types that can flag a notification as an app notification or as one to add to a
 * group. Both flags drive isSameMessage and getChangeType. Subclasses set the flags during
 * rebuild, and each setter also marks the rule as matched. Once the app flag is set, the for-add
 * flag can no longer be set.
 */
package com.alterel.cover.data.message.model;

/**
 * 一些消息，根据条件插入到条目中
 */
public abstract class KNotificationMessageHavingAppNotificationsClassBase extends KAbstractNotificationMessage {

    /**
     * Set by setIsAppNotificationMessage; such messages merge with each other and report change
     * type 0.
     */
    private boolean mIsAppNotificationMessage = false;

    /**
     * Set by setIsAppNotificationMessageForAdd; such messages merge with each other and report
     * change type 1.
     */
    private boolean mIsAppNotificaitonMessageForAdd = false;

    protected KNotificationMessageHavingAppNotificationsClassBase(int type) {
        super(type);
    }

    protected final void setIsAppNotificationMessage() {
        mIsAppNotificationMessage = true;

        setRuleMatched(true);
    }

    /**
     * Does nothing once the message is already an app notification, so the two flags never both
     * turn true through these setters.
     */
    protected final void setIsAppNotificationMessageForAdd() {
        if (!mIsAppNotificationMessage) {
            mIsAppNotificaitonMessageForAdd = true;
            setRuleMatched(true);
        }
    }

    @Override
    protected final boolean isSameMessage(KAbstractNotificationMessage msg) {
        // Messages outside this class family never count as the same.
        if (msg instanceof KNotificationMessageHavingAppNotificationsClassBase) {
            if (mIsAppNotificationMessage && ((KNotificationMessageHavingAppNotificationsClassBase) msg).mIsAppNotificationMessage) {
                return true;
            }

            // 需合并到组中,消息合并
            if (mIsAppNotificaitonMessageForAdd && ((KNotificationMessageHavingAppNotificationsClassBase) msg).mIsAppNotificaitonMessageForAdd) {
                return true;
            }

            // Only when neither message has a flag does the base comparison decide; mixed flags,
            // such as one message with the app flag and the other with none, give false.
            if (!mIsAppNotificationMessage && !((KNotificationMessageHavingAppNotificationsClassBase) msg).mIsAppNotificationMessage &&
                    !mIsAppNotificaitonMessageForAdd && !((KNotificationMessageHavingAppNotificationsClassBase) msg).mIsAppNotificaitonMessageForAdd) {
                return super.isSameMessage(msg);
            }
        }

        return false;
    }

    @Override
    public final int getChangeType() {
        if (mIsAppNotificationMessage) {
            return 0;
        }

        if (mIsAppNotificaitonMessageForAdd) {
            return 1;
        }

        return super.getChangeType();
    }
}
