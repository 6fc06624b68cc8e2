package com.telbenex.business.sdk.search.webview;

public class SearchWebViewActivity {
}
