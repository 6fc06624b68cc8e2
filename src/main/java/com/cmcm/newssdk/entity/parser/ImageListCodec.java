package com.cmcm.newssdk.entity.parser;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * An article's image addresses as a JSON array text, the form both the server and the cache
 * store them in.
 */
public class ImageListCodec {

    /**
     * The addresses of a JSON array text; null for empty or invalid text.
     */
    public static List<String> parseImageList(String text) {
        return decode(text);
    }

    public static List<String> decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(text);
            List<String> list = new ArrayList<String>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    public static String encode(List<String> images) {
        JSONArray array = new JSONArray();
        if (images != null) {
            for (String image : images) {
                array.put(image);
            }
        }
        return array.toString();
    }
}
