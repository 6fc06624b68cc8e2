/*
 * Looks up, once per cursor, the column positions of launcher item rows, so readers can fetch
 * values by index instead of by name on every row. Required columns use getColumnIndexOrThrow and
 * throw IllegalArgumentException if absent. Optional columns use getColumnIndex and hold -1 when
 * absent, so readers must check them before use. One constructor uses fixed column names, and the
 * other takes some names from an OriginalDesktop.
 */
package com.telbenex.launcher.move;

import android.database.Cursor;

public class ItemColumnIndices {

    public int idColumn;
    public int intentColumn;
    public int titleColumn;
    public int iconTypeColumn;
    public int iconColumn;
    public int iconPackageColumn;
    public int iconResourceColumn;

    public int containerColumn;

    public int itemTypeColumn;
    public int appTypeColumn;
    public int appWeightColumn;
    public int appWidgetIdColumn;
    public int appWidgetProviderColumn;
    public int screenColumn;
    public int containerIdColumn;
    public int cellXColumn;
    public int cellYColumn;
    public int spanXColumn;
    public int spanYColumn;

    /**
     * Only the OriginalDesktop constructor sets these, and only when that source names the column;
     * otherwise they keep the int default.
     */
    public int firstExtraColumn;
    public int secondExtraColumn;

    /**
     * In the fixed-name variant, appType, appWeight, appWidgetId, appWidgetProvider, screen and
     * containerId may be missing. Every other column must exist or construction throws.
     */
    public ItemColumnIndices(Cursor c) {
        idColumn = c.getColumnIndexOrThrow("_id");
        intentColumn = c.getColumnIndexOrThrow("intent");
        titleColumn = c.getColumnIndexOrThrow("title");
        iconTypeColumn = c.getColumnIndexOrThrow("iconType");
        iconColumn = c.getColumnIndexOrThrow("icon");
        iconPackageColumn = c.getColumnIndexOrThrow("iconPackage");
        iconResourceColumn = c.getColumnIndexOrThrow("iconResource");
        containerColumn = c.getColumnIndexOrThrow("container");
        itemTypeColumn = c.getColumnIndexOrThrow("itemType");
        appTypeColumn = c.getColumnIndex("appType");
        appWeightColumn = c.getColumnIndex("appWeight");
        appWidgetIdColumn = c.getColumnIndex("appWidgetId");
        appWidgetProviderColumn = c.getColumnIndex("appWidgetProvider");
        screenColumn = c.getColumnIndex("screen");
        containerIdColumn = c.getColumnIndex("containerId");
        cellXColumn = c.getColumnIndexOrThrow("cellX");
        cellYColumn = c.getColumnIndexOrThrow("cellY");
        spanXColumn = c.getColumnIndexOrThrow("spanX");
        spanYColumn = c.getColumnIndexOrThrow("spanY");
    }

    /**
     * Unlike the fixed-name variant, iconType is optional here. The widget provider and screen
     * columns use the source's own names and are both looked up leniently: if the source's screen
     * column is not in the cursor, screenColumn is -1.
     */
    public ItemColumnIndices(Cursor c, OriginalDesktop originalDesktop) {
        idColumn = c.getColumnIndexOrThrow("_id");
        intentColumn = c.getColumnIndexOrThrow("intent");
        titleColumn = c.getColumnIndexOrThrow("title");
        iconTypeColumn = c.getColumnIndex("iconType");
        iconColumn = c.getColumnIndexOrThrow("icon");
        iconPackageColumn = c.getColumnIndexOrThrow("iconPackage");
        iconResourceColumn = c.getColumnIndexOrThrow("iconResource");
        containerColumn = c.getColumnIndexOrThrow("container");
        itemTypeColumn = c.getColumnIndexOrThrow("itemType");
        appTypeColumn = c.getColumnIndex("appType");
        appWeightColumn = c.getColumnIndex("appWeight");
        appWidgetIdColumn = c.getColumnIndex("appWidgetId");

        appWidgetProviderColumn = c.getColumnIndex(originalDesktop.getAppWidgetProviderColumnName());
        screenColumn = c.getColumnIndex(originalDesktop.getScreenColumn());

        containerIdColumn = c.getColumnIndex("containerId");
        cellXColumn = c.getColumnIndexOrThrow("cellX");
        cellYColumn = c.getColumnIndexOrThrow("cellY");
        spanXColumn = c.getColumnIndexOrThrow("spanX");
        spanYColumn = c.getColumnIndexOrThrow("spanY");

        // A non-null extra name makes that column required, so a cursor lacking it throws instead
        // of yielding -1.
        String optionalColumnA = originalDesktop.getFirstExtraColumnName();
        if (optionalColumnA != null) {
            firstExtraColumn = c.getColumnIndexOrThrow(optionalColumnA);
        }

        String optionalColumnB = originalDesktop.getSecondExtraColumnName();
        if (optionalColumnB != null) {
            secondExtraColumn = c.getColumnIndexOrThrow(optionalColumnB);
        }
    }

}
