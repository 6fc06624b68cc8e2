/*
 * Supplies a list widget with the duration options from DurationOptions, one row per DateTimePair
 * showing its label. Rows are reused through convertView, and each bind resets the label's top
 * margin so the first row sits closer to the top than the rest.
 */
package com.telbenex.thirdsdk.cortana.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.DisplayUtils;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.model.DateTimePair;
import com.telbenex.thirdsdk.cortana.settings.DurationOptions;

import java.util.List;

public class CortanaDurationAdapter extends BaseAdapter {
    /**
     * Read once when the adapter is constructed; getCount treats a null list as empty.
     */
    private List<DateTimePair> durations = DurationOptions.getDurations();

    private Context context = null;

    public CortanaDurationAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        return durations == null? 0 : durations.size();
    }

    @Override
    public Object getItem(int position) {
        return getDuration(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because the options are a fixed list.
        return position;
    }

    public DateTimePair getDuration(int position){
        return durations.get(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_cortana_duration, parent, false);
        }
        TextView timeTV = (TextView) convertView.findViewById(R.id.cortana_tv_duration);
        // The margin is set on every bind because a recycled view may have been the first row
        // before.
        applyTopMargin(position,timeTV);
        DateTimePair time = durations.get(position);
        timeTV.setText(time.getLabel());
        return convertView;
    }

    /**
     * Requires the label's parent to be a RelativeLayout, or the params cast fails. It uses 19 dp
     * for the first row and 40 dp for all others, converted to pixels for the current display.
     */
    private void applyTopMargin(int position, TextView timeTV) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timeTV
                .getLayoutParams();
        if (position == 0) {
            layoutParams.topMargin = DisplayUtils.toPixelsInt(context, 19.0F);
        } else {
            layoutParams.topMargin = DisplayUtils.toPixelsInt(context, 40.0F);
        }

        timeTV.setLayoutParams(layoutParams);
    }
}
