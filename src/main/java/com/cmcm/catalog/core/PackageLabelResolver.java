/*
 * Returns an empty string for any package manager, package or default label.
 */
package com.cmcm.catalog.core;

import android.content.pm.PackageManager;

public class PackageLabelResolver {
	public static String resolveLabel(PackageManager pm, String pkg, String defaultLabel) {
		return "";
	}
}
