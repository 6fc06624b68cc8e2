/*
 * Reads metadata.status_code from a JSON response. It returns -1 when the text is not a JSON
 * object or has no metadata object, and 0 when metadata lacks status_code.
 */
package com.obsarel.weather.request.model.weatherchannel;

import org.json.JSONException;
import org.json.JSONObject;

class StatusCodeParser {
    public static int parseStatusCode(final String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject metaData = root.optJSONObject("metadata");
            if (metaData != null) {
                return metaData.optInt("status_code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
