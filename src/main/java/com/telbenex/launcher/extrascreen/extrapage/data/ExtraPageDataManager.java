package com.telbenex.launcher.extrascreen.extrapage.data;

import android.text.TextUtils;

import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.extrascreen.extrapage.bean.ExtraThemeBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The recommended themes of the card page's theme card, from the theme server (the preference
 * "theme_server"; GET Album/getThemeListForRecomm answers {"data":[{"id":..,"theme_id":..,
 * "name":..,"cover_url":..}]}). Each listener gets the next theme not handed out yet; when none
 * is left, or the list is expired, it is fetched again. Listeners are answered on the main thread.
 */
public class ExtraPageDataManager {

    public static final String KEY_THEME_SERVER = "theme_server";
    /** A fetched list is good for an hour. */
    private static final long EXPIRE_MILLIS = 60 * 60 * 1000L;

    private final LinkedList<ExtraThemeBean> themes = new LinkedList<ExtraThemeBean>();
    private final List<ExtraPageDataListener> waiting = new ArrayList<ExtraPageDataListener>();
    private boolean loading;
    private long loadedAt;

    public void addListener(ExtraPageDataListener listener) {
        if (listener == null) {
            return;
        }
        if (isDataExpired()) {
            themes.clear();
        }
        if (!themes.isEmpty()) {
            listener.onDataLoaded(themes.removeFirst());
            return;
        }
        waiting.add(listener);
        startLoading();
    }

    /** Fetches the list ahead (the card asks for it when it is made), unless good themes are at hand. */
    public void loadData() {
        if (themes.isEmpty() || isDataExpired()) {
            startLoading();
        }
    }

    /** Nothing was fetched yet, or the list is older than {@link #EXPIRE_MILLIS}: the card asks again. */
    public boolean isDataExpired() {
        return loadedAt == 0 || System.currentTimeMillis() - loadedAt > EXPIRE_MILLIS;
    }

    /** The card is gone: no one waits any more and the list is dropped. */
    public void destroy() {
        waiting.clear();
        themes.clear();
        loadedAt = 0;
    }

    private void startLoading() {
        if (loading) {
            return;
        }
        loading = true;
        ThreadUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                final List<ExtraThemeBean> loaded = fetch();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deliver(loaded);
                    }
                });
            }
        });
    }

    private void deliver(List<ExtraThemeBean> loaded) {
        loading = false;
        if (!loaded.isEmpty()) {
            themes.clear();
            themes.addAll(loaded);
            loadedAt = System.currentTimeMillis();
        }
        List<ExtraPageDataListener> listeners = new ArrayList<ExtraPageDataListener>(waiting);
        waiting.clear();
        for (ExtraPageDataListener listener : listeners) {
            if (themes.isEmpty()) {
                listener.onDataFailed();
            } else {
                listener.onDataLoaded(themes.removeFirst());
            }
        }
    }

    /** The server's list; empty when there is no server or it fails. */
    private static List<ExtraThemeBean> fetch() {
        List<ExtraThemeBean> result = new ArrayList<ExtraThemeBean>();
        String base = CommonPrefs.getInstance().getString(KEY_THEME_SERVER, null);
        if (TextUtils.isEmpty(base)) {
            return result;
        }
        try {
            URL url = new URL((base.endsWith("/") ? base : base + "/") + "Album/getThemeListForRecomm?pos=108&count=3");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return result;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                JSONArray data = new JSONObject(out.toString("UTF-8")).optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    ExtraThemeBean bean = new ExtraThemeBean();
                    bean.setId(item.optInt("id"));
                    bean.setThemeId(item.optInt("theme_id"));
                    bean.setName(item.optString("name"));
                    bean.setCoverUrl(item.optString("cover_url"));
                    result.add(bean);
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            result.clear();
        }
        return result;
    }
}
