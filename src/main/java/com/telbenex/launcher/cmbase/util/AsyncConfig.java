/*
 * Holds the thread and queue sizes for the event bus and task manager, and a shared instance that
 * forwards post, subscribe and unsubscribe to EventBus2.
 */
package com.telbenex.launcher.cmbase.util;

import java.util.concurrent.ConcurrentHashMap;

public class AsyncConfig {

    public static boolean debugMode = false;

    public static int eventThreads = 1;
    public static int taskThreads = 1;
    public static int executorThreads = 2;
    public static int queueCapacity = 4096;

    ConcurrentHashMap<String, String> properties = new ConcurrentHashMap<String, String>();

    /**
     * Static fields initialize in textual order, so the counts above are already set when this
     * constructor starts EventBus2 and TaskManager, whose workers read them.
     */
    private static AsyncConfig instance = new AsyncConfig();

    private String version = "0.1";

    private EventBus2 eventBus;
    private TaskManager taskManager;

    private AsyncConfig() {
        eventBus = EventBus2.getInstance();
        taskManager = TaskManager.getInstance();
    }

    public static AsyncConfig getInstance() {
        return instance;
    }

    public void post(Event2 evt) {
        eventBus.post(evt);
    }

    public void subscribe(String addr, EventListener2 listener) {
        eventBus.subscribe(addr, listener);
    }

    public void unsubscribe(String addr, EventListener2 listener) {
        eventBus.unsubscribe(addr, listener);
    }
}
