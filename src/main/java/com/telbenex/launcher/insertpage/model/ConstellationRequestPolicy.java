package com.telbenex.launcher.insertpage.model;

import android.content.Context;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.cube.CubeConstants;

/**
 * When the start page (and the horoscope and ads it carries) may show and be requested.
 */
public class ConstellationRequestPolicy {

    /** The start page is offered at all (cloud switch launcher_startpage/startpage_enable, on by default). */
    public static boolean isEnabled() {
        return CloudConfig.getIntValue(CubeConstants.stepSlot, "launcher_startpage", "startpage_enable", 1) == 1;
    }

    /** The user turned the page off (other settings: "show a greeting when you unlock"). */
    public static boolean isBlocked() {
        return !UpgradeSettings.getInstance().isShowUnlocker();
    }

    /** The start page's ads may be requested only while the page itself may show. */
    public static boolean isRequestAllowed() {
        return isEnabled() && !isBlocked();
    }

    /** Today's horoscopes are not loaded yet. */
    public static boolean shouldRequest(Context context) {
        return ConstellationData.beans.isEmpty()
                || ConstellationData.beansDate != ConstellationData.toDisplayDate(System.currentTimeMillis());
    }

    /** The page type as the start-page reports give it. */
    public static String getPageType(int type) {
        switch (type) {
            case 4003:
            case 4004:
            case 4005:
                return "1";
            case 4001:
            case 4002:
                return "2";
            case 4006:
                return "3";
            case 4007:
                return "4";
            case 5003:
                return "5";
            default:
                return "0";
        }
    }

    /** A config's key: the same config shows once a day. */
    public static String getConfigKey(InsertConfigBean config) {
        return config.insertId + "_" + config.classId + "_" + config.subClassId + "_"
                + ConstellationData.toDisplayDate(System.currentTimeMillis());
    }
}
