/*
 * Holds one static logging pipeline: messages are formatted, queued by the sender and written out
 * by the dispatcher's writer thread. init sets the appender paths, starts the queue and then the
 * dispatcher; release undoes this in reverse, and a failed send triggers a full restart with the
 * same config.
 */
package com.cmcm.launcher.utils.log2;

/**
* Desc: Log的核心
*/
public abstract class LogCore {

    private static boolean enabled;
    private static LogConfig config;
    private static String[] tags;

    private static LogQueue queue = new LogQueue();
    private static LogSender sender = new LogSender(queue);
    private static LogDispatcher dispatcher = new LogDispatcher(queue);

    /**
     * Returns early on a null config; with a null context it stores the config and tags but stops
     * before starting the queue, so log calls are dropped if the queue was never started.
     */
    public static void init(LogConfig logHelper) {
        if (logHelper == null){
            return;
        }
        synchronized (LogFacade.class) {
            config = logHelper;
            String[] configTags = config.getTags();
            if (configTags != null) {
                tags = configTags;
            }
            if (config.getContext() == null) {
                enabled = false;
                System.out.println(" Oops mLogHelper.getContext() is null  return !! ");
                return;
            }

            LogDispatcher.LogAppender.LogFileAppender.getInstance(logHelper).setPath(config.getLogsPath());
            LogDispatcher.LogAppender.DebugFileAppender.getInstance(logHelper).setPath(config.getDebugPath());

            enabled = true;

            // The queue is started before the dispatcher so the writer thread's first dequeue
            // finds a live queue rather than null.
            queue.start();
            sender.flush();
            dispatcher.init(logHelper);
        }
    }

    /**
     * Closes the sender, flushes and stops the dispatcher, then discards any entries still waiting
     * in the queue.
     */
    public static void release() {
        synchronized (LogFacade.class) {
            sender.close();
            dispatcher.stop();
            queue.stop();

            enabled = false;
            config = null;
            tags = null;
        }
    }

    private static void restart() {
        // Saved first because release clears config.
        LogConfig tmpConfig = config;
        if (null == tmpConfig) {
            return;
        }
        release();
        init(tmpConfig);
    }

    public static void log(String tag, String msg) {
        // The empty string fills LogSender's tag slot; the real tag travels inside the formatted
        // message.
        safeLog("", formatMessage(tag, msg));
    }

    private static void safeLog(String level, String message) {
        try {
            sender.log(level, message);
        } catch (Exception e) {
            e.printStackTrace();
            // Any send failure, such as an interrupted put, tears down and rebuilds the pipeline.
            restart();
        }
    }

    /**
     * Example: tag null and message "hi" give "[default] hi"; a null message leaves just "[tag] ".
     */
    private static String formatMessage(String tag, String message) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (tag == null) {
            sb.append("default");
        } else {
            sb.append(tag);
        }
        sb.append("] ");
        if (message != null) {
            sb.append(message);
        }
        return sb.toString();
    }
}
