/*
 * Turns a JSON reply body into a ResponseWrapper. Each public parser reads the root object, head
 * copies code and msg, and data picks out the data member. The parser then converts that member
 * with a shared Gson into one object, a list or a string-keyed map of the given class. A missing
 * or null data member, or one of the wrong JSON shape for a list or a map, leaves wrapper.data
 * null instead of failing.
 */
package com.telbenex.common.http.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telbenex.common.http.model.ResponseWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses a reply into a ResponseWrapper whose data is an object, a list or a map of the given
 * type.
 */
public class ResponseParser {

    private static final Gson GSON = new Gson();

    private static <T> ResponseWrapper<T> head(JsonObject root) {
        ResponseWrapper<T> wrapper = new ResponseWrapper<T>();
        // An absent or JSON-null code keeps NO_CODE, so hasCode is false and ErrorMapper reports
        // -1.
        if (root.has("code") && !root.get("code").isJsonNull()) {
            wrapper.code = root.get("code").getAsInt();
        }
        if (root.has("msg") && !root.get("msg").isJsonNull()) {
            wrapper.msg = root.get("msg").getAsString();
        }
        return wrapper;
    }

    private static JsonElement data(JsonObject root) {
        JsonElement data = root.get("data");
        return data == null || data.isJsonNull() ? null : data;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResponseWrapper<T> parseObject(String json, Class<?> type) {
        // The body must be a JSON object; Gson's getAsJsonObject throws IllegalStateException for
        // an array or a primitive.
        JsonObject root = new JsonParser().parse(json).getAsJsonObject();
        ResponseWrapper<T> wrapper = head(root);
        JsonElement data = data(root);
        if (data != null) {
            wrapper.data = (T) GSON.fromJson(data, type);
        }
        return wrapper;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResponseWrapper<T> parseList(String json, Class<?> type) {
        JsonObject root = new JsonParser().parse(json).getAsJsonObject();
        ResponseWrapper<T> wrapper = head(root);
        JsonElement data = data(root);
        if (data != null && data.isJsonArray()) {
            List<Object> list = new ArrayList<Object>();
            // Each element is converted on its own, so {"data":[{..},{..}]} gives a two-item
            // ArrayList of the given class.
            for (JsonElement item : (JsonArray) data) {
                list.add(GSON.fromJson(item, type));
            }
            wrapper.data = (T) list;
        }
        return wrapper;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResponseWrapper<T> parseMap(String json, Class<?> type) {
        JsonObject root = new JsonParser().parse(json).getAsJsonObject();
        ResponseWrapper<T> wrapper = head(root);
        JsonElement data = data(root);
        if (data != null && data.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            // LinkedHashMap keeps the keys in the order the reply lists them.
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) data).entrySet()) {
                map.put(entry.getKey(), GSON.fromJson(entry.getValue(), type));
            }
            wrapper.data = (T) map;
        }
        return wrapper;
    }
}
