package com.alterel.service.as;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.alterel.notificationclean.NotificationFilter;
import com.e.bridge.NotificationListenerBridge;
import com.tornenia.NotificationCleanManager;

/**
 * The notification listener (the user grants it notification access). It hands the notification
 * cleaner a controller over the status bar: each posted notification is offered to the cleaner's
 * filter, which holds back and cancels the ones it blocks.
 */
public class NCListenerService extends NotificationListenerService {

    private static NCListenerService sInst;
    private NotificationListenerBridge mBridge;
    private boolean mCleanerReceiverRegistered = false;

    public static NCListenerService getInst() {
        return sInst;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInst = this;
        mBridge = new NotificationListenerBridge(this);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        NotificationCleanManager.InstanceHolder.INSTANCE.attachListener(mBridge);
    }

    @Override
    public void onListenerDisconnected() {
        NotificationCleanManager.InstanceHolder.INSTANCE.detachListener();
        super.onListenerDisconnected();
    }

    @Override
    public void onDestroy() {
        NotificationCleanManager.InstanceHolder.INSTANCE.detachListener();
        unregisterCleanerBroadcast();
        if (sInst == this) {
            sInst = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }
        NotificationCleanManager.InstanceHolder.INSTANCE.filterNotification(sbn);
    }

    private StatusBarNotification[] getActiveNotificationsSafely() {
        try {
            return getActiveNotifications();
        } catch (Exception e) {
            // Thrown while the listener isn't bound yet.
            return null;
        }
    }

    /**
     * Holds back the notifications of the package that are in the status bar now.
     */
    public void blockActiveNotifications(String pkgName) {
        StatusBarNotification[] active = getActiveNotificationsSafely();
        if (active == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        mBridge.startFilter();
        for (StatusBarNotification sbn : active) {
            if (sbn != null && pkgName.equals(sbn.getPackageName())) {
                mBridge.shouldBlockNotification(sbn);
            }
        }
    }

    /**
     * Filtering (re)starts and every notification in the status bar is offered to it.
     */
    public void handleActiveNotifications() {
        unregisterCleanerBroadcast();
        mBridge.startFilter();
        mBridge.processStatusNotifications(getActiveNotificationsSafely());
    }

    /**
     * The package is allowed again: what was held back of it leaves the cleaner's list.
     */
    public void releaseBlockedNotifications(String pkgName) {
        mBridge.removeNotifications(pkgName);
    }

    public void cancelNotificationAboveKIKCAT(String key) {
        try {
            cancelNotification(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public void cancelNotificationBelowLOLLIPOP(String pkg, String tag, int id) {
        try {
            cancelNotification(pkg, tag, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBlockSuccess() {
        // The held-back list reports its own change to the cleaner's listeners.
    }

    /**
     * Receives the per-app block switch while filtering is stopped, so that blocking an app
     * starts filtering again.
     */
    private final BroadcastReceiver mCleanerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String pkg = intent.getStringExtra(NotificationFilter.KEY_REFRESH_APP_PKG);
            if (intent.getIntExtra(NotificationFilter.TYPE_REFRESH_APP_PKG, -1) == 1 && !TextUtils.isEmpty(pkg)) {
                unregisterCleanerBroadcast();
                blockActiveNotifications(pkg);
            }
        }
    };

    public void registerCleanerBroadcast() {
        if (!mCleanerReceiverRegistered) {
            registerReceiver(mCleanerReceiver, new IntentFilter(NotificationFilter.ACTION_REFRESH_WHITE_LISTS));
            mCleanerReceiverRegistered = true;
        }
    }

    private void unregisterCleanerBroadcast() {
        if (mCleanerReceiverRegistered) {
            mCleanerReceiverRegistered = false;
            try {
                unregisterReceiver(mCleanerReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
