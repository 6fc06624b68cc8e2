/*
 * Forwards every interface method to an optional INotificationProxy delegate installed with
 * setProxy, and answers with a fixed default when none is set: no action, a null component, false,
 * or 1. The singleton comes from a lazily loaded holder class. A separate static context, stored
 * by onCreate, is exposed through getAppContext.
 */
package com.alterel.cover.data.message;

import android.content.ComponentName;
import android.content.Context;

import com.alterel.cover.data.message.model.KAbstractNotificationMessage;

public class NotificationProxy implements INotificationProxy {

    /**
     * Static, so it is shared by all instances; it stays null until onCreate runs.
     */
    private static Context mContext;

    public static void onCreate(Context context) {
        mContext = context;
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static NotificationProxy getInstance() {
        return Holder.sInstance;
    }

    private static final class Holder {
        private static final NotificationProxy sInstance = new NotificationProxy();
    }

    /**
     * May be null or replaced at any time; each forwarding method checks it for null before
     * calling through.
     */
    private INotificationProxy mProxy;

    public void setProxy(INotificationProxy proxy) {
        mProxy = proxy;
    }

    private INotificationProxy getProxy() {
        return mProxy;
    }

    @Override
    public void toFile(String tag, String content) {
        if (getProxy() != null) {
            getProxy().toFile(tag, content);
        }
    }

    @Override
    public ComponentName getTopAppPkgName(Context context) {
        if (getProxy() != null) {
            return getProxy().getTopAppPkgName(context);
        }
        return null;
    }

    @Override
    public void startActivityHook() {
        if (getProxy() != null) {
            getProxy().startActivityHook();
        }
    }

    @Override
    public void init() {
        if (getProxy() != null) {
            getProxy().init();
        }
    }

    @Override
    public boolean shouldBuildByCloud(String pkg) {
        return getProxy() != null && getProxy().shouldBuildByCloud(pkg);
    }

    @Override
    public void rebuildByCloudRule(KAbstractNotificationMessage message) {
        if (getProxy() != null) {
            getProxy().rebuildByCloudRule(message);
        }
    }

    @Override
    public int getSuperChangeType(KAbstractNotificationMessage message) {
        if (getProxy() != null) {
            return getProxy().getSuperChangeType(message);
        }
        // Without a delegate, every message gets change type 1.
        return 1;
    }
}
