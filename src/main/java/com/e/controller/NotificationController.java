/*
 * Operations the notification-clean code calls to control filtering and cancellation;
 * NotificationListenerBridge implements them by forwarding to a filter or to the listener service.
 */
package com.e.controller;

import android.service.notification.StatusBarNotification;

public interface NotificationController {

    void startFilter();

    void blockActiveNotifications(String pkgName);

    void cancelNotification(String pkg, String tag, int type);

    void processStatusNotifications(StatusBarNotification[] notifications);

    /**
     * True means block; the bridge returns false whenever no filter is running.
     */
    boolean shouldBlockNotification(StatusBarNotification notification);

    void stopFilter();

    void cancelActiveNotification(String pkg);

    void handleActiveNotifications();

    void removeNotifications(String pkgName);

    void stopAndRegisterCleaner();

    void releaseBlockedNotifications(String pkgName);
}
