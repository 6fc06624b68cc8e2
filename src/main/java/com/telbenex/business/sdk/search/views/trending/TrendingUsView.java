/*
 * Shows trending search keywords as colored chips in a six-span grid whose rows alternate between
 * three chips and two chips. refresh() pulls the type-10 list from the SDK's trending search view
 * and passes it to showHotWords. showHotWords drops null entries, pads short lists to ten by
 * repeating them, builds one ItemColors per position with prepareColors and hands the list to the
 * adapter. colorDatas is shared by position between prepareColors and TrendingViewHolder.bind, so
 * it has to be rebuilt whenever the adapter's items change. A tapped chip reports statistics and
 * then runs the search through the SearchController given to setSearchController.
 */
package com.telbenex.business.sdk.search.views.trending;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.telbenex.business.sdk.utils.SourceUtils;
import com.telbenex.business.sdk.utils.TrendingStatUtils;
import com.telbenex.business.sdk.utils.ViewColorUtils;
import com.telbenex.business.sdk.wrapper.ReportWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Child views are looked up only in onFinishInflate, so refresh and clear must not run before
 * inflation has finished.
 */
public class TrendingUsView extends LinearLayout {

    private RecyclerView recyclerView;
    private TextView titleView;
    private TrendingUsAdapter adapter;
    private GridLayoutManager layoutManager;
    private SearchController searchController;
    /**
     * Colors of the shown items, by position.
     */
    private List<ItemColors> colorDatas = new ArrayList<>();
    /**
     * Paired by index with DARK_COLORS: the highlighted chip of row n gets BRIGHT_COLORS[n % 4] as
     * its background and DARK_COLORS[n % 4] as its border.
     */
    private final static String[] BRIGHT_COLORS =
            new String[]{"#FF5B64", "#FFC411", "#8074DD", "#528EFA"};

    private final static String[] DARK_COLORS =
            new String[]{"#CC4850", "#CC9C0D", "#665CB0", "#4171C8"};

    public TrendingUsView(Context context) {
        super(context);
    }

