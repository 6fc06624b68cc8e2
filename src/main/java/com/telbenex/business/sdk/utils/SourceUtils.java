package com.telbenex.business.sdk.utils;

public class SourceUtils {
}
