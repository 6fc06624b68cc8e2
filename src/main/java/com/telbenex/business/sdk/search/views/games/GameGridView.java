/*
 * Shows up to one page of game search items in a grid whose height grows to fit every row. The
 * grid is built from XML: onFinishInflate creates the inflater, the backing list and the adapter,
 * sets the column spacing and the click listener. setData and clearItems use that list, so they
 * are only usable after inflation. The adapter and the click handler read the same list, and a tap
 * hands the tapped item and its index to the registered GameItemClickListener.
 */
package com.telbenex.business.sdk.search.views.games;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telbenex.business.sdk.R;
import com.telbenex.business.sdk.imageload.AppIconImageView;
import com.telbenex.business.sdk.refresh.RefreshManager;
import com.telbenex.business.sdk.refresh.model.SearchModels.SearchItem;
import com.telbenex.business.sdk.search.SearchTheme;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.business.sdk.utils.KSystemUtils;
import com.telbenex.business.sdk.wrapper.ProductConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GameGridView extends GridView implements AdapterView.OnItemClickListener {

    /**
     * Callback for taps on grid cells; position is the index into the list the adapter displays.
     */
    public interface GameItemClickListener {
        public void onGameItemClick(SearchItem item, int position);
    }

    /**
     * Stays null until setGameItemClickListener is called, and taps are ignored while it is null.
     */
    private GameItemClickListener itemClickListener;

    /**
     * Shared by GameAdapter and onItemClick; it is created in initView, so it is null until
     * inflation finishes.
     */
    private List<SearchItem> items;

    private GameAdapter adapter;

    public GameGridView(Context context) {
        super(context);
    }

    public GameGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set in onFinishInflate and used by GameAdapter.getView to build new cells.
     */
    private LayoutInflater inflater;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflater = LayoutInflater.from(getContext());
        // The inflater must be set before initView attaches the adapter, because the adapter
        // inflates cells with it.
        initView();
    }

    private void initView() {
        items = new ArrayList<SearchItem>();
        adapter = new GameAdapter();
        setAdapter(adapter);
        updateSpacing();
        setOnItemClickListener(this);
    }

    /**
     * Uses the shorter screen side, so the spacing is the same in portrait and landscape, and
     * splits what is left after the fixed item width into three gaps. For example, if the shorter
     * side is 1080 px and dpToPx(272) gives 816 px, the spacing is (1080 - 816) / 3 = 88 px, with
     * integer division dropping any remainder.
     */
    private void updateSpacing() {
        int spacing;
        int width;
        if (KSystemUtils.getScreenWidth() > KSystemUtils.getScreenHeight()) {
            width = KSystemUtils.getScreenHeight();
        } else {
            width = KSystemUtils.getScreenWidth();
        }
        if (ProductConfig.getInstance().getProductId().equals("battery_doctor")) {
            // For this product the fixed width is twice the margin resource value plus 32 and 240,
            // passed together to dpToPx.
            int searchViewAppIconMarginLeft = (int) getContext().getResources().getDimension(
                    R.dimen.search_view_app_margin_left);
            spacing = (width - DimenUtils.dpToPx(searchViewAppIconMarginLeft * 2 + 32 + 240)) / 3;
        } else {
            spacing = (width - DimenUtils.dpToPx(272.0F)) / 3;
        }
        setHorizontalSpacing(spacing);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // A height limit of AT_MOST with a very large size lets GridView measure every row instead
        // of scrolling, so the whole grid shows inside a scrolling parent. Shifting right by 2
        // keeps the size clear of the two high bits that MeasureSpec uses for the mode.
        final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setData() {
        // Clearing first keeps repeated calls from stacking duplicate items.
        items.clear();
        Collection<? extends SearchItem> pageItems =
                (Collection<? extends SearchItem>) RefreshManager.getInstance().getPage(3, 8);
        items.addAll(pageItems);
        // Tells the grid to redraw from the refilled list.
        adapter.notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the outer items list directly, so changes to it must be followed by
     * notifyDataSetChanged.
     */
    class GameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are only stable while the list stays
            // unchanged.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GameItemViewHolder holder = null;
            // Recycled cells keep their GameItemViewHolder in the view tag, so the child lookups
            // run only when a cell is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.searcher_game_item, null);
                holder = new GameItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GameItemViewHolder) convertView.getTag();
            }

            // Applied on every bind so that recycled cells also follow the current theme.
            SearchTheme.getInstance().applyTextColor(
                    holder.nameView,
                    R.styleable.SearchThemeAttr_search_text_color_card_game_item);

            SearchItem item = items.get(position);
            // Setting the placeholder first means an item with an empty link does not keep the
            // icon of the item this cell last showed.
            holder.icon.setDefaultImageResId(R.drawable.search_game_default_ad);
            if (!TextUtils.isEmpty(item.link)) {
                holder.icon.loadIcon(item.link, 0, true);
            }
            if (!TextUtils.isEmpty(item.text)) {
                holder.nameView.setText(item.text);
            } else {
                // Cleared explicitly so that a recycled cell does not show the previous item's
                // name.
                holder.nameView.setText("");
            }

            return convertView;
        }
    }

    class GameItemViewHolder {
        AppIconImageView icon;
        TextView nameView;

        public GameItemViewHolder(View convertView) {
            icon = (AppIconImageView) convertView.findViewById(R.id.search_game_app_icon);
            nameView = (TextView) convertView.findViewById(R.id.search_game_app_name);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener != null) {
            // position indexes the same list the adapter draws from, so the item passed on is the
            // tapped cell's item.
            itemClickListener.onGameItemClick(items.get(position), position);
        }
    }

    public void setGameItemClickListener(GameItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