    public TrendingUsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrendingUsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.search_trending_recyclerview);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getContext(), 6);
        layoutManager.setAutoMeasureEnabled(true);
        // Each block of five positions fills two rows of six spans. Positions 0 to 2 take two
        // spans each, giving three per row, and positions 3 and 4 take three spans each, giving
        // two per row. prepareColors walks the rows in the same 3, 2, 3, 2 pattern, so its row
        // numbers match what is drawn. For non-negative positions, position % 5 is always 0 to 4,
        // so the default branch is not reached.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int value = position % 5;
                switch (value) {
                    case 0:
                        return 2;
                    case 1:
                    case 2:
                        return 2;
                    case 3:
                    case 4:
                        return 3;
                    default:
                        return 2;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        adapter = new TrendingUsAdapter();
        recyclerView.setAdapter(adapter);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.search_everyone_search));
        SearchTheme.getInstance().applyTextColor(titleView, R.styleable.SearchThemeAttr_search_text_color_card_title);
    }

    public void setSearchController(SearchController controller) {
        searchController = controller;
    }

    private void showHotWords(List<TrendingSearchData> hotWords) {
        log("showingHotWords = " + (hotWords == null ? 0 : hotWords.size()));
        // An empty or null list clears the colors and the items together, so bind never reads
        // colors left over from a stale list.
        if (hotWords == null || hotWords.size() == 0) {
            colorDatas.clear();
            adapter.setItems(null);
            adapter.notifyDataSetChanged();
            return;
        }

        // The show event is reported only when the list has at least one entry, before null
        // entries are dropped.
        TrendingStatUtils.reportShow("SearchBuzzCard");

        List<TrendingSearchData> items = new ArrayList<>();
        for (int i = 0; i < hotWords.size(); i++) {
            TrendingSearchData data = hotWords.get(i);
            if (data != null) {
                items.add(data);
            }
        }

        List<TrendingSearchData> data = new ArrayList<>(items);

        // A list of one to nine entries is padded to exactly ten by appending its leading entries
        // again. Each pass adds min(10 - size, items.size()) entries taken from the front, so
        // three entries grow 3 → 6 → 9 → 10. A list of ten or more entries is kept as it is.
        if (items.size() > 0 && items.size() < 10) {
            while (data.size() < 10) {
                int more = 10 - data.size();
                if (more > items.size()) {
                    more = items.size();
                }
                data.addAll(data.subList(0, more));
            }
        }


        // Colors are built from the padded list rather than items, so colorDatas has one entry for
        // each adapter position.
        prepareColors(data);

        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * If the SDK has no trending search view, the whole view is hidden; otherwise its type-10
     * entries are shown.
     */
    public void refresh(boolean needAnim) {
        TrendingSearchView trendingView = BusinessSdkManager.getInstance()
                                                            .getSearchManager().getTrendingSearchView();

        if (trendingView == null) {
            setVisibility(View.GONE);
            return;
        }

        List<TrendingSearchData> hotWords = trendingView.getSearchDataByType(10);
        showHotWords(hotWords);


    }


    /**
     * Performs the same reset as the empty-list path of showHotWords.
     */
    public void clear() {
        colorDatas.clear();
        adapter.setItems(null);
        adapter.notifyDataSetChanged();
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
     * Sends the trending-search click event only when a current engine, a controller and its
     * mShowSource are all present, and only while BusinessSdkManager.enabled is set. The engine
     * name goes in the url field.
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


    private void log(String str) {
    }

    /**
     * Holds the list last passed to setItems without copying it, and a null list shows zero items.
     * Callers must call notifyDataSetChanged afterwards, as showHotWords and clear do.
     */
    public class TrendingUsAdapter extends RecyclerView.Adapter<TrendingViewHolder> {
        private List<TrendingSearchData> items;

        @Override
        public TrendingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }


        @Override
        public void onBindViewHolder(TrendingViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        public void setItems(List<TrendingSearchData> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public TrendingViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TrendingUsView.this.getContext())
                                      .inflate(R.layout.search_trending_us_item_layout, parent,
                                               false);
            return new TrendingViewHolder(view);
        }

        public void bindHolder(TrendingViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }
    }

    /**
     * Keeps the bound entry in data, so onClick acts on whatever this recycled holder currently
     * shows.
     */
    public class TrendingViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
        TextView titleView;
        ImageView commercialIcon;
        TrendingSearchData data;

        public TrendingViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.trending_item_title);
            commercialIcon = (ImageView) itemView.findViewById(R.id.trending_item_commercial);
            itemView.setOnClickListener(this);
        }

        public void bind(TrendingSearchData data, int position) {
            this.data = data;
            this.titleView.setText(data.getText());
            // A selected entry shows the commercial badge, and prepareColors prefers selected
            // entries when choosing each row's highlight.
            if (this.data.isSelected()) {
                commercialIcon.setVisibility(View.VISIBLE);
            } else {
                commercialIcon.setVisibility(View.GONE);
            }
            // The size check guards against colorDatas being shorter than the adapter list. When
            // it fails, ViewColorUtils is not called and the holder keeps the colors it last had.
            if (position < colorDatas.size()) {
                ItemColors colors = colorDatas.get(position);
                ViewColorUtils
                        .applyItemColors(itemView, titleView, colors.bgColor, colors.borderColor,
                           Color.parseColor(colors.textColor));
            }
        }

        @Override
        public void onClick(View view) {

            if (data == null) {
                return;
            }

            log("click = " + data.getText());

            TrendingSearchView trendingView = BusinessSdkManager.getInstance()
                                                                .getSearchManager().getTrendingSearchView();
            if (trendingView != null) {
                List<TrendingSearchData> hotWords = trendingView.getHotSearchData();
                // relIndex is the index of the first hot-search entry with the same text, or -1.
                // It can differ from the grid position because the grid shows the type-10 list
                // padded with repeats.
                int relIndex = findIndex(data, hotWords);
                TrendingStatUtils.reportClick(relIndex, data.getText(), "SearchBuzzCard");
            }

            String keyword = data.getText();

            if (!TextUtils.isEmpty(keyword)) {
                reportSearchClick(keyword);
            }

            if (TrendingSearchManager.getInstance().isEnabled()) {
                SearchDataReporter.reportClick("113", 0, data);
            }

            // Exposure reporting and the search itself both need a controller; without one, a tap
            // only reports statistics.
            if (searchController != null) {
                searchController.reportExposure("2");
                searchController
                        .search(data.getSubtitle(), keyword, SearchController.SearchSource.search_trending);
            }
        }
    }

    /**
     * Colors of one item.
     */
    class ItemColors {
        public String bgColor;
        public String textColor;
        public String borderColor;
    }


    /**
     * 先给每个 item 默认颜色，再按行分组（3 个、2 个交替），每行随机选一个换成彩色。
     */
    private void prepareColors(List<TrendingSearchData> hotWords) {
        // Every position first gets the neutral default colors, so colorDatas ends up exactly as
        // long as hotWords.
        colorDatas.clear();
        for (TrendingSearchData data : hotWords) {
            ItemColors itemColors = new ItemColors();
            itemColors.bgColor = "#E9EFF7";
            itemColors.borderColor = "#C3C3C3";
            itemColors.borderColor = "#C3C3C3";
            itemColors.textColor = "#60656A";
            colorDatas.add(itemColors);
        }
        // Rows alternate between three and two entries, starting with three, to match the span
        // lookup. For ten entries the rows are [0,3), [3,5), [5,8) and [8,10). A short final row
        // is cut: with four entries the second row is [3,4).
        int offset = 3;
        int line = 0;
        log("hotWords = " + hotWords.size() + "  mColorDatas = " + colorDatas.size());
        for (int i = 0; i < hotWords.size(); ) {
            log("index = " + i + "  offset = " + offset + "  line = " + line);
            if (i + offset > hotWords.size()) {
                offset = hotWords.size() - i;
            }
            List<TrendingSearchData> subData = hotWords.subList(i, i + offset);
            assignColor(subData, i, line);
            line++;
            i = i + offset;
            // line counts the rows done so far: even rows take three entries and odd rows take
            // two.
            offset = ((line % 2) == 0 ? 3 : 2);
        }

    }

    /**
     * Highlights exactly one entry of the row that starts at absolute position start. If the row
     * has selected entries, one of them is drawn at random; otherwise any position in the row is
     * drawn. The chosen ItemColors gets the row's bright background, the matching dark border and
     * white text. subData must be non-empty, which prepareColors ensures, because nextInt(0)
     * throws.
     */
    private void assignColor(List<TrendingSearchData> subData, int start, int line) {
        int count = subData.size();
        List<Integer> radomData = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            TrendingSearchData data = subData.get(i);
            if (data != null && data.isSelected()) {
                // Positions are stored as absolute indexes into colorDatas, not as indexes within
                // the row.
                radomData.add(start + i);
            }
        }
        log("radomData = " + radomData.toString());

        // A new Random is used for every row, so the same list can be highlighted differently on
        // each showHotWords call.
        Random random = new Random();
        int position = -1;
        if (radomData.size() == 0) {
            position = start + random.nextInt(subData.size());
        } else if (radomData.size() >= 1) {
            int index = random.nextInt(radomData.size());
            position = radomData.get(index);
        }

        log("radomData  position= " + position);

        if (position != -1 && position < colorDatas.size()) {
            ItemColors color_1 = colorDatas.get(position);
            int randomColorIndex = line % BRIGHT_COLORS.length;

            color_1.bgColor = BRIGHT_COLORS[randomColorIndex];
            color_1.borderColor = DARK_COLORS[randomColorIndex];
            color_1.textColor = "#FFFFFF";

        }

    }
}
