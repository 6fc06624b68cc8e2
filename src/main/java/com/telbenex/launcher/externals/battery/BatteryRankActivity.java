/*
 * Loads the per-app CPU times from DailyCpuUsage and sorts them largest first. Each package name
 * is swapped for its app label when the package is installed, and one formatted line per app is
 * shown in a plain ListView.
 */
package com.telbenex.launcher.externals.battery;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telbenex.launcher.externals.battery.stats.DailyCpuUsage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The drainers list: apps by CPU time used over the last day, largest first.
 */
public class BatteryRankActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kbd_activity_battery_rank);
        ((TextView) findViewById(R.id.kbd_action_bar_label)).setText(R.string.kbd_rank_title);
        findViewById(R.id.kbd_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The map's entries are copied into a list so they can be sorted.
        List<Map.Entry<String, Long>> usage = new ArrayList<Map.Entry<String, Long>>(DailyCpuUsage.loadCpuTimes().entrySet());
        Collections.sort(usage, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                // Comparing b to a gives descending order; Collections.sort is stable, so equal
                // times keep the map's iteration order.
                return b.getValue().compareTo(a.getValue());
            }
        });
        PackageManager pm = getPackageManager();
        List<String> rows = new ArrayList<String>();
        for (Map.Entry<String, Long> e : usage) {
            String label = e.getKey();
            try {
                // A package that is not installed throws here and skips the label lookup.
                ApplicationInfo info = pm.getApplicationInfo(label, 0);
                label = pm.getApplicationLabel(info).toString();
            } catch (PackageManager.NameNotFoundException ex) {
                // keeps the package name
            }
            // Integer division by 100 drops the remainder: a stored 6050 shows as 60.
            rows.add(getString(R.string.kbd_rank_row, label, e.getValue() / 100));
        }
        ListView list = (ListView) findViewById(R.id.kbd_rank_list);
        // The empty view shows in place of the list when no app has a recorded time.
        list.setEmptyView(findViewById(R.id.kbd_rank_empty));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
