package com.telbenex.business.sdk.cache;

public class AdDataCache {
}
