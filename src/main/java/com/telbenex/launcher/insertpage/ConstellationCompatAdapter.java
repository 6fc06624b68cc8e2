/*
 * Supplies the chooser grid's cells from a list of ConstellationItem. It builds each cell in code
 * as an icon over a name over dates. The text of selected items is coloured by the side set
 * through setMaleStyle, while unselected items stay white.
 */
package com.telbenex.launcher.insertpage;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.insertpage.model.ConstellationItem;

import java.util.List;

/**
 * The twelve signs of the compatibility chooser's grid: icon, name and dates; the selected sign
 * is tinted blue for a male side, pink for a female one.
 */
class ConstellationCompatAdapter extends BaseAdapter {

    private static final int MALE_COLOR = 0xFF3D8BFF;
    private static final int FEMALE_COLOR = 0xFFFF5C93;

    private final Context context;
    private final List<ConstellationItem> items;
    /**
     * Starts with the male colour until setMaleStyle says otherwise.
     */
    private boolean maleStyle = true;

    ConstellationCompatAdapter(Context context, List<ConstellationItem> items) {
        this.context = context;
        this.items = items;
    }

    void setMaleStyle(boolean male) {
        maleStyle = male;
        // Redraws every cell, since the colour of the selected one depends on this flag.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid.
        return items == null ? 0 : items.size();
    }

    @Override
    public ConstellationItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is taken to be a cell this method built, with icon, name and dates at
        // children 0, 1 and 2.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            // 4 dp in pixels: at density 2.0 the padding is 8 px.
            int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
            cell.setPadding(padding, padding, padding, padding);
            cell.addView(new ImageView(context));
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            cell.addView(name);
            TextView dates = new TextView(context);
            dates.setGravity(Gravity.CENTER);
            dates.setTextSize(10);
            cell.addView(dates);
        }
        ConstellationItem item = getItem(position);
        ((ImageView) cell.getChildAt(0)).setImageResource(item.getIconResId());
        TextView name = (TextView) cell.getChildAt(1);
        name.setText(item.getNameResId());
        TextView dates = (TextView) cell.getChildAt(2);
        dates.setText(item.getDataResId());
        // Selected on the female side gives pink, selected on the male side blue, anything else
        // white.
        int color = item.isSelected() ? (maleStyle ? MALE_COLOR : FEMALE_COLOR) : Color.WHITE;
        name.setTextColor(color);
        dates.setTextColor(color);
        return cell;
    }
}
