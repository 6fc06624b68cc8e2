package com.telbenex.business.sdk.search;

public class SearchEventListener {
}
