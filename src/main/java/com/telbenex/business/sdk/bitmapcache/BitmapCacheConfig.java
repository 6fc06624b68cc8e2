package com.telbenex.business.sdk.bitmapcache;

public class BitmapCacheConfig {
}
