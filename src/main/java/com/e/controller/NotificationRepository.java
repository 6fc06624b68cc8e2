/*
 * Bundles every collaborator NotificationCleanManager needs; initialize reads the listener and
 * view once, and the other getters are called on each use.
 */
package com.e.controller;

public abstract class NotificationRepository implements NotificationListProvider {

    public abstract NotificationSink getSink();

    public abstract ActivityHandler getActivityHandler();

    public abstract NotificationController getController();

    public abstract CleanView getView();

    public abstract SettingsStore getSettings();

    public abstract StateListener getStateListener();
}
