/*
 * Maps a source database whose folder, workspace and shortcut item types are 30, 40 and 10, and
 * reads launch intents from the "intent" column. parseComponent turns that column's URI string
 * into a component, and mapItemType converts the three source types into 0, 2 and 4.
 */
package com.telbenex.launcher.move;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import java.net.URISyntaxException;

public class BbkOriginalDesktop extends OriginalDesktopBase {

	@Override
	public int[] getFolderTypes() {
		return new int[] { 30 };
	}

	@Override
	public int[] getWorkspaceTypes() {
		return new int[] { 40 };
	}

	@Override
	public int[] getShortcutTypes() {
		return new int[] { 10 };
	}

	/**
	 * With shouldImportAll true it calls importItems with an empty selection and no arguments;
	 * otherwise the base class decides.
	 */
	@Override
	public boolean isImportNeeded() {
		if (shouldImportAll()) {
			return importItems("", null);
		}
		return super.isImportNeeded();
	}

	@Override
	public String getIntentColumn() {
		return "intent";
	}

	/**
	 * Returns null for empty text, for a malformed URI after printing its stack trace, or when the
	 * parsed intent names no component.
	 */
	@Override
	public ComponentName parseComponent(String str) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		try {
			Intent intent = Intent.parseUri(str, 0);
			return intent.getComponent();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int mapItemType(int itemType) {
		switch (itemType) {
		case 30:
			return 0;
		case 40:
			return 2;
		case 10:
			return 4;
		default:
			return -1;
		}
	}

}
