/*
 * Shows a horizontally scrolling row of recently used apps fetched from SearchManager. refresh
 * reuses the cached list unless a rebind is needed; otherwise it fetches up to 15 items and
 * setRecentApps rebuilds one item view for each. A provider listener and a delayed refresh after
 * each click set the rebind flag so the next refresh fetches again. Clicks are logged with their
 * position, and a scroll with movement is logged once per gesture when at least five apps are
 * shown.
 */
package com.telbenex.business.sdk.search.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.R;
import com.telbenex.business.sdk.search.SearchTheme;
import com.telbenex.business.sdk.search.model.SearchManager;
import com.telbenex.business.sdk.search.model.SearchProvider;
import com.telbenex.business.sdk.search.model.SearchSuggestion;
import com.telbenex.business.sdk.ui.IconLoader;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.business.sdk.utils.KSystemUtils;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.business.sdk.utils.ViewBackgroundUtils;
import com.telbenex.business.sdk.wrapper.SdkHolder;
import com.telbenex.business.sdk.wrapper.SdkLogger;

import java.util.List;

public class SearchRecentlyAppView extends LinearLayout {

    private HorizontalScrollView scroller;
    private LinearLayout appsContainer;
    
    /**
     * Left and right inset taken off the screen width when sizing items; applyDefaults sets it to
     * 0.
     */
    private int baseOffset;
    private static boolean isFirstLoad = true;
    /**
     * Upper limit on items requested from the provider and on item views built.
     */
    private final int maxItems = 15;

    // 最近使用中应用的数量
    private int recommendCount = 0;

    private LayoutInflater inflater;
    private SearchController controller;
    /**
     * True when the cached list may be stale; refresh fetches only in that case or when no list is
     * cached yet.
     */
    private boolean needRebind = true;
    private List<SearchSuggestion> recentApps;
    /**
     * Makes applyDefaults run only once, even if views are bound again.
     */
    private boolean defaultsApplied = false;
    
    private final float densityRatio = 4.5f;

    public SearchRecentlyAppView(Context context) {
        super(context);
    }

    public SearchRecentlyAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchRecentlyAppView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSearchController(SearchController controller) {
        this.controller = controller;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.search_view_recent_apps);

        scroller = (HorizontalScrollView) findViewById(R.id.recently_apps_scroller);
        appsContainer = (LinearLayout) findViewById(R.id.recently_apps);
        inflater = LayoutInflater.from(getContext());

        applyDefaults();

