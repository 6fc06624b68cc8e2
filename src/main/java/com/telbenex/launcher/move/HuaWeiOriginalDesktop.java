/*
 * Maps a source database where item types 2 and 3 are both workspace types and both become 2.
 * isImportNeeded calls importItems with an empty selection when shouldImportAll holds.
 */
package com.telbenex.launcher.move;

public class HuaWeiOriginalDesktop extends OriginalDesktopBase {

    @Override
    public int[] getWorkspaceTypes() {
        return new int[] {
                2,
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

    /**
     * Types 0, 1 and 4 pass through; unknown types give -1.
     */
    @Override
    public int mapItemType(int itemType) {
        switch (itemType) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
            case 3:
                return 2;
            case 4:
                return 4;
            default:
                return -1;

        }
    }

}
