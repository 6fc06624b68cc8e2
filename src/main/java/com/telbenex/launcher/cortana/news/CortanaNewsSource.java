package com.telbenex.launcher.cortana.news;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telbenex.launcher.cortana.impl.ui.CortanaResultActivity;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;

/**
 * Where the news list's items lead: a tapped article opens in Cortana's result page. It keeps the
 * screen as its error listener until released.
 */
public class CortanaNewsSource {

    /** Told when the news can't be had: code is the server's HTTP status, or -1. */
    public interface NewsErrorListener {
        void onNewsError(long code);
    }

    private NewsErrorListener listener;

    public void setListener(NewsErrorListener listener) {
        this.listener = listener;
    }

    /** Opens the article's page; an article without a link opens nothing. */
    void open(Context context, NewsLoader.NewsItem item) {
        if (item.article == null || TextUtils.isEmpty(item.article.getSourceUrl())) {
            return;
        }
        Intent intent = CortanaResultActivity.createIntent(context, item.article.getSourceUrl(),
                CortanaHelper.isAuthReady());
        context.startActivity(intent);
    }

    public void release() {
        listener = null;
    }
}
