package com.alterel.util;

import java.lang.reflect.Method;

/**
 * Reads system properties through android.os.SystemProperties, which apps reach only by
 * reflection. Any failure gives the default.
 */
public class SystemProperties {

	public static String get(String key) {
		return get(key, "");
	}

	public static String get(String key, String def) {
		try {
			Class<?> cls = Class.forName("android.os.SystemProperties");
			Method get = cls.getMethod("get", String.class, String.class);
			return (String) get.invoke(null, key, def);
		} catch (Exception e) {
			return def;
		}
	}

	public static int getInt(String key, int def) {
		try {
			return Integer.parseInt(get(key, String.valueOf(def)).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
