package com.telbenex.business.trendingwords.report.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One reported action, sent as a JSON object of its fields; the action type is field "act".
 */
public class ReportItem {

    protected final Map<String, String> fields = new LinkedHashMap<String, String>();

    public ReportItem(String action) {
        fields.put("act", action);
    }

    protected void put(String name, String value) {
        if (value != null) {
            fields.put(name, value);
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                // keys are plain strings; nothing to drop
            }
        }
        return json;
    }
}
