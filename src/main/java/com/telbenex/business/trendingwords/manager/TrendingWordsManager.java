package com.telbenex.business.trendingwords.manager;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.telbenex.business.trendingwords.util.AppContextHolder;

/**
 * Set-up of the trending-words library: the host's context, channel and source, and the host
 * services it runs on (request queue, worker thread, current search engine).
 */
public class TrendingWordsManager {

    public interface Callback {
        RequestQueue getRequestQueue();

        void postTask(Runnable runnable);

        int getEngineType();
    }

    private static final TrendingWordsManager INSTANCE = new TrendingWordsManager();

    /** Preferences file and key of the trending server's address. */
    public static final String PREFS = "trending_words";
    public static final String KEY_SERVER = "server";
    private static final String DEFAULT_SERVER = "https://trending.example/";

    private String channel = "";
    private String source = "";
    private Callback callback;

    public static TrendingWordsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        AppContextHolder.getInstance().setContext(context);
    }

    public void setChannel(String channel) {
        this.channel = channel == null ? "" : channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setSource(String source) {
        this.source = source == null ? "" : source;
    }

    public String getSource() {
        return source;
    }

    /**
     * The trending server, ending with "/": the setting "server" of preferences "trending_words".
     */
    public String getServerUrl() {
        android.content.Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return DEFAULT_SERVER;
        }
        String url = context.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE)
                .getString(KEY_SERVER, DEFAULT_SERVER);
        return url.endsWith("/") ? url : url + "/";
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }
}
