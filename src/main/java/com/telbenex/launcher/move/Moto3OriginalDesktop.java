/*
 * Calls importItems with an empty selection when shouldImportAll holds; otherwise defers to the
 * base class.
 */
package com.telbenex.launcher.move;

public class Moto3OriginalDesktop extends OriginalDesktopBase {

	@Override
	public boolean isImportNeeded() {
		if (shouldImportAll()) {
			return importItems("", null);
		}
		return super.isImportNeeded();
	}

}
