/*
 * Loads a package-to-integer table once into a process-wide singleton and answers lookups from it.
 * Parsing skips '#' lines, lines with no '=' after the first character, and lines whose value
 * isn't an integer. A later line for the same package overwrites an earlier one.
 */
package com.alterel.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-package marks read from the ini file in the assets ("package=mark" lines, '#' comments);
 * a package that isn't listed, or a missing file, has mark 0.
 */
public class IniManager {
	private static final String INI_FILE = "process_mark.ini";
	private static IniManager sInstance;
	private final Map<String, Integer> mMarks = new HashMap<String, Integer>();

	public static synchronized IniManager getInstance(Context ctx) {
		if (sInstance == null) {
			sInstance = new IniManager(ctx.getApplicationContext());
		}
		return sInstance;
	}

	private IniManager(Context ctx) {
		// A missing or unreadable file leaves the map empty, or holding the lines read so far, so
		// lookups of the rest give 0.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open(INI_FILE)));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					int eq = line.indexOf('=');
					// eq <= 0 also drops lines starting with '=', which have no package name.
					if (line.startsWith("#") || eq <= 0) {
						continue;
					}
					try {
						// Both sides are trimmed, so "a.b = 3 " gives a.b → 3, while "a.b=x" is
						// skipped.
						mMarks.put(line.substring(0, eq).trim(), Integer.parseInt(line.substring(eq + 1).trim()));
					} catch (NumberFormatException e) {
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
		}
	}

	public int getIniMark(String pkgName) {
		Integer mark = mMarks.get(pkgName);
		return mark == null ? 0 : mark;
	}
}
