/*
 * Shows trending search keywords as bold text chips in a flow layout inside a scroll view, with a
 * refresh button in the title. show() pulls the type-9 list from the SDK's trending search view
 * and turns each entry that has a title into a TextView whose tag is the entry. Click handling and
 * the shown-items report both read the entry back from that tag. Tapping refresh spins the icon,
 * removes the chips and calls show() again. After the flow layout finishes a layout,
 * layoutListener reports the first getShowTotalCount() chips once and unregisters itself, and
 * onMeasure derives a tab number from that same count.
 */
package com.telbenex.business.sdk.search.views.trending;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.R;
import com.telbenex.business.sdk.search.SearchDataReporter;
import com.telbenex.business.sdk.search.SearchTheme;
import com.telbenex.business.sdk.search.model.SearchEngine;
import com.telbenex.business.sdk.search.model.TrendingSearchData;
import com.telbenex.business.sdk.search.model.TrendingSearchManager;
import com.telbenex.business.sdk.search.views.SearchController;
import com.telbenex.business.sdk.search.views.SearchEngineManager;
import com.telbenex.business.sdk.search.views.TrendingSearchView;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.business.sdk.utils.SourceUtils;
import com.telbenex.business.sdk.utils.TagLogger;
import com.telbenex.business.sdk.utils.TrendingStatUtils;
import com.telbenex.business.sdk.wrapper.ProductConfig;
import com.telbenex.business.sdk.wrapper.ReportWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Child views are created and looked up in onFinishInflate, so show, clear and measuring all
 * depend on inflation having finished.
 */
public class TrendingView extends LinearLayout implements View.OnClickListener {
    private TextView titleView;
    private TrendingFlowLayout flowLayout;
    private ScrollView scrollView;
    private View.OnClickListener itemClickListener;
    private int verticalPadding;
    private int horizontalPadding;
    private ImageView refreshIcon;
    private RotateAnimation rotateAnim;
    /**
     * Read by onClick and by the rotation listener but never set to true in this class. As a
     * result, refresh taps are not ignored and the icon stops at its first repeat.
     */
    private boolean refreshing = false;
    private View refreshLayout;
    private SearchController searchController;

    /**
     * Unregisters itself after one report, so later layouts do not report the same chips again;
     * show() registers it again when the manager is enabled.
     */
    private TrendingFlowLayout.LayoutResultListener layoutListener = new TrendingFlowLayout.LayoutResultListener() {

        @Override
        public void onLayoutFinished() {
            reportShownItems();
            flowLayout.setLayoutResultListener(null);
        }
    };

    public TrendingView(Context context) {
        super(context);
    }

    public TrendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSearchController(SearchController controller) {
        searchController = controller;
    }

    @Override
    public void onClick(View view) {
        if (view == refreshLayout) {
            if (refreshing) {
                return;
            }

            if (BusinessSdkManager.enabled) {
                ReportWrapper.log(false, "launcher_search_trending", "result", "1", "keyword", "",
                      "url", "", "ufrom", "2000", "target", "2002");
            }

            // The rotation starts before the chips are rebuilt, and rotateAnim's listener clears
            // it at its first repeat, so each tap gives one 500 ms turn.
            refreshIcon.startAnimation(rotateAnim);
            clearItems();
            // On refresh, entry animations play unless isIswipeProduct() is true.
            show(!ProductConfig.getInstance().isIswipeProduct());
        }
    }

