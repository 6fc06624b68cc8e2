/*
 * Build-time settings: a debug flag and the build number string.
 */
package com.alterel.util;

public class AppEnvConfig {

	// build可配置参数
	public static final boolean DEBUG = false;
	public static final String BUILD_NO = "0024025";

}
