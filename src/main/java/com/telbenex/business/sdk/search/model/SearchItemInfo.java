/*
 * Describes one keyword entry with its hotness and list position. create returns null for an empty
 * keyword and otherwise sets type 1 with no engine.
 */
package com.telbenex.business.sdk.search.model;

import android.text.TextUtils;

public class SearchItemInfo {

    private int type;
    private String keyword;
    private int hotness;
    private SearchEngine engine = null;

    private Object extra = null;

    private int position;

    /**
     * Protected, so instances come from create or from subclasses.
     */
    protected SearchItemInfo() {
    }

    public static SearchItemInfo create(String keyword, int hotness, int position) {
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }

        SearchItemInfo searchInfo = new SearchItemInfo();
        searchInfo.type = 1;
        searchInfo.keyword = keyword;
        searchInfo.hotness = hotness;
        searchInfo.engine = null;
        searchInfo.position = position;
        return searchInfo;
    }

    public int getType() {
        return type;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getHotness() {
        return hotness;
    }

    public int getPosition() {
        return position;
    }

}
