/*
 * Adapts SamSungOriginalDesktop to a source database whose folder, hotseat, workspace and shortcut
 * type codes are 1, 2, 3 and 4, and whose container and screen both come from the "containerId"
 * column. isImportNeeded limits the import to types 1, 2 and 3 unless shouldImportAll holds.
 * parseApplicationItem and parseFolderItem turn one cursor row into a ShortcutInfo or a
 * FolderInfo, translating the row's container codes. parseApplicationItem also records whether the
 * target component and a fixed cleaner activity were seen.
 */
package com.telbenex.launcher.move;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;

import com.telbenex.launcher.FolderInfo;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.ShortcutInfo;

import java.net.URISyntaxException;

public class SamSungS6Desktop extends SamSungOriginalDesktop {

    @Override
    public int[] getDesktopContainerIds() {
        return new int[] {
            0
        };
    }

    @Override
    public int[] getFolderTypes() {
        return new int[] {
            1
        };
    }

    @Override
    public int[] getHotseatTypes() {
        return new int[] {
            2
        };
    }

    @Override
    public int[] getWorkspaceTypes() {
        return new int[] {
            3
        };
    }

    @Override
    public int[] getHotseatContainerIds() {
        return new int[] {
            1
        };
    }

    /**
     * Builds the selection "itemType in (1,2,3)" from the folder, hotseat and workspace codes, so
     * rows of type 4 are left out of this query.
     */
    @Override
    public boolean isImportNeeded() {
        if (shouldImportAll()) {
            return importItems("", null);
        }
        String folderType = String.valueOf(1);
        String hotseatType = String.valueOf(2);
        String workspaceType = String.valueOf(3);

        StringBuilder sb = new StringBuilder();
        sb.append("itemType in (")
                .append(folderType + "," + hotseatType + "," + workspaceType).append(")");
        return importItems(sb.toString(), null);
    }

    /**
     * Ignores defaultScreen and sets importScreen to startScreen.
     */
    @Override
    protected void applyDefaultScreen(int defaultScreen) {
        importScreen = startScreen;
    }

    @Override
    public int[] getShortcutTypes() {
        return new int[] {
            4
        };
    }
    
    /**
     * Returns null for a null cursor, a malformed intent URI, or a component that is excluded or
     * skipped. Otherwise it fills a ShortcutInfo with the row id, parsed intent, title, position,
     * container, span and icon.
     */
    @Override
    public ShortcutInfo parseApplicationItem(Cursor c, Context context, ItemColumnIndices columnIndex, PackageManager packageManager, int defaultAppType) {
        if (c == null) {
            return null;
        }

        ShortcutInfo info = new ShortcutInfo();
        String intentDescription = c.getString(columnIndex.intentColumn);

        Intent intent = null; 
        try {
            intent = Intent.parseUri(intentDescription, 0);
            if (intent == null) {
                return null;
            }

            // A MAIN intent with the LAUNCHER category resets a non-zero defaultAppType to 0
            // before the skip check and the stored appType use it.
            if (defaultAppType != 0) {
                String action = intent.getAction();
                if (action != null && action.equals(Intent.ACTION_MAIN)
                        && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    defaultAppType = 0;
                }
            }

            ComponentName componentName = intent.getComponent();
            if (componentName != null
                    && (isExcludedComponent(componentName) || shouldSkipItem(intent, componentName, packageManager, defaultAppType))) {
                return null;
            }

            // Both found flags stay true once set; this method never resets them.
            if (componentName != null && ! targetComponentFound) {
                targetComponentFound = componentName.compareTo(targetComponent) == 0;
            }

            if (componentName != null && !oneTapCleanerFound) {
                String className = componentName.getClassName();
                oneTapCleanerFound = className != null
                        && className.equals("com.alterel.boost.onetap.OneTapCleanerActivity");
            }

            // The resolved activity label is kept only when the row title is null or contains it;
            // otherwise the row title is used. With label "Mail", row title "Mail Pro" keeps
            // "Mail", while row title "Inbox" replaces it.
            String title = c.getString(columnIndex.titleColumn);
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
            
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                info.title = resolveInfo.activityInfo.loadLabel(packageManager);
            }
            
            if (info.title == null
                    || (title != null && ! title.contains(info.title))) {
                info.title = title;
            }
        } catch (URISyntaxException e) {
            logException(e, "parseApplicationItem:");
            return null;
        }

        info.id = c.getLong(columnIndex.idColumn);
        info.intent = intent;

