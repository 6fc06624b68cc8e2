package com.telbenex.business.trendingwords.base;

public class CommonParams {
}
