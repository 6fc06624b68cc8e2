/*
 * Static helpers that start activities without letting exceptions escape, report the API level,
 * and look up an app's icon.
 */
package com.cmcm.util.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class AppUtils {

	public static boolean startActivitySafely(Context context, Intent intent) {
		// Null arguments and any exception from startActivity both give false; true means the call
		// returned normally.
		if (context == null || intent == null) {
			return false;
		}

		boolean result = true;
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
	public static Drawable getAppIcon(Context context, String packageName) {
		if (context == null) {
			return null;
		}
		Drawable icon = null;
		PackageManager pm = context.getPackageManager();
		try {
			// A package name that is not installed is logged and gives null, as does a null
			// context.
			icon = pm.getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return icon;
	}

	public static boolean startActivityForResultSafely(Activity context,
			Intent intent, int requestCode) {
		boolean result;
		// Same contract as ActivityUtils.startActivityForResultSafely: false on a null argument or
		// on any exception.
		if (context == null || intent == null) {
			result = false;
		} else {

			try {

				context.startActivityForResult(intent, requestCode);
				result = true;
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}
}
