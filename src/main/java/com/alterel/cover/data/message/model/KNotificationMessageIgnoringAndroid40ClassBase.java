/*
 * On Android 4.0 this skips rebuilding, treats every message as the same and reports change type
 * 0. On other versions each of these steps calls an overridable method whose default is the base
 * behaviour.
 */
package com.alterel.cover.data.message.model;

import java.util.List;

/**
 * 只在 android 4.1 及以上按规则处理消息
 * <p/>
 * android 4.0 上不重建消息
 */
public abstract class KNotificationMessageIgnoringAndroid40ClassBase extends KAbstractNotificationMessage {

    protected KNotificationMessageIgnoringAndroid40ClassBase(int type) {
        super(type);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> originalNotificationLogs) {
        // Subclasses override rebuildAbove41 rather than rebuild, which is final, so on 4.0 none
        // of their rules run.
        if (!sIsAndroid40) {
            rebuildAbove41(originalNotificationLogs);
        }
    }

    protected void rebuildAbove41(List<KAbstractNotificationMessage> originalNotificationLogs) {
        super.rebuild(originalNotificationLogs);
    }

    @Override
    protected final boolean isSameMessage(KAbstractNotificationMessage msg) {
        if (sIsAndroid40) {
            // Every message counts as the same on 4.0, so such messages always merge.
            return true;
        }

        return isSameMessageAbove41(msg);
    }

    protected boolean isSameMessageAbove41(KAbstractNotificationMessage msg) {
        return super.isSameMessage(msg);
    }

    @Override
    public final int getChangeType() {
        if (sIsAndroid40) {
            return 0;
        }

        return getChangeTypeAbove41();
    }

    protected int getChangeTypeAbove41() {
        return super.getChangeType();
    }
}
