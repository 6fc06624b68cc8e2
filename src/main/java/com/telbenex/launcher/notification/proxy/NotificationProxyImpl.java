/*
 * Answers the notification module's callbacks for the launcher. File logging goes to Logger2, and
 * the foreground activity comes from ActivityManager. The cloud-rule hooks do nothing, and
 * shouldBuildByCloud answers false for every package.
 */
package com.telbenex.launcher.notification.proxy;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.alterel.cover.data.message.INotificationProxy;
import com.alterel.cover.data.message.model.KAbstractNotificationMessage;
import com.cmcm.launcher.utils.logging.Logger2;

import java.util.List;

/**
 * The launcher's side of the notification module: logging, the top app and the cloud rules
 * (none are loaded, so no notification is rebuilt).
 */
public class NotificationProxyImpl implements INotificationProxy {
    private Context context;

    @Override
    public void toFile(String tag, String content) {
        Logger2.logFile(tag, content);
    }

    @Override
    public ComponentName getTopAppPkgName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        // Asking for at most one task gives the most recent one, whose topActivity is returned; a
        // null or empty list yields null.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }

    @Override
    public void startActivityHook() {
    }

    @Override
    public void init() {
    }

    @Override
    public boolean shouldBuildByCloud(String pkg) {
        return false;
    }

    @Override
    public void rebuildByCloudRule(KAbstractNotificationMessage message) {
    }

    @Override
    public int getSuperChangeType(KAbstractNotificationMessage message) {
        // A fixed 1 for every message, whatever it holds.
        return 1;
    }
}
