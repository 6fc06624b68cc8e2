/*
 * Loads the "syscore" native library when the class initializes, then exposes its native malloc,
 * which takes an int such as the constants here and returns a String.
 */
package com.pelnefen.string;

import com.drarivik.cloudscan.NativeLibLoader;

public class LocalString {
	
	public static final int _malloc_magic_ReWifiNetTypeList = 6;
	public static final int _malloc_magic_ReExcludeNetTypeList = 7;
	
	public native String malloc(int magic);
	
	static {
		NativeLibLoader.load("syscore");
	}
	
}
