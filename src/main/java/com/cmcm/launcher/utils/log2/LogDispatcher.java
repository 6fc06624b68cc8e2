/*
 * Drains the shared LogQueue on a background thread and hands entries to a static list of
 * appenders, one writing rotating log files and one writing to logcat. The writer thread gathers
 * entries five at a time and then offers each to every appender whose level it meets. File
 * appenders open their stream in isReady and are closed after every entry, so file rotation is
 * rechecked for each line. init registers the appenders and starts the thread; stop flushes the
 * partial buffer, closes and clears the appenders and interrupts the thread.
 */
package com.cmcm.launcher.utils.log2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.launcher.utils.log.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LogDispatcher {

    private LogQueue queue;
    /**
     * Static, so it is shared by every dispatcher instance; all access synchronizes on this list.
     */
    private static ArrayList<LogAppender> appenders = new ArrayList<LogAppender>();

    private LogWriterThread writer = null;//负责从队列读取LogEntry，分发到不同的终端

    /**
     * Entries are written only in groups of five; fewer wait in buffer until more arrive or stop
     * flushes them.
     */
    private final int BUFFER_SIZE = 5;
    private final LogEntry[] buffer = new LogEntry[BUFFER_SIZE];
    private int bufferCount = 0;

    private static SimpleDateFormat dateFormat;

    static {
        try {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        } catch (Exception e) {
            e.printStackTrace();
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        } catch (Error e) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
    }

    public LogDispatcher(LogQueue queue) {
        this.queue = queue;
    }

    /**
     * Each call adds both appenders again, so calling it twice without stop leaves duplicates and
     * every line is written twice. A thread that has finished but was not cleared cannot be
     * restarted; the resulting IllegalThreadStateException is ignored.
     */
    public void init(LogConfig logHelper) {
        synchronized (LogDispatcher.appenders) {
            LogDispatcher.addAppender(LogAppender.LogFileAppender.getInstance(logHelper));
            LogDispatcher.addAppender(LogAppender.LogcatAppender.INSTANCE);

            if (writer == null) {
                writer = new LogWriterThread();
            }
            try {
                if (!writer.isAlive()) {
                    writer.start();
                }
            } catch (IllegalThreadStateException e1) {}
        }
    }

    /**
     * Writes out a partially filled buffer before closing appenders, so up to four pending entries
     * survive shutdown.
     */
    public void stop() {
        synchronized (LogDispatcher.appenders) {
            if (bufferCount > 0) {
                flushBuffer(buffer, bufferCount);
                bufferCount = 0;
            }
            for (LogAppender it : LogDispatcher.appenders) {
                it.close();
            }
            LogDispatcher.appenders.clear();

            if (writer != null) {
                // Interrupting unblocks the take in dequeue, and the resulting
                // InterruptedException ends the run loop.
                writer.interrupt();
                writer = null;
            }
        }
    }

    /**
     * Offers each entry in order to every appender; closing after each entry means a file appender
     * reopens in its next isReady and picks up the current rotation target.
     */
    private void flushBuffer(LogEntry[] message,int bufferSize){
        synchronized (LogDispatcher.appenders) {
            for (int i = 0; i < bufferSize; i++) {
                int level = message[i].level;
                String tag = message[i].tag;
                String msg = message[i].message;
                for (LogAppender it : LogDispatcher.appenders) {
                    // isReady may open the file stream; append writes nothing while the stream is
                    // null.
                    if (level >= it.getLevel() && it.isReady()) {
                        it.append(level, tag, msg);
                    }
                    // Runs even when the entry was skipped, so no stream stays open between
                    // entries.
                    it.close();
                }
            }
        }
    }

    /**
     * Blocks in dequeue, collects entries into buffer and flushes when all five slots are filled.
     * A null from a stopped queue is skipped and the loop tries again; any exception, including
     * interruption, ends the thread.
     */
    public class LogWriterThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                LogEntry log = null;
                while (true) {
                    log = queue.dequeue();
                    if (log == null) {
                        continue;
                    }
                    buffer[bufferCount++] = log;
                    if(bufferCount == BUFFER_SIZE){
                        flushBuffer(buffer, BUFFER_SIZE);
                        bufferCount = 0;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String formatTime(long time) {
        // A time of zero or less means now; writeLine always passes 0, so lines carry the time of
        // writing, not of logging.
        Date date = (time > 0) ? new Date(time) : new Date();
        return dateFormat.format(date);
    }

    private static boolean addAppender(LogAppender appender) {
        synchronized (LogDispatcher.appenders) {
            return LogDispatcher.appenders.add(appender);
        }
    }


    /**
     * Base for output targets: level is the minimum entry level accepted, isReady must succeed
     * before append, and close releases any resource.
     */
    public static abstract class LogAppender {
        private int level;

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return this.level;
        }

        public abstract void append(int level, String tag, String message);
        public abstract boolean isReady();
        public abstract void close();

        /**
         * Builds one line and writes it as UTF-8, swallowing every exception and error. For
         * example level 2000, tag "" and message "[net] ok" give the time, then " [INFO ] [net] ok
         * [  ] " and a carriage return. Any level other than 3000 or 2000 is labelled DEBUG.
         */
        protected static void writeLine(int level, String tag, String message,
                                        OutputStream os) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append(formatTime(0));
                sb.append(" [");
                if(level == 3000) {
                    sb.append("ERROR");
                }else if(level == 2000){
                    sb.append("INFO");
                }else{
                    sb.append("DEBUG");
                }
                sb.append(" ] ").append(message);
                sb.append(" [ ").append(tag).append(" ] ");
                sb.append("\r");
                os.write(sb.toString().getBytes(Charset.forName("UTF-8")));
                os.flush();
            } catch (Exception e) {
            } catch (Error e) {
            }
        }

        public static class LogcatAppender extends LogAppender {
            public static final LogcatAppender INSTANCE = new LogcatAppender();

            private LogcatAppender() {
                setLevel(2000);
            }

            @Override
            public void append(int level, String tag, String message) {
                if(level >= getLevel()){
                    StringBuilder sb = new StringBuilder();
                    sb.append(message);
                    sb.append(" [ ").append(tag).append(" ] ");
                    message = sb.toString();
                    // Level 3000 and up goes to the error log, 2000 and up to info, 1000 and up to
                    // debug; below 1000 nothing is logged.
                    if(level >= 3000){
                        Log.e("KLog.ERROR", message);
                    }else if(level >= 2000){
                        Log.i("KLog.INFO", message);
                    }else if(level >= 1000){
                        Log.d("KLog.DEBUG", message);
                    }
                }
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void close() {
            }
        }

        // 写入文件的Appender，文件超过大小后轮换
        public static abstract class FileAppender extends LogAppender {
            protected OutputStream stream = null;
            protected String path = null;
            protected final String prefix;

            /**
             * A null or empty prefix becomes "android_log", and an underscore is added, so files
             * are named like android_log_1.
             */
            private FileAppender(LogConfig logHelper) {
                setLevel(2000);
                String prefix = logHelper.getFilePrefix();
                if(prefix == null || prefix.length() == 0) {
                    prefix = "android_log";
                }
                this.prefix = prefix + "_";
            }
            public String getPath(){
                return path;
            }
            public void setPath(String path){
                this.path = path;
            }

            // 文件
            private File nextLogFile() {
                // Picks the file to append to among two rotating files of up to 512 KiB each,
                // creating the directory if needed; returns null when no path is set or the
                // directory cannot be made.
                String path = getPath();
                if (path == null) {
                    return null;
                }
                File dir = new File(getPath());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (!dir.exists()) {
                    return null;
                }
                File target = null;
                int maxCount = 2;
                int size = 512 * 1024;
                int index = 1;
                // The first file that is missing or under 512 KiB wins: with prefix_1 at 600 KiB
                // and prefix_2 at 100 KiB, prefix_2 is used.
                for (index = 1; index <= maxCount; index++) {
                    File file = new File(getPath(), prefix + index);
                    if (!file.exists() || (file.exists() && file.length() < size)) {
                        target = file;
                        break;
                    }
                }
                // Both files full: prefix_1 is deleted, prefix_2 renamed to prefix_1, and a fresh
                // prefix_2 becomes the target.
                if (index > maxCount) {
                    for (index = 1; index <= maxCount; index++) {
                        File file = new File(getPath(), prefix + index);
                        if (index == 1) {
                            file.delete();
                        } else {
                            file.renameTo(new File(getPath(), prefix
                                    + (index - 1)));
                        }
                    }
                    target = new File(getPath(), prefix + maxCount);
                }
                return target;
            }

            @Override
            public boolean isReady() {
                // Resolves the target file each time but opens a stream only if none is open; an
                // open stream keeps writing to its original file until close.
                try {
                    File file = nextLogFile();
                    if (file != null) {
                        if (stream == null) {
                            stream = new FileOutputStream(file, true);
                        }
                        return true;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void close() {
                if (stream != null) {
                    try {
                        stream.close();
                        stream = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void append(int level, String tag, String message) {
                try {
                    // A closed or never opened stream makes this a no-op, as does a level below
                    // the appender's threshold.
                    if (stream != null && level >= getLevel()) {
                        writeLine(level, tag, message, stream);
                        stream.flush();

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        public static class DebugFileAppender extends FileAppender {

            private static DebugFileAppender instance;

            /**
             * Created once from the first config passed; later configs are ignored.
             */
            public static synchronized DebugFileAppender getInstance(LogConfig logHelper){
                if (instance == null) {
                    instance = new DebugFileAppender(logHelper);
                }
                return instance;
            }

            private DebugFileAppender(LogConfig logHelper) {
                super(logHelper);

            }

            /**
             * Recomputes on every call and overwrites path, so a value passed to setPath has no
             * effect; the directory is the log dir plus /debug, falling back to the app's files
             * directory when that path is empty.
             */
            @Override
            public String getPath(){
                String logPath = null;
                File dir = new File(FileUtils.getLogDir());
                if (dir != null){
                    logPath = dir.getAbsolutePath();
                }
                if (TextUtils.isEmpty(logPath)) {
                    logPath = "/data/data/" + FileUtils.PACKAGE_NAME + "/files";
                }
                path = logPath + "/debug";
                return path;
            }
        }

        public static class LogFileAppender extends FileAppender {

            // implements single instance inspired by Singleton Pattern
            private static LogFileAppender instance;
            private Context context = null;
            private LogFileAppender(LogConfig logHelper) {
                super(logHelper);
                context = logHelper.getContext();
            }

            /**
             * Like the debug appender, built once from the first config.
             */
            public static synchronized LogFileAppender getInstance(LogConfig logHelper){
                if (instance == null) {
                    instance = new LogFileAppender(logHelper);
                }
                return instance;
            }

            /**
             * Computed only while path is null, so the logs path set by LogCore.init takes
             * precedence; otherwise the log dir plus /logs, with the same files-directory
             * fallback.
             */
            @Override
            @SuppressLint("SdCardPath")
            public String getPath(){
                if(path == null) {
                    String logPath = null;
                    File dir = new File(FileUtils.getLogDir());
                    if (dir != null){
                        logPath = dir.getAbsolutePath();
                    }
                    if (TextUtils.isEmpty(logPath)) {
                        logPath = "/data/data/" + FileUtils.PACKAGE_NAME + "/files";
                    }
                    path = logPath + "/logs";
                }
                return path;
            }

        }


    }

}
