package com.telbenex.business.sdk.search.model;

public class SearchStats {
}
