/*
 * A ListView that also keeps a reference to a SearchListViewAdapter; setSearchListViewAdapter only
 * stores it, and showing an adapter still goes through the inherited setAdapter.
 */
package com.telbenex.business.sdk.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SearchListView extends ListView {

    private SearchListViewAdapter searchAdapter;

    public SearchListView(Context context) {
        super(context);
    }

    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSearchListViewAdapter(SearchListViewAdapter adapter) {
        searchAdapter = adapter;
    }

    public SearchListViewAdapter getSearchListViewAdapter() {
        return searchAdapter;
    }
}
