package com.telbenex.business.sdk.bitmapcache;

public interface BitmapCache {
}
