package com.telbenex.business.trendingwords.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One trending word: its text, the result page it opens (url and subtitle), an image and where
 * it comes from.
 */
public class TrendingWordItem {

    private String text;
    private String subtitle;
    private String url;
    private String imageUrl;
    private String source;
    private List<String> tags = new ArrayList<String>();

    /**
     * Reads an entry of the trending response: "q" text, "url", "img", "src", "tags".
     */
    protected void read(JSONObject json) {
        text = json.optString("q");
        url = json.optString("url");
        subtitle = url;
        imageUrl = json.optString("img");
        source = json.optString("src");
        JSONArray array = json.optJSONArray("tags");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                tags.add(array.optString(i));
            }
        }
    }

    public String getText() {
        return text;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSource() {
        return source;
    }

    public List<String> getTags() {
        return tags;
    }
}
