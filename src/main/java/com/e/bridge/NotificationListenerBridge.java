/*
 * Connects the notification listener service to a NotificationFilter, acting both as the filter's
 * block callback and as the NotificationController the rest of the code calls. Filter-bound calls
 * do nothing before startFilter creates the filter or after stopFilter or stopAndRegisterCleaner
 * drop it. Service-bound calls are forwarded only when a service was passed to the constructor.
 * onBlockSuccess, called by the filter, is passed back to the service.
 */
package com.e.bridge;

import android.service.notification.StatusBarNotification;

import com.alterel.notificationclean.NotificationFilter;
import com.alterel.service.as.NCListenerService;
import com.e.controller.NotificationController;

public class NotificationListenerBridge implements NotificationFilter.BlockCallback, NotificationController {

    private NotificationFilter filter;
    private NCListenerService listenerService;

    public NotificationListenerBridge(NCListenerService service) {
        this.listenerService = service;
    }

    /**
     * A second call keeps the existing filter, so init runs once per filter instance, and the
     * callback is set only after init.
     */
    public void startFilter() {
        if (this.filter == null) {
            this.filter = new NotificationFilter();
            this.filter.init();
            this.filter.setBlockCallback(this);
        }
    }

    /**
     * Clears the callback before dropping the reference, so the old filter can no longer call back
     * into this bridge; unlike stopAndRegisterCleaner, it does not call onStop.
     */
    public void stopFilter() {
        if (this.filter != null) {
            this.filter.setBlockCallback(null);
            this.filter = null;
        }
    }

    /**
     * Returns false, letting the notification through, when no filter is running or its flags mark
     * it permanent; otherwise the filter's verdict decides.
     */
    public boolean shouldBlockNotification(StatusBarNotification sbn) {
        if (this.filter == null || NotificationFilter.justIfPermanentNotification(sbn.getNotification().flags)) {
            return false;
        }
        return this.filter.onPostedNotification(sbn);
    }

    public void blockActiveNotifications(String pkgName) {
        if (this.listenerService != null) {
            this.listenerService.blockActiveNotifications(pkgName);
        }
    }

    public void handleActiveNotifications() {
        if (this.listenerService != null) {
            this.listenerService.handleActiveNotifications();
        }
    }

    /**
     * Goes to cancelNotificationAboveKIKCAT with only the stats id, while cancelNotification uses
     * cancelNotificationBelowLOLLIPOP with package, stats id and notification id.
     */
    public void cancelActiveNotification(String statsId) {
        if (this.listenerService != null) {
            this.listenerService.cancelNotificationAboveKIKCAT(statsId);
        }
    }

    public void cancelNotification(String pkg, String statsId, int notifyId) {
        if (this.listenerService != null) {
            this.listenerService.cancelNotificationBelowLOLLIPOP(pkg, statsId, notifyId);
        }
    }

    public void processStatusNotifications(StatusBarNotification[] statusBarNotifications) {
        if (this.filter != null) {
            this.filter.handleStatusNotifications(statusBarNotifications);
        }
    }

    public void removeNotifications(String pkgName) {
        if (this.filter != null) {
            this.filter.removeNotifications(pkgName);
        }
    }

    public void releaseBlockedNotifications(String pkgName) {
        if (this.listenerService != null) {
            this.listenerService.releaseBlockedNotifications(pkgName);
        }
    }

    /**
     * Stops and drops the filter first, then has the service register its cleaner broadcast; the
     * service call still runs when no filter was active.
     */
    public void stopAndRegisterCleaner() {
        if (this.filter != null) {
            this.filter.onStop();
            this.filter = null;
        }
        if (this.listenerService != null) {
            this.listenerService.registerCleanerBroadcast();
        }
    }

    public void onBlockSuccess() {
        if (this.listenerService != null) {
            this.listenerService.onBlockSuccess();
        }
    }
}
