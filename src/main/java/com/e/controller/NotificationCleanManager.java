/*
 * Process-wide hub that reaches the notification-clean collaborators through one
 * NotificationRepository and forwards calls to them. initialize must run first: it caches the
 * state listener and view, while the controller, lists, settings, activity handler and sink are
 * looked up from the repository on every call. Most accessors return null or a fixed default when
 * nothing is set up, but resetView, isViewEmpty, isViewShowing and isViewLocked call the cached
 * view directly, so they need initialize to have supplied one.
 */
package com.e.controller;

import com.cmcm.launcher.utils.ThreadManager;
import com.e.bridge.DisturbAlarmManager;

import java.util.List;

public class NotificationCleanManager {

    private static NotificationCleanManager instance;
    /**
     * Replacing the repository through initialize also changes what every per-call lookup returns.
     */
    private NotificationRepository repository;
    private com.e.controller.StateListener stateListener;
    private CleanView view;

    private NotificationCleanManager() {
    }

    /**
     * Double-checked lazy creation, so concurrent first calls end up sharing one instance.
     */
    public static NotificationCleanManager getInstance() {
        if (instance == null) {
            synchronized (NotificationCleanManager.class) {
                if (instance == null) {
                    instance = new NotificationCleanManager();
                }
            }
        }
        return instance;
    }

    public CleanView getView() {
        return this.view;
    }

    /**
     * The listener and view are snapshots taken here; if the repository later returns other
     * objects, only the per-call getters see them.
     */
    public void initialize(NotificationRepository repository) {
        this.repository = repository;
        this.stateListener = this.repository.getStateListener();
        this.view = repository.getView();
    }

    public NotificationController getController() {
        return this.repository == null ? null : this.repository.getController();
    }

    public void resetView() {
        this.view.reset();
    }

    public boolean isViewEmpty() {
        return this.view.isEmpty();
    }

    public boolean isViewShowing() {
        return this.view.isShowing();
    }

    public boolean isViewLocked() {
        return this.view.isLocked();
    }

    public void notifyShow() {
        if (this.stateListener != null) {
            this.stateListener.onShow();
        }
    }

    public void notifyHide() {
        if (this.stateListener != null) {
            this.stateListener.onHide();
        }
    }

    public void notifyCancel() {
        if (this.stateListener != null) {
            this.stateListener.onCancel();
        }
    }

    public void notifyProgress(int progress) {
        if (this.stateListener != null) {
            this.stateListener.onProgress(progress);
        }
    }

    /**
     * The action is dropped when there is no repository or the repository returns no sink.
     */
    public void recordAction(String pkgName, String action, boolean isClearable) {
        if (this.repository != null) {
            NotificationSink sink = this.repository.getSink();
            if (sink != null) {
                sink.recordAction(pkgName, action, isClearable);
            }
        }
    }

    public List<String> getWhitelist() {
        return this.repository == null ? null : this.repository.getWhitelist();
    }

    public List<String> getBlacklist() {
        return this.repository == null ? null : this.repository.getBlacklist();
    }

    public ActivityHandler getActivityHandler() {
        return this.repository == null ? null : this.repository.getActivityHandler();
    }

    /**
     * DisturbAlarmManager dereferences this result in its alarm receiver, so a repository with
     * settings must be in place before the alarm fires.
     */
    public SettingsStore getSettings() {
        return this.repository == null ? null : this.repository.getSettings();
    }

    /**
     * Scheduling is posted to ThreadManager instead of running on the caller's thread, so receiver
     * registration and the alarm setup happen there.
     */
    public void scheduleDisturbAlarm() {
        ThreadManager.post(8, new Runnable() {
            public void run() {
                DisturbAlarmManager.getInstance().scheduleAlarm();
            }
        });
    }

    public String getViewTitle() {
        return this.view != null ? this.view.getTitle() : null;
    }

    public boolean isViewCleanable() {
        return this.view != null && this.view.isCleanable();
    }

    /**
     * The defaults differ by query: with no view, the page counts as idle, but not as cleanable or
     * paused, and its title is null.
     */
    public boolean isViewIdle() {
        return this.view == null || this.view.isIdle();
    }

    public boolean isViewPaused() {
        return this.view != null && this.view.isPaused();
    }

    /**
     * Only asks the repository to refresh; the cached listener and view stay in place.
     */
    public void release() {
        if (this.repository != null) {
            this.repository.refresh();
        }
    }
}
