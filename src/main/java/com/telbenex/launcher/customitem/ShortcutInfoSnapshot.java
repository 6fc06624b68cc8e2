/*
 * Copy of a CustomItemInfo's display state plus a restored flag, which is false after either
 * constructor.
 */
package com.telbenex.launcher.customitem;

public class ShortcutInfoSnapshot extends CustomItemInfo {

    private static final long serialVersionUID = -4167983801230217769L;

    @Override
    public void reset() {
        super.reset();
        restored = false;
    }

    public ShortcutInfoSnapshot() {
        reset();
    }

    /**
     * Copies only the listed fields and skips reset, so any other inherited field keeps its
     * initial value.
     */
    public ShortcutInfoSnapshot(CustomItemInfo source) {
        canDisplay = source.canDisplay;
        isDisplayed = source.isDisplayed;
        isOverride = source.isOverride;
        isClicked = source.isClicked;
        isInstalled = source.isInstalled;
        isCached = source.isCached;
        resType = source.resType;
        positionType = source.positionType;
        resource = source.resource;
        title = source.title;
        iconUrl = source.iconUrl;
        folders = source.folders;
        restored = false;
    }

    public boolean restored;
}
