/*
 * Holds the application context set by init and uses it for the saved file's folder. init reloads
 * that file on a worker thread, and load asks the server for today's list, parses it, then
 * overwrites the file. parseHoroscopes builds a fresh map off the main thread and swaps
 * ConstellationData.beans and beansDate on the main thread. requestCompat shares only the HTTP
 * helper get, which both requests use.
 */
package com.telbenex.launcher.insertpage.model;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.launcher.utils.ThreadUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.google.gson.Gson;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The horoscope server's data: today's horoscope of every sign (into ConstellationData.beans, kept
 * in a file for the day) and the compatibility of two signs. The server's base URL is the
 * preference "horoscope_server".
 */
public class CompatRepository {

    private static final String TAG = "CompatRepository";
    public static final String KEY_HOROSCOPE_SERVER = "horoscope_server";
    /**
     * Kept in the app's private files folder and overwritten by each load that parses at least one
     * sign.
     */
    private static final String FILE = "horoscope.json";

    /** Error codes of LoadCallback.onFailure. */
    public static final int ERROR_NETWORK = 1;
    /**
     * LoadCallback.onFailure gets ERROR_NETWORK when no answer came (no server set, a failed
     * connection, a non-200 status). It gets ERROR_DATA when an answer came but held no usable
     * sign or could not be parsed.
     */
    public static final int ERROR_DATA = 2;

    public interface LoadCallback {
        void onSuccess();

        void onFailure(int errorCode);
    }

    public interface CompatCallback {
        /**
         * Gets the server's whole answer as read, and is not checked against any shape.
         */
        void onSuccess(JSONObject response);

        /**
         * Gets the exception's message as text, which is "null" when the exception had none.
         */
        void onError(String error);
    }

    private static Context appContext;

    /** At start: keeps the context and takes today's horoscopes from the file, if it has them. */
    public static void init(Context context) {
        // Keeping the application context stops this static field from holding an activity; the
        // caller's context is used only if it has no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ThreadUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // read closes the file stream itself. A missing file is a
                    // FileNotFoundException, an IOException, so a first run only logs. A file of
                    // another day returns false quietly, and the beans stay as they were.
                    parseHoroscopes(read(new FileInputStream(new File(appContext.getFilesDir(), FILE))), false);
                } catch (IOException | JSONException e) {
                    Logger2.info(TAG, "no saved horoscopes: " + e);
                }
            }
        });
    }

    /** Fetches today's horoscopes; the callback runs on the main thread. */
    public static void load(final Context context, final LoadCallback callback) {
        // Lets load run before init; init then also queues a read of the saved file.
        if (appContext == null) {
            init(context);
        }
        // Taken on the calling thread when the request is made, e.g. 20240105, so the path reads
        // "horoscope?date=20240105".
        final long today = ConstellationData.toDisplayDate(System.currentTimeMillis());
        ThreadUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                int error = 0;
                try {
                    String body = get("horoscope?date=" + today);
                    if (parseHoroscopes(body, true)) {
                        // Only an answer with at least one sign replaces the saved file, so a bad
                        // answer keeps yesterday's or today's earlier copy.
                        OutputStream out = new FileOutputStream(new File(appContext.getFilesDir(), FILE));
                        try {
                            out.write(body.getBytes("UTF-8"));
                        } finally {
                            out.close();
                        }
                    } else {
                        error = ERROR_DATA;
                    }
                } catch (IOException e) {
                    error = ERROR_NETWORK;
                } catch (JSONException | RuntimeException e) {
                    // RuntimeException also catches Gson's parse errors, so a malformed sign
                    // counts as bad data instead of crashing the worker.
                    error = ERROR_DATA;
                }
                final int result = error;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed; the fetch and the file write still happen.
                        if (callback == null) {
                            return;
                        }
                        // 0 is the only success value, which is why the error codes start at 1.
                        if (result == 0) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(result);
                        }
                    }
                });
            }
        });
    }

    /** Asks how well two signs (lowercase names) match; the callback runs on the main thread. */
    public static void requestCompat(Context context, final String first, final String second,
            final CompatCallback callback) {
        ThreadUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                String error = null;
                try {
                    // Each name is URL-encoded before it goes into the path, e.g. "aries" and
                    // "leo" give "compat/aries/leo".
                    response = new JSONObject(get("compat/" + URLEncoder.encode(first, "UTF-8") + "/"
                            + URLEncoder.encode(second, "UTF-8")));
                } catch (IOException | JSONException e) {
                    error = String.valueOf(e.getMessage());
                }
                final JSONObject answer = response;
                final String failure = error;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (answer != null) {
                            callback.onSuccess(answer);
                        } else {
                            callback.onError(failure);
                        }
                    }
                });
            }
        });
    }

    /**
     * {"date":yyyyMMdd,"data":[one ConstellationConfigBean a sign]}; the saved file counts only for
     * the day it is of (the server is asked for today's). Returns whether any were read; beans take
     * them on the main thread.
     */
    private static boolean parseHoroscopes(String body, boolean fromServer) throws JSONException {
        JSONObject json = new JSONObject(body);
        // With no "date" the value is 0, which never equals today, so such a saved file is
        // ignored.
        long date = json.optLong("date", 0);
        final long today = ConstellationData.toDisplayDate(System.currentTimeMillis());
        // Server answers are taken whatever date they carry, because load asked for today's.
        if (!fromServer && date != today) {
            return false;
        }
        JSONArray data = json.getJSONArray("data");
        Gson gson = new Gson();
        final Map<String, ConstellationConfigBean> parsed = new HashMap<String, ConstellationConfigBean>();
        for (int i = 0; i < data.length(); i++) {
            // Each element goes back to text for Gson, which fills a ConstellationConfigBean by
            // its field names.
            ConstellationConfigBean bean = gson.fromJson(data.getJSONObject(i).toString(), ConstellationConfigBean.class);
            if (bean != null && !TextUtils.isEmpty(bean.getConstellationName())) {
                // Keys are trimmed and lowercased so they match the lowercase names in
                // ConstellationData.names; a later duplicate sign replaces an earlier one.
                parsed.put(bean.getConstellationName().trim().toLowerCase(), bean);
            }
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty list still clears the beans. The method then returns false, so load
                // reports ERROR_DATA and does not write the file.
                ConstellationData.beans.clear();
                ConstellationData.beans.putAll(parsed);
                // This is the date ConstellationRequestPolicy.shouldRequest compares with today to
                // decide whether to fetch again.
                ConstellationData.beansDate = today;
            }
        });
        return !parsed.isEmpty();
    }

    private static String get(String path) throws IOException {
        String base = CommonPrefs.getInstance().getString(KEY_HOROSCOPE_SERVER, null);
        if (TextUtils.isEmpty(base)) {
            // Thrown as an IOException, so load reports ERROR_NETWORK and requestCompat's onError
            // gets this message.
            throw new IOException("no horoscope server set");
        }
        // Exactly one slash joins the base and the path, whether or not the stored base already
        // ends with one.
        HttpURLConnection connection = (HttpURLConnection) new URL(base.endsWith("/") ? base + path : base + "/" + path)
                .openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status but 200 becomes an IOException, so an error page is never parsed as data.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            return read(connection.getInputStream());
        } finally {
            // Runs after the body has been read, or after the status check has thrown.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Bytes are collected first and decoded once at the end, so a UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closes the stream it was given, so callers open a stream and pass it in without
            // closing it.
            in.close();
        }
    }
}
