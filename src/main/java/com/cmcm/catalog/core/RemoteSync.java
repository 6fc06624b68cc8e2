/*
 * Keeps the category found for each app package across runs, in the private preferences
 * "app_catalog", as one "category,source" string per package. loadEntries turns every stored pair
 * back into an AppEntry and drops values it cannot parse. saveEntries writes one string per entry.
 * Both reach the preferences through the context held by the ProgressReporter singleton, so that
 * context has to be set before either is called.
 */
package com.cmcm.catalog.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;


import java.util.Map;

/**
 * The categories found in earlier runs (preferences "app_catalog": package to
 * "category,source"), read first so that known apps are not asked about again.
 */
public class RemoteSync {

    private static final String PREFS = "app_catalog";
    private static final RemoteSync INSTANCE = new RemoteSync();

    public static RemoteSync getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ProgressReporter.getInstance().context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Map<String, AppEntry> loadEntries() {
        Map<String, AppEntry> entries = new ArrayMap<String, AppEntry>();
        for (Map.Entry<String, ?> saved : prefs().getAll().entrySet()) {
            // String.valueOf accepts values of any stored type; split drops trailing empty parts,
            // so "game,2" gives two parts but "game," gives one and is skipped, as is a category
            // that itself contains a comma.
            String[] parts = String.valueOf(saved.getValue()).split(",");
            if (parts.length != 2) {
                continue;
            }
            AppEntry entry = AppEntry.create(saved.getKey()).withCategory(parts[0]);
            try {
                // A source that is not an integer, such as "game,x", drops the whole entry instead
                // of keeping it without a source.
                entry.setSource(Integer.parseInt(parts[1]));
            } catch (NumberFormatException e) {
                continue;
            }
            entries.put(saved.getKey(), entry);
        }
        return entries;
    }

    public void saveEntries(Map<String, AppEntry> entries) {
        SharedPreferences.Editor editor = prefs().edit();
        for (AppEntry entry : entries.values()) {
            // Only keys present in the map are written; packages already stored and missing from
            // the map keep their old values, and apply() writes to disk in the background.
            editor.putString(entry.getPackageName(), entry.getCategory() + "," + entry.getSource());
        }
        editor.apply();
    }
}
