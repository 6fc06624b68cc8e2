package com.telbenex.launcher.adconfig;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad placements the cloud configures (placement name to its id), loaded off the start path.
 */
public final class AdConfigHolder {
    private static volatile JSONObject config = new JSONObject();

    private AdConfigHolder() {
    }

    public static void load() {
        String raw = CloudConfig.getString(9, "ad_config", "placements", "");
        try {
            config = raw.length() == 0 ? new JSONObject() : new JSONObject(raw);
        } catch (JSONException e) {
            config = new JSONObject();
        }
    }

    /** The id of a placement, or the given default when the cloud sets none. */
    public static String getPlacementId(String name, String def) {
        return config.optString(name, def);
    }
}
