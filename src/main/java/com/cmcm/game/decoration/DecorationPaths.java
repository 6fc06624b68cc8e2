/*
 * Holds the file names that DecorationDataStore uses: the two catalogue files are asset paths
 * under decorate/, and the two item files are app-private file names.
 */
package com.cmcm.game.decoration;

public class DecorationPaths {
    public static String decorateDir = "decorate/";
    public static String slotItemDataFile = "slot_item_data.json";
    public static String decorationItemDataFile = "decoration_item_data.json";
    public static String slotInfoFile = decorateDir + "slotinfo.json";
    public static String decorationInfoFile = decorateDir + "decorationinfo.json";
}
