/*
 * Collects report lines in one shared in-memory list and posts them on a single background thread.
 * report and reportNow build each line through enqueue, which puts the table, common params,
 * session id and process suffix in front of the data. report flushes once the queue reaches the
 * configured batch size, while reportNow always flushes. flush posts a snapshot of the queue and
 * removes those lines only after a 2xx reply, so any failure keeps them for the next flush.
 */
package com.telbenex.infoc;

import android.text.TextUtils;

import com.telbenex.infoc.base.InfocConfig;
import com.telbenex.infoc.session.SessionHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues report lines ("table" plus "k=v&..." data) and posts them, one per line, to the report
 * address of com.telbenex.infoc.env.InfocConfig. Queued reports go in batches; reportNow sends at
 * once. Lines made while the user disallows reports are dropped; lines stay queued while no
 * address is set or the post fails.
 */
public class InfocReporter {

    private static volatile InfocReporter instance;

    private final List<String> queue = new ArrayList<String>();
    /**
     * The single thread runs queued flushes one after another, so async flushes never overlap each
     * other.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private String processSuffix = "";

    public static InfocReporter getInstance() {
        if (instance == null) {
            synchronized (InfocReporter.class) {
                if (instance == null) {
                    instance = new InfocReporter();
                }
            }
        }
        return instance;
    }

    public void setProcessSuffix(String suffix) {
        processSuffix = suffix;
    }

    public void report(String table, String data) {
        int size = enqueue(table, data);
        com.telbenex.infoc.env.InfocConfig config = com.telbenex.infoc.env.InfocConfig.getImpl();
        // With the default batch size of 20, the 20th queued line triggers a flush. A sampled-out
        // line returns size 0 and never triggers one, and without an impl config report only
        // queues.
        if (config != null && size >= config.getBatchSize()) {
            flushAsync();
        }
    }

    public void reportNow(String table, String data) {
        enqueue(table, data);
        flushAsync();
    }

    /**
     * Reports key, value, key, value... pairs; a trailing odd key is dropped.
     */
    public void reportData(boolean now, String table, String... keyValues) {
        StringBuilder sb = new StringBuilder();
        // The condition i + 1 < length takes only full pairs: with ("a", "1", "b") the data is
        // a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys are appended raw; only values go through encodeValue.
            sb.append(keyValues[i]).append('=').append(encodeValue(keyValues[i + 1]));
        }
        if (now) {
            reportNow(table, sb.toString());
        } else {
            report(table, sb.toString());
        }
    }

    /**
     * Escapes only the field and line separators, so a value cannot split its field or its line;
     * every other character is sent as it is.
     */
    public static String encodeValue(String value) {
        // String.valueOf turns a null value into the text "null".
        return String.valueOf(value).replace("&", "%26").replace("=", "%3D")
                .replace("\r", "%0D").replace("\n", "%0A");
    }

    private int enqueue(String table, String data) {
        InfocConfig env = com.telbenex.infoc.env.InfocConfig.getEnvironment();
        // With no environment installed, lines are queued without a sampling check.
        if (env != null && !env.isSampled()) {
            return 0;
        }
        // A line reads table=t&<common>&session=<id>&proc=<suffix>&<data>, with the common, proc
        // and data parts left out when they are empty.
        StringBuilder line = new StringBuilder("table=").append(table);
        String common = InfocParams.get();
        if (!TextUtils.isEmpty(common)) {
            line.append('&').append(common);
        }
        line.append("&session=").append(SessionHelper.getSessionId());
        if (!TextUtils.isEmpty(processSuffix)) {
            line.append("&proc=").append(processSuffix);
        }
        if (!TextUtils.isEmpty(data)) {
            line.append('&').append(data);
        }
        synchronized (queue) {
            queue.add(line.toString());
            return queue.size();
        }
    }

    public List<String> getPending() {
        synchronized (queue) {
            // Returning a copy lets flush post outside the lock while report keeps adding.
            return new ArrayList<String>(queue);
        }
    }

    private void flushAsync() {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        });
    }

    /**
     * Posts every queued line. Returns true when the server took them.
     */
    public boolean flush() {
        InfocConfig env = com.telbenex.infoc.env.InfocConfig.getEnvironment();
        if (env != null && (!env.isSampled() || !env.checkNetworkPolicy(true))) {
            return false;
        }
        com.telbenex.infoc.env.InfocConfig config = com.telbenex.infoc.env.InfocConfig.getImpl();
        String url = config == null ? null : config.getReportUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        List<String> lines = getPending();
        if (lines.isEmpty()) {
            // An empty queue counts as delivered.
            return true;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // Lines are joined by newlines, one report per line, which is why encodeValue escapes
            // CR and LF inside values.
            out.write(TextUtils.join("\n", lines).getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() / 100 != 2) {
                return false;
            }
            synchronized (queue) {
                // Only the posted prefix is removed; lines enqueued during the post sit after it
                // and stay for the next flush.
                queue.subList(0, Math.min(lines.size(), queue.size())).clear();
            }
            if (env != null) {
                env.setLastReportTime(System.currentTimeMillis());
            }
            return true;
        } catch (Exception e) {
            // Any failure, including a malformed URL, returns false and leaves the queue
            // untouched.
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
