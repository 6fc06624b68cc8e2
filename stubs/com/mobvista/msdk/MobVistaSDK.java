// Stand-in for the Mobvista SDK: configuration and start-up.
package com.mobvista.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDK {

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", appId);
        map.put("app_key", appKey);
        return map;
    }

    /**
     * Empty, unlike the real SDK's start-up.
     */
    public void init(Map<String, String> config, Context context) {
    }
}
