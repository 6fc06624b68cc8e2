package com.telbenex.launcher.action.toggle;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The switches (Wi-Fi, Bluetooth ...) a gesture could turn on and off. The launcher's action
 * runner has none of them (LauncherActionHandler runs launcher actions and apps), so the list is
 * empty and the switches tab offers nothing.
 */
public class ToggleActions {

    public static ArrayList<HashMap<String, Object>> buildActionList(Context context) {
        return new ArrayList<HashMap<String, Object>>();
    }
}
