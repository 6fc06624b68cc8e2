package com.telbenex.business.sdk.search.views;

public class SearchListViewAdapter {
}
