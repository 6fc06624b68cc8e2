/*
 * Static readers for the charge and plug settings in the cloud config store; each returns a
 * built-in default when the store has no value. The JSON defaults map group keys to
 * comma-separated hex digit lists, which ChargeConfig matches against one character of the user
 * key.
 */
package com.telbenex.launcher.charge;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.launcher.charge.config.ChargeCloudIds;

class ChargeCloudConfig {
    static String getChargeConfigJson() {
        return CloudConfig.getString(ChargeCloudIds.FUNCTION_ID, "launcher_auto_battery_user", "auto_battery", "{\"0\":\"\",\"1\":\"\",\"2\":\"0,1,2,3,4,5,6,7,8,9,a,b,c,d,e,f\"}");
    }

    static int getPlugSwitch() {
        return CloudConfig.getInt(ChargeCloudIds.FUNCTION_ID, "launcher_plug", "plug_switch", 2);
    }

    static String getPlugAdConfigJson() {
        return CloudConfig.getString(ChargeCloudIds.FUNCTION_ID, "launcher_plug_ad" ,"plug_switch", "{\"0\":\"0,1,2,3,4,5,6,7,8,9,a,b,c,d,e,f\",\"1\":\"\"}");
    }

    static int getPlugIntervalSeconds() {
        return CloudConfig.getInt(ChargeCloudIds.FUNCTION_ID, "launcher_plug" ,"plug_interval", 180);
    }

    static int getPlugCancelLifetime() {
        return CloudConfig.getInt(ChargeCloudIds.FUNCTION_ID, "launcher_plug" ,"plug_cancel_lifetime", 999);
    }

    static int getPlugResultPageShowTime() {
        // The value is read as a string and parsed here, so anything that is not a plain integer,
        // such as "3s", falls back to 3.
        String timeStr = CloudConfig.getString(ChargeCloudIds.FUNCTION_ID, "launcher_plug", "plug_resultpage_showtime", "3");
        int time = 3;
        try {
            time = Integer.valueOf(timeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return time;
    }

}
