/*
 * Feeds a list view with rows taken from an items list that setNews replaces. The footer and
 * articles use separate view types, so recycled views stay with their own kind. Article rows bind
 * title and source and report clicks, and reportVisibleItems reports shown articles by position.
 * release empties the list and drops the news source, after which clicks do nothing.
 */
package com.telbenex.launcher.cortana.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the Cortana news list: one per article (title and source), then the footer. A tapped
 * article opens through the news source.
 */
public class CortanaNewsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * setNews stores the caller's list itself, so later changes to that list show up once the
     * adapter is told to refresh.
     */
    private List<NewsLoader.NewsItem> items = new ArrayList<NewsLoader.NewsItem>();
    private CortanaNewsSource newsSource;

    public CortanaNewsAdapter(Context context) {
        this.context = context;
    }

    public void setNewsSource(CortanaNewsSource newsSource) {
        this.newsSource = newsSource;
    }

    public void setNews(List<NewsLoader.NewsItem> news) {
        items = news;
        notifyDataSetChanged();
    }

    public List<NewsLoader.NewsItem> getItems() {
        return items;
    }

    /** The articles among the given rows: the footer doesn't count. */
    public int countItems(List<NewsLoader.NewsItem> rows) {
        // Works on the list it is given, not on items.
        int count = 0;
        for (NewsLoader.NewsItem item : rows) {
            if (!(item instanceof NewsLoader.NewsFooterItem)) {
                count++;
            }
        }
        return count;
    }

    /** Ads among the rows: the list holds articles and the footer only. */
    public int getAdCount() {
        return 0;
    }

    /** Reports the articles shown at the list positions first to last, both included. */
    public void reportVisibleItems(int first, int last) {
        // The range is clamped to 0 and to the list's size, and each article is reported with its
        // list index; the footer is skipped.
        for (int i = Math.max(first, 0); i <= last && i < items.size(); i++) {
            if (!(items.get(i) instanceof NewsLoader.NewsFooterItem)) {
                UserBehaviorIpcManager.getInstance().report(false,
                        "launcher_cortana_negative_page_newslistitemshow", "position", "" + i);
            }
        }
    }

    public void release() {
        // A fresh empty list makes getCount return 0 at once.
        items = new ArrayList<NewsLoader.NewsItem>();
        newsSource = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NewsLoader.NewsItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types stop a footer view being handed back as convertView for an article, which
        // would fail to find the title view.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the footer and type 0 is an article, matching the two layouts inflated in
        // getView.
        return getItem(position) instanceof NewsLoader.NewsFooterItem ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NewsLoader.NewsItem item = getItem(position);
        if (item instanceof NewsLoader.NewsFooterItem) {
            // The footer shows no item data, so a recycled footer view is returned unchanged.
            return convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.cortana_news_footer, parent, false);
        }
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.cortana_news_item, parent, false);
        ((TextView) row.findViewById(R.id.tv_news_title)).setText(item.article.getTitle());
        ((TextView) row.findViewById(R.id.tv_news_source)).setText(item.article.getSource());
        // A new listener is set on every bind, so a recycled row opens the item it now shows and
        // reports that item's position.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After release the source is null, so a tap neither reports nor opens anything.
                if (newsSource != null) {
                    UserBehaviorIpcManager.getInstance().report(false,
                            "launcher_cortana_negative_page_newslistclick", "click", "1", "position", "" + position);
                    newsSource.open(context, item);
                }
            }
        });
        return row;
    }
}
