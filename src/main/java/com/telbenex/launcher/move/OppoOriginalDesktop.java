/*
 * Maps a source database with workspace types 2 and 3 and reads screens from the "screenId"
 * column.
 */
package com.telbenex.launcher.move;

public class OppoOriginalDesktop extends OriginalDesktopBase {

	@Override
	public int[] getWorkspaceTypes() {
		return new int[] { 2,
		3
		};
	}

	@Override
	public boolean isImportNeeded() {
		if (shouldImportAll()) {
			return importItems("", null);
		}
		return super.isImportNeeded();
	}

	@Override
	public String getScreenColumn() {
		return "screenId";
	}

	/**
	 * Types 2 and 3 both become 2; 0, 1 and 4 pass through, and others give -1.
	 */
	@Override
	public int mapItemType(int itemType) {
		switch (itemType) {
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 2;
		case 4:
			return 4;
		default:
			return -1;
		}
	}

}
