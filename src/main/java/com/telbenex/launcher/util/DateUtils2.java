/*
 * Time helpers: a compact local-date stamp built from Calendar fields, elapsed-time checks against
 * System.currentTimeMillis, and a comparison with the first-install time. That time is read once
 * from LauncherPreferences and cached in a static field.
 */
package com.telbenex.launcher.util;

import com.telbenex.basesdk.sp.impl.cross.launcherpre.LauncherPreferences;

import java.util.Calendar;

public class DateUtils2 {
	private static long cachedThreshold = -1;

	public static String getDateStamp() {
		// get date stamp
		StringBuilder stringBuilder = new StringBuilder();

		// Appends year, two-digit month and two-digit day with no separators, e.g. month index 2
		// and day 7 add "03" and "07".
		Calendar now = Calendar.getInstance();
		stringBuilder.append(String.valueOf(now.get(Calendar.YEAR)));
		stringBuilder.append(DateUtils2.formatMonth(now.get(Calendar.MONTH)));
		int day = now.get(Calendar.DATE);
		String dayStr = null;
		if (day < 10) {
			dayStr = String.format("0%s", day);
		} else {
			dayStr = String.valueOf(day);
		}

		stringBuilder.append(dayStr);

		return stringBuilder.toString();
	}

	public static boolean isOlderThan12Hours(long time) {
		long now = System.currentTimeMillis();
		long diff = now - time;
		// Integer division drops partial hours, so 11 h 59 min counts as 11 and gives false. A
		// time in the future gives a negative diff and false.
		return diff / 1000 / 60 / 60 >= 12;
	}

	public static boolean isOlderThan24Hours(long time) {
		long now = System.currentTimeMillis();
		long diff = now - time;
		return diff / 1000 / 60 / 60 >= 24;
	}

	public static boolean isOlderThanOneDay(long time) {
		long now = System.currentTimeMillis();
		long diff = now - time;
		// Strictly greater than 86,400,000 ms, so at exactly 24 h this returns false while
		// isOlderThan24Hours returns true.
		return diff > 24 * 60 * 60 * 1000;
	}

	public static boolean isAfterStoredTime(long time) {
		// -1 means "not yet loaded"; if the stored value is itself -1, the preference is read
		// again on every call.
		if (cachedThreshold == -1) {
			LauncherPreferences pref = LauncherPreferences.getInstance();
			cachedThreshold = pref.getFirstInstallTime();
		}

		return time > cachedThreshold;
	}

	/**
	 * Calendar months are zero-based, so index 0 maps to "01", and any value outside 0 to 11
	 * yields "".
	 */
	private static String formatMonth(int month) {
		String monthStr = "";
		switch (month) {
		case 0:
			monthStr = "01";
			break;
		case 1:
			monthStr = "02";
			break;
		case 2:
			monthStr = "03";
			break;
		case 3:
			monthStr = "04";
			break;
		case 4:
			monthStr = "05";
			break;
		case 5:
			monthStr = "06";
			break;
		case 6:
			monthStr = "07";
			break;
		case 7:
			monthStr = "08";
			break;
		case 8:
			monthStr = "09";
			break;
		case 9:
			monthStr = "10";
			break;
		case 10:
			monthStr = "11";
			break;
		case 11:
			monthStr = "12";
			break;
		}
		return monthStr;
	}
}
