/*
 * Reports the mover's widget-icon events through the user-behavior IPC manager. It also keeps a
 * running static count of widget icons, which flushIconCount sends once and then resets.
 */
package com.telbenex.launcher.move;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.customitem.MoveAppWidgetInfo;

public class WidgetIconReport {

    private static int iconCount;

    public static void increaseCount(){
        iconCount ++;
    }

    /**
     * Sends nothing when no icons were counted, so repeated flushes report each batch only once.
     */
    public static void flushIconCount(){
        if(iconCount > 0){
            reportIconCount(iconCount);
            iconCount = 0;
        }
    }

    public static void reportIconCount(int count){
        UserBehaviorIpcManager.getInstance().report(false, "launcher_mover_widgeticon_num",
                "num", String.valueOf(count));
    }

    /**
     * A null info reports nothing. spanxy joins the two spans as digits, and positionxy packs
     * one-based cell coordinates into tens and units. For example, cellX 2, cellY 0, spanX 4,
     * spanY 2 give spanxy "42" and positionxy 31.
     */
    public static void reportWidgetIcon(MoveAppWidgetInfo info){
        if (info != null) {
            int screen = info.screenId;
            int x = info.cellX;
            int y = info.cellY;
            int spanx = info.spanX;
            int spany = info.spanY;
            String spanxy = "" + spanx + spany;
            int positionxy = (x + 1) * 10 + (y + 1);

            String name = info.provider.flattenToShortString();
            UserBehaviorIpcManager.getInstance().report(false, "launcher_mover_widgeticon",
                    "name", name,
                    "spanxy", spanxy,
                    "positionxy", String.valueOf(positionxy),
                    "screenid", String.valueOf(screen));
        }
    }

    public static void reportWidgetIconClick(boolean exist, String clsName){
        // value is 2 when the widget exists and 1 when it does not.
        int value = exist ? 2 : 1;
        UserBehaviorIpcManager.getInstance().report(false, "launcher_mover_widgeticon_click",
                "name", clsName,
                "value", String.valueOf(value));
    }

    public static void reportWidgetIconRestore(String name,
                                               boolean isExist,
                                               int originSpanX,
                                               int originSpanY,
                                               int actualSpanX,
                                               int actualSpanY){
        // Sizes are digit pairs built like spanxy, so an original 4 by 1 gives "41". namematch is
        // 1 when the name was found and 2 otherwise.
        String iconSize = "" + originSpanX + originSpanY;
        String restoreSize = "" + actualSpanX + actualSpanY;
        UserBehaviorIpcManager.getInstance().report(false, "launcher_mover_widgeticon_restore",
                "name", name,
                "namematch", String.valueOf(isExist? 1 : 2),
                "iconsize", iconSize,
                "restoresize", restoreSize);
    }

    public static void reportWidgetIconRemove(String name, String value){
        UserBehaviorIpcManager.getInstance().report(false, "launcher_mover_widgeticon_remove",
                "name", name,
                "value", value);
    }
}
