/*
 * Brand and model checks based on android.os.Build. isSamsung compares Build.BRAND with a fixed
 * brand string, ignoring case. isSamsungG9009W also requires Build.MODEL to equal one fixed model
 * string, ignoring case. The static tables hold model strings in the same form as Build.MODEL.
 */
package com.telbenex.launcher.util;

import android.os.Build;

public class SamsungDevices {
	/**
	 * Literal model strings compared as whole values; some entries occur more than once, so the
	 * entry count is not the number of distinct models.
	 */
	private static final String[] samsungModelsG92x = {
			"SM-G9250",
			"SM-G9200",
			"SM-G9208",
			"SM-G9209",
			"SM-G920A",
			"SM-G920F",
			"SM-G920FQ",
			"SM-G920I",
			"SM-G920K",
			"SM-G920L",
			"SM-G920P",
			"SM-G920R4",
			"SM-G920S",
			"SM-G920T",
			"SM-G920V",
			"SM-G925A",
			"SM-G925F",
			"SM-G925FQ",
			"SM-G925I",
			"SM-G925K",
			"SM-G925L",
			"SM-G925P",
			"SM-G925R4",
			"SM-G925S",
			"SM-G925T",
			"SM-G925V",
			"SM-G925W8",
			"SC-04G",
			"SM-G920W8",
			"SAMSUNG-SM-G925A",
			"SAMSUNG-SM-G920A",
			"SM-G925V",
			"SM-G920V",
			"SM-G9250F",
			"SM-G925X",
			"SM-G920FD",
			"SM-G920T1",
			"SM-G920X",
			"SAMSUNG-SM-G920AZ",
			"SC-05G",
			"SAMSUNG-SM-G928A",
			"SM-G920",
			"SM-N9200",
			"SM-A8000",
			"SM-G928T",
			"SM-N920I",
			"SM-920C",
			"SM-N920S",
			"SM-G930F",
			"SM-G930K",
			"SM-G930L",
			"SM-G930P",
			"SM-G930R4",
			"SM-G930S",
			"SM-G930T",
			"SM-G930W8",
			"SM-G935F",
			"SM-G935K",
			"SM-G935L",
			"SM-G935P",
			"SM-G935R4",
			"SM-G935S",
			"SM-G935T",
			"SM-G935W8",
			"SM-G9280",
			"SM-G9287",
			"SM-G9287C",
			"SM-G928C",
			"SM-G928F",
			"SM-G928G",
			"SM-G928I",
			"SM-G928K",
			"SM-G928L",
			"SM-G928N0",
			"SM-G928P",
			"SM-G928R4",
			"SM-G928S",
			"SM-G928T",
			"SM-G928W8",

			"SM-N920V",
			"SM-N920P",

			"SM-G930V",
			"SM-G935V",
            "SM-G610F",
            "SM-A510F",
            "SM-N9208",
            "SM-N9287",
            "SM-N920C",
            "SM-G928V",
            "SM-A800I"
	};

	/**
	 * Same form as the table above; "SM-G900F" and "SAMSUNG-SM-G900A" repeat, and one entry
	 * contains "/" characters, so it equals only a model string with those exact characters.
	 */
	private static final String[] samsungModelsG90x = {
			"SM-G900F",
			"SM-G900H",
			"SM-G900M",
			"SAMSUNG-SM-G900A",
			"SM-G900P",
			"SM-G900T",
			"SM-G900I",
			"SM-G900V",
			"SM-G900F",
			"SM-G900V",
			"SM-G903F",
			"SM-G901F",
			"SM-G900FQ",
			"SM-G900FD",
			"SM-G906S",
			"SM-G900W8",
			"SM-G900S",
			"SM-G906K",
			"SM-G900L",
			"SM-G900K",
			"SM-G906L",
			"SM-G900MD",
			"SM-G900R4",
			"SM-G900T1",
			"SM-G903M",
			"SAMSUNG-SM-G900AZ",
			"SM-G900",
			"SM-G900R7",
			"SM-G900R6",
			"SM-G900T3",
			"SM-G903W",
			"SM-G900A",
			"SM-G9006V",
			"SM-G9008V",
			"SM-G900J",
			"SM-G900F/T/I/M/P/W8",
			"SM-G9008W",
			"SM-G9008",
			"SM-G9009D",

			"SM-N910C",
			"SM-N910F",
			"SM-N910H",
			"SM-N910U",
			"SM-N910V",
			"SM-N910S",
			"SM-N910T",
			"SAMSUNG-SM-N910A",
			"SM-N910G",
			"SM-N910P",
			"SM-N910K",
			"SM-N910L",
			"SM-N910W8",
			"SM-N9100",
			"SM-N910T3",
			"SM-N910R4",
			"SM-N910A",
			"SM-N9108V",
			"SM-N910T2",
			"SM-N9109W",
			"SM-N916S",
			"SM-G800M",

			"SM-G900F",
			"SAMSUNG-SM-G900A"

	};

	private static boolean flagC = false;
	private static boolean flagB = false;
	private static boolean flagA = false;
	private static boolean flagF = false;

	public static boolean isSamsung() {

		// Calling equalsIgnoreCase on the literal returns false when BRAND is null instead of
		// throwing.
		return "samsung".equalsIgnoreCase(android.os.Build.BRAND);
	}

	public static boolean isSamsungG9009W() {
		// Short-circuits, so the model is read only when the brand matches.
		return isSamsung() && "SM-G9009W".equalsIgnoreCase(android.os.Build.MODEL);
	}
}
