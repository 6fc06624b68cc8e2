package com.telbenex.launcher.cmbase.util;

/**
 * Hears the events of the topics it subscribed to on EventBus2.
 */
public interface EventListener2 {
    void onEvent(Event2 event);
}
