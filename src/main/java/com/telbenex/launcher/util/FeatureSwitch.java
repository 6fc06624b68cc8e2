package com.telbenex.launcher.util;

import android.text.TextUtils;

import com.cmcm.launcher.utils.LauncherUtils;

/**
 * A feature switched on for a share of the devices by the cloud: the character of the device id at
 * the given index must be one of the comma-separated values (e.g. "0,1,2,3"). An empty list switches
 * the feature off; so does a device id too short to have that character.
 */
public class FeatureSwitch {

    public static boolean isEnabled(int index, String valueList) {
        String deviceId = LauncherUtils.getDeviceId();
        if (TextUtils.isEmpty(valueList) || TextUtils.isEmpty(deviceId) || deviceId.length() <= index) {
            return false;
        }
        for (String value : valueList.split(",")) {
            if (value.trim().equals(String.valueOf(deviceId.charAt(index)))) {
                return true;
            }
        }
        return false;
    }
}
