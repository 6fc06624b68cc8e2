/*
 * Shows the installed apps that match the current search keyword as one horizontally scrolling row
 * of a grid. notifyKeywordChanged bumps a request counter and asks SearchManager for results; the
 * callback moves to the UI thread and passes them to showResults only if no newer request has
 * started since. showResults fills the adapter and sizes the grid to exactly one row, each column
 * a fixed fraction of the shorter screen side. The nested adapter binds icon, label and theme
 * background for each app and logs clicks when the SDK is enabled.
 */
package com.telbenex.business.sdk.search.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.R;
import com.telbenex.business.sdk.search.SearchTheme;
import com.telbenex.business.sdk.search.model.SearchLoader;
import com.telbenex.business.sdk.search.model.SearchManager;
import com.telbenex.business.sdk.search.model.SearchSuggestion;
import com.telbenex.business.sdk.ui.IconLoader;
import com.telbenex.business.sdk.utils.KSystemUtils;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.business.sdk.utils.ViewBackgroundUtils;
import com.telbenex.business.sdk.wrapper.SdkHolder;
import com.telbenex.business.sdk.wrapper.SdkLogger;

import java.util.List;

/**
 * 本地应用结果显示
 */
public class SearchLocalAppResultView extends BaseSearchView {

    /**
     * The last keyword handled; notifyKeywordChanged compares against it to skip repeats, and
     * click logging reports it as the typed text.
     */
    private String keyword = null;
    /**
     * Counter of load requests; each callback keeps the value current when its load started and
     * compares it with this field, so answers from older loads are dropped.
     */
    private long requestId = 0;

    private RecommendGridViewAdapter gridAdapter = null;
    private RecommendGridView gridView = null;

    public SearchLocalAppResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 一屏显示 4.5 个应用
    private final float densityRatio = 4.5f;

    private HorizontalScrollView scrollView = null;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gridView = (RecommendGridView) findViewById(R.id.local_app_grid);
        gridAdapter = new RecommendGridViewAdapter();
        gridView.setAdapter(gridAdapter);

