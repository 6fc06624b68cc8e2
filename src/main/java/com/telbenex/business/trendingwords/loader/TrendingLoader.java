package com.telbenex.business.trendingwords.loader;

import android.content.Context;

import com.telbenex.business.trendingwords.manager.TrendingWordsManager;
import com.telbenex.business.trendingwords.model.TrendingCardItem;
import com.telbenex.business.trendingwords.model.TrendingWordGroup;
import com.telbenex.business.trendingwords.request.TrendingRequestParams;
import com.telbenex.business.trendingwords.util.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads trending words and cards from the trending server
 * (GET server + "word?engine=..&words=..&cards=..&channel=..&source=..", reply
 * {"code":0,"data":[{"q","url","hot",..}],"cards":[..]}). A good reply is kept in a file; when
 * the server cannot be reached the kept reply is served instead (loadOnline false).
 */
public class TrendingLoader {

    public interface LoadListener {
        void onLoaded(boolean loadOnline, boolean notifyUpdate, long lastWordTimeStamp,
                      long cardLastSuccessfulLoadedTimeStamp, List<TrendingWordGroup> trendingWord,
                      List<TrendingCardItem> trendingCard);
    }

    private static final TrendingLoader INSTANCE = new TrendingLoader();
    private static final String CACHE_FILE = "trending_words_cache.json";

    public static TrendingLoader getInstance() {
        return INSTANCE;
    }

    public void load(final TrendingRequestParams params, final LoadListener listener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                loadNow(params, listener);
            }
        };
        TrendingWordsManager.Callback callback = TrendingWordsManager.getInstance().getCallback();
        if (callback != null) {
            callback.postTask(task);
        } else {
            new Thread(task, "trending-loader").start();
        }
    }

    void loadNow(TrendingRequestParams params, LoadListener listener) {
        TrendingWordsManager manager = TrendingWordsManager.getInstance();
        String url = manager.getServerUrl() + "word?engine=" + params.getEngineType()
                + "&words=" + params.getWordCount() + "&cards=" + params.getCardCount()
                + "&channel=" + manager.getChannel() + "&source=" + manager.getSource();
        File cache = cacheFile();
        String body = fetch(url);
        boolean online = body != null && parseCode(body) == 0;
        if (online) {
            write(cache, body);
        } else {
            body = read(cache);
        }
        List<TrendingWordGroup> words = new ArrayList<TrendingWordGroup>();
        List<TrendingCardItem> cards = new ArrayList<TrendingCardItem>();
        long timestamp = 0;
        if (body != null) {
            try {
                JSONObject json = new JSONObject(body);
                JSONArray data = json.optJSONArray("data");
                for (int i = 0; data != null && i < data.length() && i < params.getWordCount(); i++) {
                    words.add(TrendingWordGroup.fromJson(data.getJSONObject(i)));
                }
                JSONArray cardArray = json.optJSONArray("cards");
                for (int i = 0; cardArray != null && i < cardArray.length() && i < params.getCardCount(); i++) {
                    cards.add(TrendingCardItem.fromJson(cardArray.getJSONObject(i)));
                }
                timestamp = online ? System.currentTimeMillis() : (cache != null ? cache.lastModified() : 0);
            } catch (Exception e) {
                words.clear();
                cards.clear();
            }
        }
        if (listener != null) {
            listener.onLoaded(online, online, timestamp, timestamp, words, cards);
        }
    }

    private static int parseCode(String body) {
        try {
            return new JSONObject(body).optInt("code", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    private static File cacheFile() {
        Context context = AppContextHolder.getInstance().getContext();
        return context == null ? null : new File(context.getFilesDir(), CACHE_FILE);
    }

    private static String fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            return readAll(conn.getInputStream());
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return readAll(new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }

    private static void write(File file, String body) {
        if (file == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(body.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            // the reply is still served; only the offline copy is missing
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
            in.close();
        }
    }
}
