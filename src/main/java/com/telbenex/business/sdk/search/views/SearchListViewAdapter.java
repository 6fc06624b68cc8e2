package com.telbenex.business.sdk.search.views;

import android.widget.BaseAdapter;

/**
 * Adapter of a SearchListView.
 */
public abstract class SearchListViewAdapter extends BaseAdapter {
}