        // Container code 3 means the real code is in the container id column.
        int applicationType = c.getInt(columnIndex.containerColumn);
        if (applicationType == 3) { // read the real container from the container id column
            applicationType = c.getInt(columnIndex.containerIdColumn);
        }

        // For code 1, the row's cellX becomes both cellX and container, and cellY is 0. For other
        // codes the container comes from containerIdMap, or else from containerIdOffset plus the
        // container id column.
        if (applicationType == 1) { // 0 - desktop,
                                    // 1-hotseat
            info.cellX = c.getInt(columnIndex.cellXColumn);
            info.container = info.cellX;
            info.cellY = 0;
        } else {
            if (containerIdMap.containsKey((long) applicationType)) {
                info.container = containerIdMap.get((long) applicationType);
            } else {
                info.container = containerIdOffset + c.getInt(columnIndex.containerIdColumn);
            }

            info.cellX = c.getInt(columnIndex.cellXColumn);
            info.cellY = c.getInt(columnIndex.cellYColumn);
        }

        // itemType receives the container code: 1 becomes -101, 0 becomes -100, and other codes
        // are stored as read. A row with code 3 and container id 1 therefore takes the hotseat
        // branch and ends with itemType -101.
        if (applicationType == 1) { // 1-hotseat
            applicationType = -101;
        } else if (applicationType == 0) { // 0 - desktop
            applicationType = -100; // desktop ID in common use
        }

        info.itemType = applicationType;
        info.appType = defaultAppType;

        info.spanX = c.getInt(columnIndex.spanXColumn);
        info.spanY = c.getInt(columnIndex.spanYColumn);

        // Keeps both the icon resource reference from the row and the icon that getIconFromCursor
        // builds from the icon column.
        info.iconResource = new Intent.ShortcutIconResource();
        info.iconResource.packageName = c.getString(columnIndex.iconPackageColumn);
        info.iconResource.resourceName = c.getString(columnIndex.iconResourceColumn);

        info.setIcon(getIconFromCursor(c, columnIndex.iconColumn));
        return info;        
    }
    
    /**
     * Uses the same container translation as parseApplicationItem, but without the code-3 redirect
     * or the containerIdMap lookup; folders always get appType 2 and a 1 x 1 span.
     */
    @Override
    public FolderInfo parseFolderItem(Cursor c, ItemColumnIndices columnIndex, int defaultAppType) {
        FolderInfo folderInfo = new FolderInfo();

        folderInfo.title = c.getString(columnIndex.titleColumn);
        // Fall back to the default folder name
        if (folderInfo.title == null || folderInfo.title.toString().isEmpty()) {
            // Resources come from the LauncherHolder context; if they are null, the title stays as
            // read.
            Resources resources = LauncherHolder.getInstance().getContext().getResources();
            if (null != resources) {
                folderInfo.title = resources.getString(com.telbenex.launcher.R.string.unnamed_folder_aliases);
            }
        }

        folderInfo.id = c.getLong(columnIndex.idColumn);

        int container = c.getInt(columnIndex.containerColumn);
        if (container == 1) {     // 1-hotseat,
                                  // 0 - desktop
            folderInfo.cellX = c.getInt(columnIndex.cellXColumn);
            folderInfo.cellY = 0;
            folderInfo.container = folderInfo.cellX;
        } else {
            folderInfo.container = containerIdOffset
                    + c.getInt(columnIndex.containerIdColumn);

            folderInfo.cellX = c.getInt(columnIndex.cellXColumn);
            folderInfo.cellY = c.getInt(columnIndex.cellYColumn);
        }

        if (container == 1) {   
            container = -101; // hotseat
        } else if (container == 0) {
            container = -100;
        }

        folderInfo.itemType = container;
        folderInfo.appType = 2;

        folderInfo.spanX = 1;
        folderInfo.spanY = 1;

        return folderInfo;  
    }

    @Override
    public String getContainerColumn() {
        return "containerId";
    }
    
    /**
     * Converts this database's codes: 1 to 0, 2 to 1, 3 to 2, 4 unchanged, and anything else to
     * -1.
     */
    @Override
    public int mapItemType(int itemType) {
        switch (itemType) {
            case 4:
                return 4;
            case 2:
                return 1;
            case 3:
                return 2;
            case 1:
                return 0;
            default:
                return -1;
        }
    }

    /**
     * The screen is read from the same "containerId" column as the container.
     */
    @Override
    public String getScreenColumn() {
        return "containerId";
    }

}