    /**
     * Appends chips for the type-9 list without removing existing ones; callers that need a fresh
     * list, such as the refresh click, call clearItems first. A missing trending search view hides
     * this whole view, while an empty list only clears the chips.
     */
    public void show(boolean isAnim) {
        TrendingSearchView trendingView = BusinessSdkManager.getInstance()
                                                            .getSearchManager().getTrendingSearchView();

        if (trendingView == null) {
            setVisibility(View.GONE);
            return;
        }

        List<TrendingSearchData> trendingData = trendingView.getSearchDataByType(9);

        if (trendingData == null || trendingData.size() == 0) {
            clearItems();
            return;
        }

        TrendingStatUtils.reportShow("SearchBuzzCard");

        for (int i = 0; i < trendingData.size(); i++) {
            TrendingSearchData data = trendingData.get(i);
            if (data != null) {
                // addItem skips entries with empty titles, so the chip count can be smaller than
                // the list size.
                addItem(trendingData.get(i), isAnim);
            }
        }

        // The layout listener is registered again here because it removes itself after its one
        // report.
        if (flowLayout != null) {
            flowLayout.needsBgColor = true;
            if (TrendingSearchManager.getInstance().isEnabled()) {
                flowLayout.setLayoutResultListener(layoutListener);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        TrendingSearchView trendingView = BusinessSdkManager.getInstance()
                                                            .getSearchManager().getTrendingSearchView();
        if (trendingView != null) {
            // With chips shown, the tab passed is 9 minus the flow layout's shown count, for
            // example 3 when six chips are shown; with none shown it is 0. This runs on every
            // measure pass.
            int selectTab = flowLayout.getShowTotalCount() > 0 ? (9 - flowLayout
                    .getShowTotalCount()) : 0;
            trendingView.selectTab(selectTab);
        }
    }

    public void clear() {
        clearItems();
    }

    /**
     * Grows the chip from zero size around its center while fading it in over 500 ms. Fill-after
     * keeps the final, fully visible state.
     */
    private void playEntryAnimation(View child) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                                                            Animation.RELATIVE_TO_SELF, 0.5f,
                                                            Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(500);
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        child.setAnimation(animationSet);
        animationSet.startNow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews must run before anything touches flowLayout, and initAnimation creates the
        // rotateAnim that the refresh click starts.
        initTitle();
        initViews();
        initAnimation();
    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.search_trending_view);
        scrollView.setFillViewport(true);
        flowLayout = new TrendingFlowLayout(getContext());
        // The same 6 dp serves as the flow layout's padding and as the spacing between chips;
        // addItem's maxWidth also subtracts 6 dp.
        int padding = DimenUtils.dpToPx(6);
        flowLayout.setPadding(padding, padding, padding, padding);
        flowLayout.setHorizontalSpacing(padding);
        flowLayout.setVerticalSpacing(padding);
        if (TrendingSearchManager.getInstance().isEnabled()) {
            flowLayout.setLayoutResultListener(layoutListener);
        }
        scrollView.addView(flowLayout);

        // Padding applied to each chip by addItem: 8 dp at top and bottom, 12 dp at left and
        // right.
        verticalPadding = DimenUtils.dpToPx(8);
        horizontalPadding = DimenUtils.dpToPx(12);
    }

    private void initTitle() {
        View titleView = findViewById(R.id.search_trending_title);
        this.titleView = (TextView) titleView.findViewById(R.id.title);
        this.titleView.setText(getResources().getString(R.string.search_everyone_search));
        SearchTheme.getInstance()
                   .applyTextColor(this.titleView, R.styleable.SearchThemeAttr_search_text_color_card_title);
        refreshIcon = (ImageView) titleView.findViewById(R.id.refresh);
        refreshIcon.setLayerType(LAYER_TYPE_SOFTWARE, null);
        SearchTheme.getInstance().applyIcon(refreshIcon, null,
            R.styleable.SearchThemeAttr_search_card_refresh_icon,
            R.drawable.icon_btn_refresh,
            getResources().getColor(R.color.search_trending_refresh_color));
        refreshIcon.setPadding(0, 0, 0, 0);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setOnClickListener(this);
    }

