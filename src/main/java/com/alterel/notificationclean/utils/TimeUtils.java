package com.alterel.notificationclean.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The Class TimeUtils.
 */
public class TimeUtils {

	/** The one day. */
	private static long oneDay = 24 * 3600 * 1000L;
	
	/** The one hour. */
	@SuppressWarnings("unused")
	private static long oneHour = 3600 * 1000L;
	
	/** The one minute. */
	@SuppressWarnings("unused")
	private static long oneMinute = 60 * 1000L;
	
	/** The one week. */
	@SuppressWarnings("unused")
	private static long oneWeek = 7 * oneDay;
	
	/**
	 * Time str format.
	 *
	 * @param time the time
	 * @param context the context
	 * @return the string
	 */
	public static String timeStrFormat(final long time, final Context context) {
		final long now = System.currentTimeMillis();
		final long deltaT = now - time;

		String formatTime = "";
		// 先判断间隔, 以大段为准
		if (deltaT > oneDay) {
			formatTime = getTimeString("MMM dd", time);
		} else {
			formatTime = getTimeString("HH:mm", time);
		}

		return formatTime;
	}

	/**
	 * Gets the time string.
	 *
	 * @param formatStr the format str
	 * @param time the time
	 * @return the time string
	 */
	private static String getTimeString(String formatStr, final long time) {
		String result = "";
		try {
			// A new formatter per call means no instance is shared between threads. The default
			// locale decides the month names. On failure the result is an empty string.
			SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());
			result = sdf.format((new Date(time)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
