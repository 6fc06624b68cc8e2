package com.drarivik.common.app.env;

import android.content.Context;

import com.global.GlobalAppContext;

/**
 * The app's context and where its extracted native libraries live.
 */
public class AppContext {

	public static Context getContext() {
		return GlobalAppContext.getInstance().getContext();
	}

	/**
	 * The app's private "jni_lib" folder.
	 */
	public static String getLibDir() {
		Context context = getContext();
		return context == null ? null : context.getDir("jni_lib", Context.MODE_PRIVATE).getAbsolutePath();
	}
}
