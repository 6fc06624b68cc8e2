/*
 * Feeds a RecyclerView from a list of HourlyWeatherItem. Each cell is built in code as a vertical
 * stack of time, icon and temperature, then filled on bind.
 */
package com.telbenex.launcher.insertpage;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The forecast page's row of hours: time, icon and temperature each.
 */
class HourlyWeatherAdapter extends RecyclerView.Adapter<HourlyWeatherAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final ImageView icon;
        final TextView temperature;

        Holder(LinearLayout cell) {
            super(cell);
            // The child positions follow the order in which onCreateViewHolder adds them.
            time = (TextView) cell.getChildAt(0);
            icon = (ImageView) cell.getChildAt(1);
            temperature = (TextView) cell.getChildAt(2);
        }
    }

    private final Context context;
    /**
     * Starts empty, so the count is 0 before setData.
     */
    private List<HourlyWeatherItem> data = new ArrayList<HourlyWeatherItem>();

    HourlyWeatherAdapter(Context context) {
        this.context = context;
    }

    void setData(List<HourlyWeatherItem> data) {
        // The list is kept as given, not copied; null is allowed and counts as empty.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        // 8 dp of side padding; at density 3.0 that is 24 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(padding, 0, padding, 0);
        TextView time = new TextView(context);
        time.setTextColor(Color.WHITE);
        cell.addView(time);
        // The icon is a square of 32 dp; at density 2.0 it is 64 x 64 px.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        cell.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
        TextView temperature = new TextView(context);
        temperature.setTextColor(Color.WHITE);
        cell.addView(temperature);
        return new Holder(cell);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HourlyWeatherItem item = data.get(position);
        holder.time.setText(item.time);
        // The icon resource goes in as the background, not the image.
        holder.icon.setBackgroundResource(item.iconRes);
        // A degree sign is appended: "23" shows as 23°.
        holder.temperature.setText(item.temperature + "\u00b0");
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
