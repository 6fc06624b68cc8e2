/*
 * Shows a list of contact themes from ContactThemeLoader in a pull-to-refresh list with a
 * load-more footer. After inflation it builds the views and asks for cached themes through
 * cacheLoader. Pull-to-refresh and the empty-view retry reuse cacheLoader switched to Refresh
 * mode, while load-more uses a new callback in LoadMore mode each time. The callbacks update the
 * shared themes list, the noMoreData flag and the footer state: full loads replace the list after
 * short delays, and load-more appends to it. Tapping a theme opens the detail screen for the
 * ContactFilter stored in the row's tag and reports a behaviour event.
 */
package com.welrovan.dialer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.launcher.utils.ThreadManager;
import com.welrovan.dialer.R;
import com.welrovan.dialer.activity.DialerMarketActivity;
import com.welrovan.dialer.activity.DialerMarketDetailActivity;
import com.welrovan.dialer.request.AbstractThemeLoader;
import com.welrovan.dialer.request.AbstractThemeLoader.LoadMode;
import com.welrovan.dialer.request.LoadResult;
import com.welrovan.dialer.loader.adapter.DialerThemeMainAdapter;
import com.welrovan.dialer.loader.entry.ContactFilter;
import com.welrovan.dialer.pulltorefresh.PullToRefreshAndLoadMoreListView;
import com.welrovan.dialer.pulltorefresh.PullToRefreshBase.Mode;
import com.welrovan.dialer.theme.ContactThemeLoader;
import com.welrovan.dialer.widget.EmptyContentView;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DialerMarketMainView extends LinearLayout implements View.OnClickListener {

    private ImageView backButton;

    private View loadMoreView;

    private ProgressBar loadMoreProgress;

    private TextView loadMoreTips;

    private EmptyContentView emptyView;

    private View emptyContainer;

    private PullToRefreshAndLoadMoreListView listView;

    private DialerThemeMainAdapter adapter;

    private ThemeLoadCallback cacheLoader;

    private ThemeLoadCallback loadMoreLoader;

    /**
     * A single list instance that the adapter is given. It is cleared and refilled rather than
     * replaced.
     */
    private List<ContactFilter> themes = new ArrayList<ContactFilter>();

    /**
     * Set when a refresh starts. showThemesDelayed uses it to keep the refresh indicator up for at
     * least 200 ms.
     */
    private long lastRefreshTime;

    /**
     * Taken from hasMore on each successful load of any mode. onLoadMore checks it to decide
     * between requesting a page and showing the no-more tip.
     */
    private boolean noMoreData = false;

    /**
     * Used to throttle network-error toasts to one per 2000 ms. It starts at 0, so the first
     * failure always shows a toast.
     */
    private long lastErrorToastTime;

    public DialerMarketMainView(Context context) {
        super(context);
    }

    public DialerMarketMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.dialer_theme_title));

        // The footer is inflated without a parent and handed to the list through setLoadMoreView.
        loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.dialer_theme_wallpaper_loadmore, null);
        loadMoreProgress = (ProgressBar) loadMoreView.findViewById(R.id.loadmore_progress);
        loadMoreTips = (TextView) loadMoreView.findViewById(R.id.loadmore_tips);

        loadMoreTips.setOnClickListener(this);

        emptyContainer = findViewById(R.id.empty_view_container);
        emptyView = (EmptyContentView) findViewById(R.id.empty_list_view);
        emptyView.setImage(R.drawable.icon_btn_refresh);
        emptyView.setDescription(R.string.dialer_theme_load_fail);
        emptyView.setActionLabel(0);
        // The whole empty view acts as a retry button, matched by its id in onClick.
        emptyView.setOnClickListener(this);
        listView = (PullToRefreshAndLoadMoreListView) findViewById(R.id.theme_main_list_view);

        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (getContext() instanceof DialerMarketActivity) {
                    ((DialerMarketActivity) getContext()).finish();
                }
            }
        });

        adapter = new DialerThemeMainAdapter(getContext());
        // Row clicks come to this view's onClick and fall into its last branch, which reads the
        // theme from the tag.
        adapter.setClickListener(this);

        listView.setMode(Mode.PULL_FROM_START);
        listView.setHeaderResizeEnabled(false);
        listView.setLoadMoreView(loadMoreView);
        listView.setCanLoadMore(true);
        listView.setAdapter(adapter);

        initLoading();
    }

    private void initLoading() {
        listView.setOnLoadListener(new PullToRefreshAndLoadMoreListView.OnLoadListener() {
            @Override
            public void onRefresh() {
                lastRefreshTime = System.currentTimeMillis();
                LoadMode mode = AbstractThemeLoader.LoadMode.Refresh;
                cacheLoader.setLoadType(mode);
                ContactThemeLoader.getInstance().loadThemes(cacheLoader, mode, null);
            }

            @Override
            public void onLoadMore() {
                if (!noMoreData) {
                    loadMore();
                } else {
                    showNoMore();
                }
            }
        });

        cacheLoader = new ThemeLoadCallback(AbstractThemeLoader.LoadMode.LoadCache);
        ContactThemeLoader.getInstance().loadThemes(cacheLoader, AbstractThemeLoader.LoadMode.LoadCache, null);
    }

    @Override
    public void onClick(View v) {
        // Three cases are handled: the empty view starts a refresh, the footer tip retries
        // load-more, and any other view is treated as a theme row.
        if (v.getId() == R.id.empty_list_view) {
            emptyContainer.setVisibility(View.GONE);
            if (cacheLoader != null) {
                lastRefreshTime = System.currentTimeMillis();
                cacheLoader.setLoadType(AbstractThemeLoader.LoadMode.Refresh);
                ContactThemeLoader.getInstance().loadThemes(cacheLoader, AbstractThemeLoader.LoadMode.Refresh, null);
                listView.setRefreshing();
            }
        } else if (v.getId() == R.id.loadmore_tips) {
            loadMoreProgress.setVisibility(View.VISIBLE);
            loadMoreTips.setVisibility(View.GONE);
            loadMore();
        } else {
            // A theme row's tag must be a ContactFilter or null. A null tag is ignored.
            ContactFilter theme = (ContactFilter) v.getTag();
            if (theme != null) {
                DialerMarketDetailActivity.start(getContext(), theme);
                if (getContext() instanceof DialerMarketActivity) {
                    int showTab = ((DialerMarketActivity) getContext()).getShowTab();
                    UserBehaviorIpcManager.getInstance().report(false, "launcher_contacts_theme",
                            "inlet", showTab + "", "action", "2");
                }
            }
        }
    }

    /**
     * Handles one request's result. loadType picks the handling: LoadMore appends, Refresh and
     * LoadCache replace.
     */
    private class ThemeLoadCallback implements AbstractThemeLoader.BitmapLoadCallback<LoadResult> {

        private AbstractThemeLoader.LoadMode loadType;

        public ThemeLoadCallback(AbstractThemeLoader.LoadMode mode) {
            loadType = mode;
        }

        public void setLoadType(AbstractThemeLoader.LoadMode mode) {
            loadType = mode;
        }

        @Override
        public void onSuccess(JSONObject json, LoadResult result) {
            noMoreData = !(result.hasMore());
            if (loadType == AbstractThemeLoader.LoadMode.LoadMore) {
                if (noMoreData) {
                    showNoMore();
                } else {
                    listView.setLoadingMore(false);
                }
                appendThemes(result.getThemes());
            } else {
                listView.setLoadingMore(false);
                showLoadingMore();
                showThemesDelayed(result.getThemes());
            }
        }

        @Override
        public void onFailure(JSONObject json, int errorCode, LoadResult result) {
            if (loadType == AbstractThemeLoader.LoadMode.LoadMore) {
                showLoadFailed();
            } else if (loadType == AbstractThemeLoader.LoadMode.Refresh) {
                // For example, failures at 1000 ms and 2500 ms after the last toast show no toast
                // and one toast, because only the gap above 2000 ms counts.
                if (System.currentTimeMillis() - lastErrorToastTime > 2000) {
                    Toast.makeText(getContext(), getResources().getString(R.string.dialer_theme_load_network_error), Toast.LENGTH_SHORT).show();
                    lastErrorToastTime = System.currentTimeMillis();
                }
                listView.onRefreshComplete();
                emptyContainer.setVisibility(View.VISIBLE);
                listView.setEmptyView(emptyContainer);
            } else {
                // A cache load with no result disables pulling. The null list then shows the empty
                // container, and updateThemes turns pulling back on when themes arrive.
                if (result == null) {
                    listView.setMode(Mode.DISABLED);
                }
                List<ContactFilter> resultThemes = result == null ? null : result.getThemes();

                showThemesDelayed(resultThemes);
            }
        }
    }

    /**
     * Empty or null pages are ignored, so the current list stays as it is.
     */
    private boolean appendThemes(List<ContactFilter> newThemes) {
        if (newThemes != null && newThemes.size() != 0) {
            return updateThemes(newThemes, true);
        }
        return false;
    }

    private void showThemesDelayed(final List<ContactFilter> newThemes) {
        long currentTime = System.currentTimeMillis();
        // If the refresh began less than 200 ms ago, the wait is the rest of the 200 ms. For
        // example, 50 ms ago gives 150 ms, and 300 ms ago gives 0.
        long firstDelay = currentTime - lastRefreshTime > 200 ? 0 : 200 - (currentTime - lastRefreshTime);
        ThreadManager.postDelayed(0, new Runnable() {

            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, firstDelay);

        // The list is updated 150 ms after the indicator closes, so the two steps never overlap.
        long secondDelay = firstDelay + 150;
        ThreadManager.postDelayed(0, new Runnable() {

            @Override
            public void run() {
                updateThemes(newThemes, false);
            }
        }, secondDelay);
    }

    private void loadMore() {
        // Load-more only runs once at least one theme is shown.
        if (themes == null || themes.size() <= 0) {
            return;
        }

        LoadMode mode = AbstractThemeLoader.LoadMode.LoadMore;
        // Each load-more gets its own callback, so switching cacheLoader to Refresh cannot change
        // how this result is handled.
        loadMoreLoader = new ThemeLoadCallback(mode);
        ContactThemeLoader.getInstance().loadThemes(loadMoreLoader, mode, null);
    }

    private boolean updateThemes(List<ContactFilter> newThemes, boolean isAppend) {
        // A replacement clears the list first. An empty replacement shows the empty container and
        // returns false, while a filled one turns pull-to-refresh back on.
        if (!isAppend) {
            themes.clear();
            if (newThemes == null || newThemes.size() == 0) {
                emptyContainer.setVisibility(View.VISIBLE);
                listView.setEmptyView(emptyContainer);
                return false;
            }

            listView.setMode(Mode.PULL_FROM_START);
        }

        themes.addAll(newThemes);
        adapter.setThemes(themes);
        adapter.notifyDataSetChanged();

        return true;
    }

    private void showNoMore() {
        loadMoreProgress.setVisibility(View.GONE);
        loadMoreTips.setVisibility(View.VISIBLE);
        // The no-more tip is not clickable, unlike the failure tip from showLoadFailed, whose
        // click retries load-more through onClick.
        loadMoreTips.setClickable(false);
        loadMoreTips.setText(getResources().getString(R.string.dialer_theme_load_no_more_theme));
    }

    private void showLoadingMore() {
        loadMoreProgress.setVisibility(View.VISIBLE);
        loadMoreTips.setVisibility(View.GONE);
    }

    private void showLoadFailed() {
        loadMoreProgress.setVisibility(View.GONE);
        loadMoreTips.setVisibility(View.VISIBLE);
        loadMoreTips.setClickable(true);
        loadMoreTips.setText(getResources().getString(R.string.dialer_theme_load_fail));
    }
}
