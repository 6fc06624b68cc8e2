/*
 * Maps short notification event names to their reported keys and fills the table lazily on the
 * first lookup; names not in the table map to null.
 */
package com.tornenia;

import java.util.HashMap;
import java.util.Map;

public class NoticeKeyMapper {
    public static final Map<String, String> keyMap = new HashMap<>();

    private static void populateMap() {
        keyMap.put("noti_act_svr", "launcher_noti_act_svr");
        keyMap.put("noti_intercept", "launcher_noti_intercept");
        keyMap.put("noti_main", "launcher_noti_main");
        keyMap.put("noti_switch", "launcher_noti_switch");
    }

    public static String getMappedKey(String original) {
        if (keyMap.isEmpty()) {
            populateMap();
        }
        return keyMap.get(original);
    }
}
