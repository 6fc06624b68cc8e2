package com.telbenex.business.sdk.market;

public class MarketUtils {
}
