package com.alterel.base.crash;

import android.content.Context;

/**
 * Where the app's classes are loaded from, for class-not-found crashes. No dex is injected here,
 * so the counts stay at one apk dex.
 */
class DexPathInfo {
	static int DOING_INJECT = 0;
	static int INJECT_DEX_SUM = 0;
	static int APK_DEX_SUM = 1;

	static String getClassPathList(Context context) {
		return "apk=" + context.getApplicationInfo().sourceDir + "\nclassloader="
				+ context.getClassLoader();
	}
}
