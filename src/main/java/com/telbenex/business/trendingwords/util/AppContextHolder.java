package com.telbenex.business.trendingwords.util;

public class AppContextHolder {
}
