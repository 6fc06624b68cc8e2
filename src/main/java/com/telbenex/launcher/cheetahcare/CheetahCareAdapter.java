/*
 * Backs a list view with the given list of app run times, showing each app's label and its use
 * time as hours and minutes through a format string. Rows are reused through convertView, and this
 * adapter only reads the list.
 */
package com.telbenex.launcher.cheetahcare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.cheetahcare.math.AppNameUtils;
import com.telbenex.launcher.database.entity.AppRuntime;

import java.util.List;

/**
 * The phone-usage card's list: each app with its time of use today.
 */
public class CheetahCareAdapter extends BaseAdapter {
    private final Context context;
    private final List<AppRuntime> usage;

    public CheetahCareAdapter(Context context, List<AppRuntime> usage) {
        this.context = context;
        this.usage = usage;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return usage == null ? 0 : usage.size();
    }

    @Override
    public Object getItem(int position) {
        return usage.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent with attachToRoot false, so the row gets the parent's
            // layout params and is returned unattached.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_cheetahcare_app_item, parent, false);
        }
        AppRuntime item = usage.get(position);
        // Use time is in milliseconds. Negative values become zero and any part of a minute is
        // dropped: 5,430,000 ms gives 90 minutes, shown as 1 hour and 30 minutes.
        long minutes = Math.max(0L, item.getAppUseTime()) / 60000L;
        ((TextView) convertView.findViewById(R.id.cheetahcare_app_name))
                .setText(AppNameUtils.getAppName(context, item.getPackageName()));
        ((TextView) convertView.findViewById(R.id.cheetahcare_app_time))
                .setText(context.getString(R.string.cheetahcare_app_time, minutes / 60, minutes % 60));
        return convertView;
    }
}
