package com.cmcm.catalog.core;

import android.support.v4.util.ArrayMap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * The catalog server's answer to one request: {"data":[{"pkg":..,"category":..,"source":..}]},
 * the entries keyed by the package name as it was sent. A reply that is missing or no such JSON
 * is no success.
 */
public class BatchResult {

    private final boolean success;
    private final Map<String, AppEntry> entries = new ArrayMap<String, AppEntry>();

    private BatchResult(boolean success) {
        this.success = success;
    }

    public static BatchResult parse(String reply) {
        if (reply == null) {
            return new BatchResult(false);
        }
        try {
            JSONArray data = new JSONObject(reply).getJSONArray("data");
            BatchResult result = new BatchResult(true);
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                String pkg = item.getString("pkg");
                AppEntry entry = AppEntry.create(pkg).withCategory(item.optString("category", null));
                entry.setSource(item.optInt("source", AppEntry.SOURCE_UNKNOWN));
                result.entries.put(pkg, entry);
            }
            return result;
        } catch (Exception e) {
            return new BatchResult(false);
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public Map<String, AppEntry> getEntries() {
        return entries;
    }
}