        scrollView = (HorizontalScrollView) findViewById(R.id.search_local_app_scroll);
        initItemWidth();
    }

    /**
     * The whole view stays hidden unless SearchViewConfig reports the "app" view as ready.
     */
    private boolean getEnable() {
        return SearchViewConfig.getInstance().isViewReady("app");
    }

    // item 的宽度，对应手机的分辨率。
    private int itemWidth = 0;

    /**
     * Uses the shorter screen side so the item width is the same in portrait and landscape.
     * Example: on a 1080 by 1920 screen, 1080 / 4.5 gives 240 px per item.
     */
    private void initItemWidth() {
        int width;
        if(KSystemUtils.getScreenWidth() > KSystemUtils.getScreenHeight()){
            width = KSystemUtils.getScreenHeight();
        }else{
            width = KSystemUtils.getScreenWidth();
        }

        itemWidth = (int) ((width - 0) / densityRatio);
    }

    @Override
    public void notifyViewSelected(boolean self,boolean reset) {
        if (!getEnable()) {
            setVisibility(View.GONE);
            return;
        }

        if (isUpdateBlocked()) {
            return;
        }

        if (!self) {
            resetKeyword();
            setVisibility(View.GONE);
        } else {
            setVisibility(View.GONE);
        }
    }

    private void resetKeyword() {
        // Raising the counter makes any load still in flight stale, so its results are not shown
        // after the reset.
        requestId++;
        gridAdapter.setItems(null);
        keyword = "";
    }

    @Override
    public void notifyKeywordChanged(String word) {
        if (!getEnable()) {
            setVisibility(View.GONE);
            return;
        }

        // 和老的关键词相同，则不要重新显示
        if (keyword != null && keyword.equals(word)) {
            return;
        }

        keyword = word;

        synchronized (this) {
            requestId++;
        }
        loadResults(word, requestId);
    }

    /**
     * Must run on the UI thread. A non-empty list fills the grid, shows the view and scrolls back
     * to the first item; an empty list clears the grid and hides the view.
     */
    private void showResults(List<SearchSuggestion> suggestions) {
        ThreadUtils.checkUiThread();

        if (suggestions.size() > 0) {
            gridAdapter.setItems(suggestions);
            setGridViewLayout(suggestions.size());
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }

            scrollView.scrollTo(0, 0);
        } else {
            gridAdapter.setItems(null);
            if (getVisibility() != View.GONE) {
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lays the grid out as one row with one column per result. Example: 3 results with an item
     * width of 240 px give a 720 px wide grid of 3 columns of 240 px, no spacing and no
     * stretching, so the scroll view can scroll past the screen edge.
     */
    public void setGridViewLayout(int size) {
        if (size <= 0) {
            return;
        }
        int width = size * itemWidth;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        gridView.setHorizontalSpacing(0);
        gridView.setStretchMode(gridView.NO_STRETCH);
        gridView.setNumColumns(size);
    }

    /**
     * With no loader registered the request is dropped and the view keeps what it showed before.
     */
    private void loadResults(String word, long id) {
        if (SearchManager.getInstance().getLoader() == null) {
            return;
        }
        SearchLoader.SearchLoadCallback callback = new SearchLoader.SearchLoadCallback() {
            @Override
            public void onLoaded(boolean success, final List<SearchSuggestion> suggestions, Object extra) {
                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // An answer for a keyword that is no longer in the field is dropped.
                        if (id == requestId) {
                            showResults(suggestions);
                        }
                    }
                });
            }
        };

        // The last argument is passed to SearchManager as extra data for this load.
        SearchManager.getInstance().loadSearch(word, callback, Integer.valueOf(0));
    }

    /**
     * Adapter over the current suggestions; it also records whether a search theme is set, which
     * picks the item background.
     */
    public class RecommendGridViewAdapter extends BaseAdapter {

        private List<SearchSuggestion> items;
        private boolean hasNoIcon ;

        /**
         * A null list clears the grid. hasNoIcon is true when the SDK reports no current theme,
         * and it is recomputed on each call before the grid is told to redraw.
         */
        public void setItems(List<SearchSuggestion> items) {
            if (items != null) {
                this.items = items;
            } else {
                this.items = null;
            }

            if(TextUtils.isEmpty(SdkHolder.getInstance().getSdk().getThemeCurrent())){
                hasNoIcon = true;
            }else{
                hasNoIcon = false;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions at or past the end, including any position when there are no items, give
            // null.
            if (position >= getCount()) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SearchSuggestion suggestion = items.get(position);
            AppViewHolder holder;
            View contentView;

            // Recycled item views are reused; a view holder stored in the tag saves repeated
            // findViewById calls.
            if (convertView == null) {
                contentView =
                    (LinearLayout) View.inflate(getContext(), R.layout.search_app_item, null);
            } else {
                contentView = convertView;
            }

            holder = (AppViewHolder) contentView.getTag();
            if (holder == null) {
                holder = new AppViewHolder();
                holder.container = contentView.findViewById(R.id.app_icon_container);
                holder.icon = (ImageView) contentView.findViewById(R.id.app_icon);
                holder.title = (TextView) contentView.findViewById(R.id.app_title);
                contentView.setTag(holder);
            }

            bindItem(contentView, holder, suggestion, position);
            return contentView;
        }

        private void bindItem(View view, AppViewHolder holder, final SearchSuggestion suggestion,
                final int position) {

            // Background order: a themed item background if the theme defines one, else no
            // background when a theme is set, else the shadow drawable.
            SearchTheme.ThemeAttr attr =
                SearchTheme.getInstance().getThemeAttr(R.styleable.SearchThemeAttr_search_result_app_item_bg);
            if (attr != null) {
                SearchTheme.getInstance().applyBackground(holder.container, attr);
            } else if(!hasNoIcon){
                holder.container.setBackgroundResource(0);
            }else{
                ViewBackgroundUtils.setBackground(holder.container,getContext().getResources().getDrawable(R.drawable.search_appp_shadow));
            }

            SearchTheme.getInstance().applyTextColor(holder.title,
                R.styleable.SearchThemeAttr_search_text_color_recent_local_app_name);
            holder.icon.setImageDrawable(IconLoader.loadIcon(suggestion.getIcon()));
            holder.title.setText(suggestion.getLabel());
            view.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    // isShownIn is called with the clicked view on every click, whether or not the
                    // label is null.
                    suggestion.isShownIn(v);
                    if (suggestion.getLabel() != null) {

                        if(BusinessSdkManager.enabled) {

                            // Two events are logged: the app result itself, then the selection
                            // with the typed keyword and the 1-based position in the row (position
                            // 0 is logged as "1").
                            SdkLogger.log(false, "launcher_search_results", 
                            		"result", "0", 
                                    "keyword",
                                    suggestion.getLabel().toString(), 
                                    "url", "");

                            SdkLogger.log(false,
                            		"launcher_search_value",
                                    "result", "1", 
                                    "enter",
                                    keyword, 
                                    "keyword",
                                    suggestion.getLabel().toString(), 
                                    "url", "",
                                    "location",
                                    String.valueOf((position + 1)), "ufrom",
                                    "2004",
                                    "target",
                                    "2010");
                        }
                    }

                    ((SearchResultPage) getPage()).setUserAction(true);

                }

            });
        }

        /**
         * Holds the child views of one item so getView finds them only once per inflated view.
         */
        private class AppViewHolder {
            View container;
            ImageView icon;
            TextView title;
        }
    }

}
