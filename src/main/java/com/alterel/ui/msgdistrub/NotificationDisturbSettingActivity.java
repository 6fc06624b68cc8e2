/*
 * Shows every launchable app with a switch for its notifications. onCreate wires the back button
 * and initialises NotificationDataManager. loadApps then builds one row per package from the
 * package manager's launcher activities, marking the packages on the white list. The sorted rows
 * go to NotificationsAdapter, which shows them in the list.
 */
package com.alterel.ui.msgdistrub;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alterel.ui.msgdistrub.adapter.NotificationsAdapter;
import com.alterel.ui.msgdistrub.entity.AppInfo;
import com.cmcm.launcher.app.FixBackPressActivity;
import com.example.administrator.thereallockernd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Per-app switches of the notification cleaner: every launchable app, with its notifications
 * blocked (switch on) or let through (off, on the white list).
 */
public class NotificationDisturbSettingActivity extends FixBackPressActivity {
    public static final String EXTRA_FROM = "from";

    private NotificationsAdapter mAdapter;

    /**
     * @param from where it was opened (1 the cleaner screen, 6 the cleaner opened from the bar)
     */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, NotificationDisturbSettingActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        // A context that isn't an activity has no task to start into, so NEW_TASK is added.
        // Started from an activity, the screen joins that activity's task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nc_notification_disturb_setting);
        findViewById(R.id.nc_disturb_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // init must run before loadApps, which reads the white list from the same manager.
        NotificationDataManager.getInst().init();
        mAdapter = new NotificationsAdapter(this, loadApps());
        ((ListView) findViewById(R.id.nc_disturb_app_list)).setAdapter(mAdapter);
    }

    private List<AppInfo> loadApps() {
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<String> white = NotificationDataManager.getInst().getWhiteList();
        // A null white list is treated as empty, so every app is then marked 0, not white.
        Set<String> whiteSet = white == null ? new HashSet<String>() : new HashSet<String>(white);
        Set<String> seen = new HashSet<String>();
        final List<AppInfo> apps = new ArrayList<AppInfo>();
        for (ResolveInfo ri : pm.queryIntentActivities(launcher, 0)) {
            String pkg = ri.activityInfo.packageName;
            // This app itself is left out. A package with several launcher activities gets one
            // row, because seen.add returns false for a repeat.
            if (pkg.equals(getPackageName()) || !seen.add(pkg)) {
                continue;
            }
            AppInfo info = new AppInfo();
            info.packageName = pkg;
            info.appName = String.valueOf(ri.loadLabel(pm));
            // Membership is checked in a set copy of the list, so each lookup doesn't scan the
            // list.
            info.setmIsWhite(whiteSet.contains(pkg) ? 1 : 0);
            apps.add(info);
        }
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                // Orders by the key AppInfo.getKey gives for each name, ignoring case. Names with
                // equal keys fall back to comparing the names themselves, also ignoring case.
                int byKey = a.getKey(a.appName).compareToIgnoreCase(b.getKey(b.appName));
                return byKey != 0 ? byKey : a.appName.compareToIgnoreCase(b.appName);
            }
        });
        return apps;
    }
}
