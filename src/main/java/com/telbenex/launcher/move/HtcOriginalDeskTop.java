/*
 * Maps a source database with workspace type 3 and shortcut type 6, and reads launch intents from
 * the "intent" column.
 */
package com.telbenex.launcher.move;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import java.net.URISyntaxException;

public class HtcOriginalDeskTop extends OriginalDesktopBase {

	@Override
	public int[] getWorkspaceTypes() {
		return new int[] { 3 };
	}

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
	 * Parses the column's URI with Intent.parseUri; empty input and malformed URIs give null.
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

	/**
	 * 0 and 1 keep their values, 3 becomes 2, 6 becomes 4, and anything else gives -1.
	 */
	@Override
	public int mapItemType(int itemType) {
		switch (itemType) {
		case 0:
			return 0;
		case 1:
			return 1;
		case 3:
			return 2;
		case 6:
			return 4;
		default:
			return -1;
		}
	}

	@Override
	public int[] getShortcutTypes() {
		return new int[] { 6 };
	}

}
