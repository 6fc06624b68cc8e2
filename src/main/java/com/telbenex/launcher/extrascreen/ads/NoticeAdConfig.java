/*
 * Reads ad limits from CloudConfig on every call, with no caching, and falls back to the given
 * defaults. Intervals are in minutes and are converted to milliseconds in AdSchedule.
 */
package com.telbenex.launcher.extrascreen.ads;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.launcher.cube.CubeConstants;

public class NoticeAdConfig {

    /**
     * Maximum Notice shows per local day, compared against the daily count in AdShowRecord.
     */
    public static int getNoticeTimes() {
        return CloudConfig.getIntValue(
                CubeConstants.stepSlot,
                "launcher_notice_ad",
                "notice_times",
                4);
    }

    public static int getNoticeInterval() {
        return CloudConfig.getIntValue(
                CubeConstants.stepSlot,
                "launcher_notice_ad",
                "notice_interval",
                15);
    }

    /**
     * Minimum gap between F1P shows, which AdSchedule also uses as the extra-screen interval.
     */
    public static int getF1pInterval() {
        return CloudConfig.getIntValue(
                CubeConstants.stepSlot,
                "launcher_f1p_ad",
                "f1p_interval",
                60);
    }

    public static int getNoticeBarInterval() {
        return CloudConfig.getIntValue(
                CubeConstants.stepSlot,
                "launcher_noticebar_ad",
                "noticebar_interval",
                60);
    }
}
