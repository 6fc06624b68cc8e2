/*
 * Compile-time switches for crash reporting, signature checking, server choice and debugging, plus
 * the official channel that AppChannel uses as its default.
 */
package com.alterel.util;

/***
 *
 * 这个文件配置编译后的 application
 *
 *
 */
public class AppEnv {

	public static final boolean CONFIG_UPLOAD_CRASH_LOG_IN_SERVICE = true;

	public static final boolean ENABLE_SIGN_CHECK = true;

	public static final boolean TEST_SERVER_DEBUG = false;
	public static final boolean DEBUG = false;

	// 开关crash日志上报
	public static final boolean ENABLE_CRASH_LOG_REPORT = true;
	// 开关crash点回报
	public static final boolean ENABLE_CRASH_POINT_REPORT = true;

    /**
     * 本机官方渠道配置, 默认为10000000, 不能修改
     */
    public static final String OFFICIAL_CHANNEL = "10000000";

}