        // register the data change listener and the scroll statistics
        registerListeners();
    }

    private void applyDefaults() {
        if (!defaultsApplied) {
        	baseOffset = 0;
            defaultsApplied = true;
        }
    }

    public void refresh() {
        // Cached path: only visibility and scroll position are updated, no views are rebuilt.
        if (!needRebind && recentApps != null) {
            if (recentApps.size() == 0) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
                scroller.scrollTo(0, 0);
            }
            return;
        }

        // Cleared before the fetch, so a change reported while it runs sets the flag again and the
        // next refresh fetches once more.
        needRebind = false;

        SearchProvider.SearchProviderCallback callback = new SearchProvider.SearchProviderCallback() {
            @Override
            public void onFetched(boolean success, List<SearchSuggestion> suggestions, int recentCount, int localAppCount) {
                // An empty or null result hides the row; the old item views stay in the container
                // but are not shown.
                SearchRecentlyAppView.isFirstLoad = false;
                if (suggestions == null || suggestions.size() == 0) {
                    setVisibility(View.GONE);
                    return;
                }
                setVisibility(View.VISIBLE);
                // recentCount tells how many of the leading suggestions are recent apps; click
                // logging uses it to tell them from the rest.
                recommendCount = recentCount;
                setRecentApps(suggestions);
            }
        };

        // The last argument is passed to SearchManager as extra data for this fetch.
        SearchManager.getInstance().fetchProvider(maxItems, callback,
            Integer.valueOf(1));
    }

    public void setRecentApps(List<SearchSuggestion> suggestions) {
        // All item views are rebuilt on each call, so a click's tagged index always matches the
        // current list.
        appsContainer.removeAllViews();
        recentApps = suggestions;

        if (recentApps != null && recentApps.size() != 0) {
            setVisibility(View.VISIBLE);
            scroller.scrollTo(0, 0);
        } else {
            setVisibility(View.GONE);
            return;
        }

        int width;
        if(KSystemUtils.getScreenWidth() > KSystemUtils.getScreenHeight()){
            width = KSystemUtils.getScreenHeight();
        }else{
            width = KSystemUtils.getScreenWidth();
        }
        // Example: on a 1080 by 1920 screen with an inset of 0, each item is 1080 / 4.5, so 240 px
        // wide and four and a half items fit on screen.
        int parentWidth = width - 2 * baseOffset;
        int size = (int)(parentWidth / densityRatio);
        // Caps the number of item views at 15 even if the provider returns more.
        int recentNum = recentApps.size() < 15 ? suggestions.size() : maxItems;
        // With no current theme the icon container gets the shadow drawable; with a theme its
        // background is cleared.
        boolean hasNoIcon = TextUtils.isEmpty(SdkHolder.getInstance().getSdk().getThemeCurrent());
        for (int i = 0; i < recentNum; i++) {
            final SearchSuggestion r = suggestions.get(i);

            View item = inflater.inflate(R.layout.search_app_item, null);
            View container = item.findViewById(R.id.app_icon_container);
            if (!hasNoIcon) {
                container.setBackgroundResource(0);
            } else {
                ViewBackgroundUtils.setBackground(container, getContext().getResources().getDrawable(R.drawable.search_appp_shadow));
            }
            final ImageView icon = (ImageView) item.findViewById(R.id.app_icon);
            TextView title = (TextView) item.findViewById(R.id.app_title);

            // The default icon is set first and then replaced by the loaded icon.
            icon.setImageResource(R.drawable.business_app_default_icon);
            icon.setImageDrawable(IconLoader.loadIcon(r.getIcon()));
            title.setText(r.getLabel());
            SearchTheme.getInstance().applyTextColor(title,
                R.styleable.SearchThemeAttr_search_text_color_recent_local_app_name);

            // bind data
            item.setTag(R.id.search_recently_app_tag_data, r);
            // The suggestion and its index are stored on the view, so the shared click code reads
            // both from the clicked view.
            item.setTag(R.id.search_recently_app_tag_view, i);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchSuggestion suggestion =
                        (SearchSuggestion) view.getTag(R.id.search_recently_app_tag_data);
                    if (suggestion == null) {
                        return;
                    }
                    suggestion.isShownIn(icon);
                    if (suggestion.getLabel() != null) {
                        int position =
                            (Integer) view.getTag(R.id.search_recently_app_tag_view);

                        if (BusinessSdkManager.enabled) {
                            // Positions below recommendCount are logged with result "0" and later
                            // ones with "2"; the location is 1-based.
                            SdkLogger.log(false, "launcher_search_recent",
                                 "result", position >= recommendCount ? "2" : "0",
                                     "keyword", suggestion.getLabel(), 
                                     "location", "" + (position + 1),
                                     "ufrom", "2000",
                                     "target", "2010");
                        }
                        // The flag is set only when the suggestion has a label.
                        SearchController.sSearchBackPressed = true;
                    }

                    // refresh the recent app list shortly after a click
                    refreshDelayed();

                }
            });
            LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(size,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            //底部的阴影留出来的间隙
            lp.bottomMargin = DimenUtils.dpToPx(16.0F);
            appsContainer.addView(item, lp);
        }
    }

    public void refreshDelayed() {
        // Runs on the UI thread after 500 ms and forces a new fetch, so the list can reflect the
        // app just opened.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                needRebind = true;
                refresh();
            }
        }, 500);
    }

    /**
     * Pairs with unregisterListener, which removes the same provider listener.
     */
    private void registerListeners() {
        SearchManager.getInstance().addListener(recentAppsListener);
        scroller.setOnTouchListener(new OnTouchListener() {

            private boolean moved = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With fewer than five apps no scroll is logged.
                if(recentApps == null || recentApps.size()<5){
                    return false;
                }else{
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            // One log per gesture that moved; the flag is cleared so the next
                            // gesture starts fresh.
                            if (moved) {
                                SdkLogger.log(false, "launcher_search_recent",
                                        "result", "1",
                                        "keyword", null, 
                                        "location", "0", 
                                        "ufrom", "0",
                                        "target", "0");
                                moved = false;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            moved = true;
                            break;
                    }
                }

                // Always returns false so the scroller still handles the touch and scrolls.
                return false;
            }

        });
    }

    /**
     * Provider changes only mark the list stale on the UI thread; the fetch waits for the next
     * refresh.
     */
    private SearchProvider.SearchProviderListener recentAppsListener = new SearchProvider.SearchProviderListener() {

        @Override
        public void onChanged() {
            ThreadUtils.postToUiThread(new Runnable() {
                @Override
                public void run() {
                    SearchRecentlyAppView.this.needRebind = true;
                }
            });
        }
    };

    public void scrollToStart() {
        scroller.scrollTo(0, 0);
    }

    public void setNeedRebindRecentApp(boolean need) {
        this.needRebind = need;
    }

    /**
     * Removes the listener added when the views were bound.
     */
    public void unregisterListener() {
        SearchManager.getInstance().removeListener(recentAppsListener);
    }

}
