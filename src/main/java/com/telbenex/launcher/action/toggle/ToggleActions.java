package com.telbenex.launcher.action.toggle;

import android.app.Activity;
import android.content.Context;

import com.telbenex.launcher.R;
import com.telbenex.launcher.notification.quicksetting.QuickSettingType;
import com.telbenex.launcher.switchpanel.ShortcutPanelModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The switches of the quick-settings panel that a gesture can turn on and off. Each is listed
 * under the action code 200 + its type's ordinal (saved as "cmcm://&lt;code&gt;"), and turned by the
 * panel's own runner when its gesture is made.
 */
public class ToggleActions {
    private static final int BASE = 200;
    private static final QuickSettingType[] TYPES = {QuickSettingType.WifiOn, QuickSettingType.Bluetooth,
            QuickSettingType.AutoRotate, QuickSettingType.MobileData, QuickSettingType.HotSpot,
            QuickSettingType.Flashlight};
    private static final int[] NAMES = {R.string.startup_wifion, R.string.startup_bluetooth,
            R.string.startup_autorotate, R.string.startup_mobiledata, R.string.startup_hotspot,
            R.string.startup_flashlight};

    public static ArrayList<HashMap<String, Object>> buildActionList(Context context) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < TYPES.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("action", BASE + TYPES[i].ordinal());
            map.put("appName", context.getString(NAMES[i]));
            list.add(map);
        }
        return list;
    }

    /** Turns the switch whose code the list gave; any other code does nothing. */
    public static void perform(Activity activity, int action) {
        for (QuickSettingType type : TYPES) {
            if (action == BASE + type.ordinal()) {
                new ShortcutPanelModel(activity).onItemClick(activity, type);
            }
        }
    }
}
