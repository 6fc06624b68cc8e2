package com.cmcm.catalog.core;

import android.content.Context;

import com.telbenex.launcher.AppInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * One app of a category request to the catalog server: its package name, as sent (plain or
 * encoded).
 */
public class AppBatch {

    public String packageName;

    public AppBatch(String packageName) {
        this.packageName = packageName;
    }

    /** The apps in requests of at most size apps each. */
    public static List<List<AppBatch>> split(Context context, List<AppInfo2> apps, int size) {
        List<List<AppBatch>> batches = new ArrayList<List<AppBatch>>();
        List<AppBatch> batch = null;
        for (AppInfo2 app : apps) {
            if (batch == null || batch.size() >= size) {
                batch = new ArrayList<AppBatch>();
                batches.add(batch);
            }
            batch.add(new AppBatch(app.getPackageName()));
        }
        return batches;
    }
}