    private void initAnimation() {
        // Turns the icon a full circle about its center every 500 ms at constant speed, repeating
        // until the repeat callback clears it.
        rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                                         Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setDuration(500);
        rotateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (!refreshing) {
                    refreshIcon.clearAnimation();
                }
            }
        });
    }

    private void clearItems() {
        // Stops each chip's entry animation, then removes all chips.
        int childs = flowLayout.getChildCount();

        for (int i = 0; i < childs; ++i) {
            View view = flowLayout.getChildAt(i);
            view.clearAnimation();
        }

        flowLayout.removeAllViews();
    }

    private void addItem(TrendingSearchData item, boolean isNeedAnim) {

        String title = item.getText();
        // An entry without title text gets no chip.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        TextView child = new TextView(getContext());
        Paint tp = new Paint();
        child.setText(title);

        // A selected entry gets a commercial badge drawn to the right of its text.
        if (item.isSelected()) {
            child.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                    R.drawable.trending_resrches_commercial_icon), null);
        }

        if (BusinessSdkManager.testMode) {
            TagLogger.getInstance("search_trending_log").write("search trending title : " + title);
        }

        child.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        child.setMaxLines(1);
        child.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        child.setHorizontalFadingEdgeEnabled(true);
        child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        child.setGravity(Gravity.CENTER);
        child.setPadding(horizontalPadding, verticalPadding, horizontalPadding,
                         verticalPadding);
        // tp is a plain Paint set to the chip's text size and is used only to measure the title
        // width for comparison with maxWidth.
        tp.setTextSize(child.getTextSize());
        int textWidth = (int) tp.measureText(child.getText().toString());
        int leftMargin = (int) getContext().
                getResources().getDimension(R.dimen.search_view_app_margin_left);
        // A chip may take at most half of the screen width minus 32 dp and 6 dp, and for one
        // product id the left margin is also subtracted twice. For example, a 1080 px wide screen
        // at 3 px per dp gives (1080 - 96 - 18) / 2 = 483 px.
        int maxWidth = 0;
        if (ProductConfig.getInstance().getProductId()
                         .equals("battery_doctor")) {
            maxWidth = (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(32) - DimenUtils.dpToPx(6)
                                    - leftMargin * 2) / 2;
        } else {
            maxWidth = (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(32) - DimenUtils.dpToPx(6)) / 2;
        }
        // A title wider than maxWidth gets exactly that width plus a 14 dp fading edge. A shorter
        // title sizes its chip between an 80 dp minimum and maxWidth.
        if (textWidth > maxWidth) {
            child.setWidth(maxWidth);
            child.setFadingEdgeLength(DimenUtils.dpToPx(14));
        } else {
            child.setMaxWidth(maxWidth);
            child.setMinWidth(DimenUtils.dpToPx(80));
        }

        // The tag carries the entry to the click listener and to reportShownItems.
        child.setTag(item);

        if (BusinessSdkManager.testMode) {
            TagLogger.getInstance("search_trending_log").write("isNeedAnim : " + isNeedAnim);
        }

        if (BusinessSdkManager.testMode) {
            String colorValue = Integer.toHexString(child.getCurrentTextColor());
            TagLogger.getInstance("search_trending_log").write("title color : " + colorValue);
        }

        if (isNeedAnim) {
            playEntryAnimation(child);
        }

        setTextViewClickListener(child);

        flowLayout.addView(child);
    }

    /**
     * All chips share one listener, created on first use, which finds the entry through the
     * clicked view's tag.
     */
    private void setTextViewClickListener(final TextView child) {

        if (itemClickListener == null) {
            itemClickListener = new OnClickListener() {
                @Override
                public void onClick(View view) {

                    TrendingSearchData searchData = (TrendingSearchData) view.getTag();

                    if (searchData == null) {
                        return;
                    }

                    Log.e("szxaaaaa", "onClick..TrendingView");

                    // index is the chip's position among the flow layout's children and is sent to
                    // SearchDataReporter. relIndex is the index of the first hot-search entry with
                    // the same text, or -1, and is sent to TrendingStatUtils.
                    int index = 0;
                    int relIndex = -1;

                    ViewGroup p = (ViewGroup) view.getParent();
                    if (p != null) {
                        index = p.indexOfChild(view);
                    }

                    TrendingSearchView trendingView = BusinessSdkManager.getInstance()
                                                                        .getSearchManager()
                                                                        .getTrendingSearchView();
                    if (trendingView != null) {
                        List<TrendingSearchData> hotWords = trendingView.getHotSearchData();
                        relIndex = findIndex(searchData, hotWords);
                        TrendingStatUtils.reportClick(relIndex, searchData.getText(), "SearchBuzzCard");
                    }

                    String keyword = searchData.getText();

                    if (!TextUtils.isEmpty(keyword)) {
                        reportSearchClick(keyword);
                    }

                    if (TrendingSearchManager.getInstance().isEnabled()) {
                        SearchDataReporter.reportClick("113", index, searchData);
                    }

                    // Without a controller, a tap only reports statistics and starts no search.
                    if (searchController != null) {
                        searchController.reportExposure("2");
                        searchController.search(searchData.getSubtitle(), keyword,
                                                SearchController.SearchSource.search_trending);
                    }
                }
            };
        }

        child.setOnClickListener(itemClickListener);
    }

    /**
     * 按标题在 hotWords 中查找 item 的位置，找不到返回 -1。
     */
    private int findIndex(TrendingSearchData item, List<TrendingSearchData> hotWords) {

        Log.e("lololo", "aa title:" + item.getText());
        // hotWords must not be null. TextUtils.equals also treats two null titles as a match.
        for (int j = 0; j < hotWords.size(); j++) {
            TrendingSearchData temp = hotWords.get(j);
            Log.e("lolololo", "title:" + temp.getText() + ",index");

            if (TextUtils.equals(item.getText(), temp.getText())) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Sends the click event only when an engine, a controller and its mShowSource are all present
     * and BusinessSdkManager.enabled is set.
     */
    private void reportSearchClick(String keyword) {
        SearchEngine engine = SearchEngineManager.getInstance().getCurrentEngine();

        if (engine == null || searchController == null
            || searchController.mShowSource == null) {
            return;
        }

        if (BusinessSdkManager.enabled) {
            ReportWrapper.log(false, "launcher_search_trending", "source",
                  SourceUtils.getSourceName(searchController.mShowSource), "result", "0", "keyword",
                  keyword,
                  "url", engine.getName(), "ufrom", "2000", "target", "2002");
        }
    }


    /**
     * Collects the entries of the first getShowTotalCount() chips in child order and reports them
     * under the same code used for clicks. Chips without a tag are skipped, and nothing is sent if
     * no entries remain.
     */
    private void reportShownItems() {
        if (flowLayout == null) {
            return;
        }

        int count = flowLayout.getShowTotalCount();
        TrendingSearchData itemData = null;
        ArrayList<TrendingSearchData> itemDatas = new ArrayList<TrendingSearchData>();

        for (int i = 0; i < count; ++i) {
            View childView = flowLayout.getChildAt(i);
            itemData = (TrendingSearchData) childView.getTag();
            if (null != itemData) {
                itemDatas.add(itemData);
            }
        }

        if (!itemDatas.isEmpty()) {
            SearchDataReporter.reportShow("113", itemDatas);
        }
    }
}
