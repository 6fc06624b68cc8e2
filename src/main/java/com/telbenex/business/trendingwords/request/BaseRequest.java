package com.telbenex.business.trendingwords.request;

public class BaseRequest {
}
