/*
 * Wraps each message in a LogEntry at the fixed level 2000 and puts it on the shared LogQueue;
 * flush and close are called by LogCore but do nothing.
 */
package com.cmcm.launcher.utils.log2;

/**
 * Desc: 负责入队的工作
 */
public class LogSender {

    private LogQueue queue;

    public LogSender(LogQueue queue) {
        this.queue = queue;
    }

    public void log(String tag, String msg) throws InterruptedException {
        int level = 2000;//固定为info
        enqueue(level, tag, msg);
    }

    private void enqueue(int level, String tag, String message) throws InterruptedException {
        if (queue == null) {
            return;
        }
        LogEntry logEntry = new LogEntry(level, tag, message);

        queue.enqueue(logEntry);
    }

    public void flush() {
    }

    public void close() {
    }
}
