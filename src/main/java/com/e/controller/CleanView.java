/*
 * Contract for the notification-clean page: bindViews supplies its widgets, and
 * NotificationCleanManager reads its state flags and title, with defaults when no view is set.
 */
package com.e.controller;

import android.view.View;
import android.widget.FrameLayout;

import com.alterel.notificationclean.viewcontainer.NotificationCleanContainer;

public interface CleanView {

    void reset();

    void setTabIndex(int index);

    void bindViews(View page, View showList, View statsTab, FrameLayout fragmentContainer, NotificationCleanContainer root);

    void setLocked(boolean locked);

    void refresh();

    boolean isEmpty();

    boolean isShowing();

    boolean isLocked();

    String getTitle();

    boolean isCleanable();

    boolean isIdle();

    boolean isPaused();
}
