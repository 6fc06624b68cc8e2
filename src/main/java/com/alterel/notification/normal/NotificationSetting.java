package com.alterel.notification.normal;

/**
 * How a notification is posted: its id, and what its content intent starts (1 activity,
 * 2 service, 3 broadcast).
 */
public class NotificationSetting {
    public int mNotifyId;
    public int mIntentType;
}
