package com.telbenex.business.trendingwords.http;

public class WebRequest {
}
