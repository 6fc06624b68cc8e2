/*
 * Describes a source layout with workspace type 2, desktop container -100 and hotseat container
 * -101. isImportNeeded calls importItems with an empty selection when shouldImportAll is true, and
 * otherwise defers to the base class.
 */
package com.telbenex.launcher.move;

public class AsusOriginalDesktop extends OriginalDesktopBase {

    @Override
    public int[] getWorkspaceTypes() {
        return new int[] {
                2
        };
    }

    @Override
    public int[] getDesktopContainerIds() {
        return new int[] {
                -100
        };
    }

    @Override
    public int[] getHotseatContainerIds() {
        return new int[] {
                -101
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
     * Passes item types 0, 1, 2 and 4 through unchanged and returns -1 for any other type.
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
            case 4:
                return 4;
            default:
                break;
        }
        return -1;
    }

}
