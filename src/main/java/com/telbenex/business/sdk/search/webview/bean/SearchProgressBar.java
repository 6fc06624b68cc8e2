package com.telbenex.business.sdk.search.webview.bean;

public class SearchProgressBar {
}
