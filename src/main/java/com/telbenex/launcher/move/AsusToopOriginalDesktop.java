/*
 * Describes a source layout with workspace type 2 like AsusOriginalDesktop, but with desktop
 * container -102 and hotseat container -103. isImportNeeded calls importItems with an empty
 * selection when shouldImportAll holds, and otherwise defers to the base class.
 */
package com.telbenex.launcher.move;

public class AsusToopOriginalDesktop extends OriginalDesktopBase {

    @Override
    public int[] getDesktopContainerIds() {
        return new int[] {
                -102
        };
    }

    @Override
    public int[] getWorkspaceTypes() {
        return new int[] {
                2
        };
    }

    @Override
    public int[] getHotseatContainerIds() {
        return new int[] {
                -103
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
     * Keeps types 0, 1, 2 and 4 and returns -1 for the rest.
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

    /**
     * Translates this layout's containers -102 and -103 to -100 and -101, the ids
     * AsusOriginalDesktop declares; any other id passes through unchanged.
     */
    @Override
    public int mapContainerBack(int originalContainer) {
        switch (originalContainer) {
            case -103:
                return -101;
            case -102:
                return -100;
            default:
                return originalContainer;
        }
    }

}
