/*
 * Applies cloud-pushed ad and search settings to the SDK held by SdkHolder. Both parse and
 * loadAsync go through applyContent. It passes the text through PackageUtils.process, builds a
 * JSON object and pushes each recognised ad_preferences key to the SDK. loadAsync then reports the
 * outcome to its listener with source id 2. The enabled state is fixed at true, and reset keeps no
 * state.
 */
package com.telbenex.business.sdk.update.cloud;

import android.text.TextUtils;

import com.telbenex.business.sdk.db.CloudConfigHandler;
import com.telbenex.business.sdk.db.ResultListener;
import com.telbenex.business.sdk.utils.PackageUtils;
import com.telbenex.business.sdk.wrapper.SdkHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudConfigHandlerImpl implements CloudConfigHandler {
    @Override
    public void loadAsync(String string, ResultListener listener) {
        // Runs on the caller's thread, and the listener fires only after all settings have been
        // applied.
        boolean result = applyContent(string);
        if (listener != null) {
            listener.onResult(getSourceId(), result);
        }
    }

    @Override
    public boolean parse(String jsonString) {
        return applyContent(jsonString);
    }

    private boolean applyContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        JSONObject jsonData = null;
        String processedData = PackageUtils.process(content);
        // A null or empty result from processing counts as failure, as does text that is not a
        // JSON object.
        if (processedData == null || processedData.length() == 0) {
            return false;
        }
        try {
            jsonData = new JSONObject(processedData);
        } catch (JSONException e) {
            return false;
        }
        // Returns true even when applyPreferences applies nothing, because its errors never reach
        // this method.
        applyPreferences(jsonData);
        return true;
    }

    private void applyPreferences(JSONObject json) {
        // A missing ad_preferences object makes getJSONObject throw, and the empty catch below
        // swallows it, so no setting changes. A bad value partway through, such as a non-integer
        // ad_search_style, stops the remaining keys while the earlier ones stay applied.
        try {
            JSONObject data = json.getJSONObject("ad_preferences");
            if (data == null) {
                return;
            }
            if (data.has("ad_req_network")) {
                SdkHolder.getInstance().getSdk().setAdReqNetwork(data.getString("ad_req_network"));
            }
            if (data.has("ad_search_style")) {
                SdkHolder.getInstance().getSdk().setAdSearchStyle(data.getInt("ad_search_style"));
            }
            if (data.has("searchsdk_youyousort")) {
                String value = data.optString("searchsdk_youyousort");
                SdkHolder.getInstance().getSdk().setYouyouSort(value);
            }
            if (data.has("searchsdk_ad_wait_time")) {
                // The 1000 default applies only when the key is present but its value cannot be
                // converted to a long.
                long value = data.optLong("searchsdk_ad_wait_time", 1000);
                SdkHolder.getInstance().getSdk().setAdWaitTime(value);
            }
            if (data.has("searchsdk_news_ad_count")) {
                int value = data.optInt("searchsdk_news_ad_count", 3);
                // Negative counts are clamped to zero, e.g. -2 becomes 0, while 5 passes through
                // unchanged.
                value = value < 0 ? 0 : value;
                SdkHolder.getInstance().getSdk().setAdCount(value);
            }
            if (data.has("balloon_enable_by_cloud")) {
                boolean value = data.optBoolean("balloon_enable_by_cloud", false);
                SdkHolder.getInstance().getSdk().setBalloonEnableCloud(value);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getSourceId() {
        return 2;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void reset() {
    }
}
