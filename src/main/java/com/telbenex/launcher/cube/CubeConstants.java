/*
 * Holds public static slot numbers; the five lettered slots are fixed once, at class load, to one
 * set of values when UtilsFlavor reports the CM launcher flavor and to another otherwise.
 */
package com.telbenex.launcher.cube;

import com.cmcm.adsdk.util.UtilsFlavor;

public class CubeConstants {

    public static int baseSlot = 9;
    public static int stepSlot = 1;
    public static int fallbackSlot = 7;

    private static boolean isCmLauncher = UtilsFlavor.isCMLauncher();

    public static int slotA = isCmLauncher ? 10 : 7;
    public static int slotB = isCmLauncher ? 11 : 7;
    public static int slotC = isCmLauncher ? 11 : 6;
    public static int slotD = isCmLauncher ? 10 : 3;
    public static int slotE = isCmLauncher ? 10 : 4;
}
