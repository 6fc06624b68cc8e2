package com.alterel.cover.data.message;

import android.content.ComponentName;
import android.content.Context;

import com.alterel.cover.data.message.model.KAbstractNotificationMessage;

/**
 * What the host app supplies to the message parsers: logging, the top app, cloud rules and the
 * change type of a parsed message.
 */
public interface INotificationProxy {
    void toFile(String tag, String content);

    ComponentName getTopAppPkgName(Context context);

    void startActivityHook();

    void init();

    boolean shouldBuildByCloud(String pkg);

    void rebuildByCloudRule(KAbstractNotificationMessage message);

    int getSuperChangeType(KAbstractNotificationMessage message);
}
