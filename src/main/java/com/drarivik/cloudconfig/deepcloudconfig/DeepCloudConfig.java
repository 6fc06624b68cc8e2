/*
 * Holds the cloud config as one JSON object shared by the whole process. init loads the copy kept
 * in the app's files folder. refresh fetches a new copy over HTTP, with query parameters from
 * CloudConfigHelper and CloudConfigLoader. Both hand the text to apply, which swaps in the whole
 * document, and get walks function id, section and key. init and refresh do nothing until
 * CloudConfigHelper.init has set a context, and refresh also needs a server address in the
 * preferences.
 */
package com.drarivik.cloudconfig.deepcloudconfig;

import android.content.Context;
import android.text.TextUtils;

import com.drarivik.cloudconfig.helper.CloudConfigHelper;
import com.drarivik.cloudconfig.loader.CloudConfigLoader;
import com.drarivik.cloudconfig.loader.CloudConfigParams;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The cloud config document: per function id, sections of key/value settings
 * ({"6": {"booster_interstitial": {"switch": true}}}). It is fetched from the config server
 * (setting "server" of preferences "cloud_config"; none set means no fetch) with the app's
 * parameters, kept in a file, and read back at start.
 */
public class DeepCloudConfig {

    public static final String PREFS = "cloud_config";
    public static final String KEY_SERVER = "server";
    private static final String FILE = "cloud_config.json";

    private static final DeepCloudConfig INSTANCE = new DeepCloudConfig();

    /**
     * The document is replaced as a whole, never changed in place, and the field is volatile, so a
     * reader on another thread sees either the old document or the new one. It starts empty, so
     * every get returns null until something is applied.
     */
    private volatile JSONObject document = new JSONObject();

    public static DeepCloudConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the kept copy.
     */
    public void init() {
        Context context = CloudConfigHelper.getContext();
        if (context == null) {
            return;
        }
        // A missing or unreadable file reads as null and leaves the current document in place.
        String kept = read(new File(context.getFilesDir(), FILE));
        if (kept != null) {
            apply(kept);
        }
    }

    /**
     * Fetches the document; a good reply replaces and is kept.
     */
    public boolean refresh() {
        Context context = CloudConfigHelper.getContext();
        if (context == null) {
            return false;
        }
        String server = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SERVER, "");
        if (TextUtils.isEmpty(server)) {
            return false;
        }
        // The query is joined with "&" when the address already has a query and with "?"
        // otherwise, so an address ending in "?v=2" becomes "?v=2&channel=...".
        String body = fetch(server + (server.contains("?") ? "&" : "?") + query());
        // A reply that is not a JSON object leaves both the current document and the kept file
        // unchanged.
        if (body == null || !apply(body)) {
            return false;
        }
        // The body is written only after apply accepted it, so the kept file holds text that
        // parsed as a JSON object.
        write(new File(context.getFilesDir(), FILE), body);
        return true;
    }

    /**
     * Replaces the document with the given JSON text; false when it is not a JSON object.
     */
    public boolean apply(String json) {
        try {
            // The field is assigned only when parsing succeeds, so a failure keeps the previous
            // document.
            document = new JSONObject(json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The value of a key, or null when the function, section or key is missing.
     */
    public Object get(int functionId, String section, String key) {
        // Function ids are looked up as text keys: with the document in the class comment, get(6,
        // "booster_interstitial", "switch") returns true.
        JSONObject function = document.optJSONObject(String.valueOf(functionId));
        JSONObject values = function == null ? null : function.optJSONObject(section);
        return values == null ? null : values.opt(key);
    }

    private static String query() {
        CloudConfigParams params = CloudConfigLoader.getParams();
        // Channel and product are always sent; package, version, channel key and channel id are
        // added only once CloudConfigLoader.load has supplied parameters.
        StringBuilder sb = new StringBuilder("channel=").append(encode(CloudConfigHelper.getChannel()))
                .append("&product=").append(encode(CloudConfigHelper.getProduct()));
        if (params != null) {
            sb.append("&pkg=").append(encode(params.getPackageName()))
                    .append("&ver=").append(encode(params.getVersionName()))
                    .append("&chkey=").append(encode(params.getChannelKey()))
                    .append("&chid=").append(encode(params.getChannelId()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // Null is sent as an empty value rather than as the text "null".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each give up after 15 seconds; any failure, or a status other than
            // 200, yields null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            return readAll(conn.getInputStream());
        } catch (Exception e) {
            return null;
        } finally {
            // Disconnecting in finally releases the connection on every path.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(File file) {
        try {
            return file.isFile() ? readAll(new FileInputStream(file)) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static void write(File file, String body) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(body.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // the document stays in memory for this run
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            // The stream is closed even when reading fails; the bytes are decoded as UTF-8.
            in.close();
        }
    }
}
