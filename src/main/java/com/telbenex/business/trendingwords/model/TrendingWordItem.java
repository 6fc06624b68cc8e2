package com.telbenex.business.trendingwords.model;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One trending word: its text and the result page it opens (url and subtitle); the reply gives no image, source
 * or tags.
 */
public class TrendingWordItem {

    private String text;
    private String subtitle;
    private String url;
    private String imageUrl;
    private String source;
    private List<String> tags = new ArrayList<String>();

    /**
     * Reads an entry of the trending reply as the SDK's reply parser reads it: "q" text, "url".
     */
    protected void read(JSONObject json) {
        text = json.optString("q");
        url = json.optString("url");
        subtitle = url;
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
