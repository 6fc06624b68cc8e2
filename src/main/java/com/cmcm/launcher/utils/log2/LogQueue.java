/*
 * Bounded, fair blocking queue of 200 entries between LogSender and the dispatcher's writer
 * thread, live only between start and stop.
 */
package com.cmcm.launcher.utils.log2;

import com.alterel.configmanager.statistic.LogHelper;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Desc: Android中的阻塞队列实现
 */
public class LogQueue {

    private volatile ArrayBlockingQueue<LogEntry> queue;

    /**
     * Drops the entry when not started; otherwise blocks while 200 entries wait, then calls
     * LogHelper.put.
     */
    public void enqueue(LogEntry log) throws InterruptedException {
        ArrayBlockingQueue<LogEntry> q = queue;
        if (q == null) {
            return;
        }
        q.put(log);
        LogHelper.put();
    }

    public LogEntry dequeue() throws InterruptedException {
        // Reads the volatile field once, so a concurrent stop cannot null it midway; returns null
        // only when stopped.
        ArrayBlockingQueue<LogEntry> q = queue;
        if (q == null) {
            return null;
        }
        return q.take();
    }

    public void start(){
        queue = new ArrayBlockingQueue<LogEntry>(200, true);
    }

    public void stop() {
        if (queue == null) {
            return;
        }
        queue.clear();
        queue = null;
    }
}
