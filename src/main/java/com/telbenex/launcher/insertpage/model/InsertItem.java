package com.telbenex.launcher.insertpage.model;

/**
 * What a start-page view can be bound to besides its page data (BaseInsertPageView.bindItem).
 */
public interface InsertItem {
}
