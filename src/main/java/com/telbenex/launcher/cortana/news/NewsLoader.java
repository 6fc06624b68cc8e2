package com.telbenex.launcher.cortana.news;

import android.text.TextUtils;

import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.newssdk.entity.Article;
import com.cmcm.newssdk.entity.ArticleResponseData;
import com.cmcm.newssdk.entity.parser.ArticleResponseParser;
import com.cmcm.newssdk.util.PreferenceHelper;
import com.telbenex.launcher.LauncherApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the Cortana news list from the news server whose address is the setting KEY_SERVER in the
 * news SDK's preferences; the reply is read by the news SDK's ArticleResponseParser. The list or
 * the error comes back on the UI thread, unless the loader was cancelled.
 */
public class NewsLoader {

    /** The news server's address, e.g. "http://host/news"; the loader asks it for "?count=N". */
    public static final String KEY_SERVER = "cortana_news_server";

    private volatile boolean cancelled;

    /** A failed load is reported as an error code: the server's HTTP status, or -1. */
    public interface NewsLoadListener extends CortanaNewsSource.NewsErrorListener {
        void onNewsLoaded(List<NewsItem> news);
    }

    /** One row of the list: a news article. */
    public static class NewsItem {
        public final Article article;

        public NewsItem(Article article) {
            this.article = article;
        }
    }

    /** The row that closes the list. */
    public static class NewsFooterItem extends NewsItem {
        public NewsFooterItem() {
            super(null);
        }
    }

    public void load(final int count, final NewsLoadListener listener) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                final List<NewsItem> news = new ArrayList<NewsItem>();
                long code;
                try {
                    code = fetch(count, news);
                } catch (IOException e) {
                    code = -1;
                }
                final long error = code;
                ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            return;
                        }
                        if (error == 0) {
                            listener.onNewsLoaded(news);
                        } else {
                            listener.onNewsError(error);
                        }
                    }
                });
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }

    /** Adds up to count items to news; returns 0, or the error code. */
    private static long fetch(int count, List<NewsItem> news) throws IOException {
        String server = LauncherApplication.getAppContext()
                .getSharedPreferences(PreferenceHelper.PREFS_NAME, 0).getString(KEY_SERVER, null);
        if (TextUtils.isEmpty(server)) {
            return -1;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "?count=" + count).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                return status;
            }
            ArticleResponseData reply = ArticleResponseParser.parseResponse(read(connection.getInputStream()));
            if (reply == null || reply.getArticles() == null) {
                return -1;
            }
            for (Article article : reply.getArticles()) {
                if (news.size() < count) {
                    news.add(new NewsItem(article));
                }
            }
            return 0;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
