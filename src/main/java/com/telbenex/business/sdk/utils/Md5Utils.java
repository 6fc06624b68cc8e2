package com.telbenex.business.sdk.utils;

public class Md5Utils {
}
