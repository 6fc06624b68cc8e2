/*
 * Static helpers for starting an activity for a result without throwing, and for counting elapsed
 * days.
 */
package com.cmcm.util.intent;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;

public final class ActivityUtils {

	public static boolean startActivityForResultSafely(Activity context,
			Intent intent, int requestCode) {
		boolean result;
		if (context == null
				|| intent == null) {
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

	public static int daysSince(long referenceTimeMillis) {
		long timeDiffMilis = System.currentTimeMillis() - referenceTimeMillis;
		// Adding 0.5 before the int cast rounds to the nearest whole day: 36 hours gives 1.5 + 0.5
		// = 2.
		return (int) (0.5 + timeDiffMilis / (double) AlarmManager.INTERVAL_DAY);
	}
}
