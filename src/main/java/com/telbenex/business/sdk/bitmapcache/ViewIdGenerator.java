package com.telbenex.business.sdk.bitmapcache;

public class ViewIdGenerator {
}
