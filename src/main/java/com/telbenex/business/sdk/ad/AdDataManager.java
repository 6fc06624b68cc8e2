package com.telbenex.business.sdk.ad;

public class AdDataManager {
}
