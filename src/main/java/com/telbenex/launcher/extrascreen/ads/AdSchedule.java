/*
 * Decides whether each ad type may be shown by combining remote on/off switches, a daily Notice
 * cap and minimum gaps between shows. Show times and counts come from AdShowRecord, and limits
 * come from NoticeAdConfig. Every flag query fetches the switch string from CloudConfig, but it is
 * parsed only when the raw string differs from the one last handled, and the results are kept in
 * static fields. These checks record no shows; callers update AdShowRecord, and canShowNoticeToday
 * only resets the daily count.
 */
package com.telbenex.launcher.extrascreen.ads;

import android.text.TextUtils;

import com.cmcm.launcher.utils.LauncherUtils;
import com.telbenex.launcher.cube.CubeConstants;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSchedule {

    /**
     * These flags stay false until a parse succeeds. The two cached strings hold the raw value
     * last handled, so an unchanged value skips parsing.
     */
    private static boolean noticeAdEnabled;
    private static boolean noticeBarEnabled;
    private static boolean f1pEnabled;
    private static String cachedNoticeSwitch;
    private static String cachedF1pSwitch;

    // ============================================================
    // Notice 广告
    // ============================================================

    public static boolean canShowNoticeToday() {
        // If the last Notice show fell on an earlier local day, the stored count is reset, so the
        // cap applies per calendar day. The unset time 0 also counts as a new day.
        boolean isNewDay = isNewDay(AdShowRecord.getInstance().getNcLastShowTime());
        if (isNewDay) {
            AdShowRecord.getInstance().setNcTodayShowCount(0);
        }
        // Example: with the default cap of 4, three shows today gives true and four gives false.
        return AdShowRecord.getInstance().getNcTodayShowCount()
                < NoticeAdConfig.getNoticeTimes()
                ? true : false;
    }

    public static boolean isNoticeIntervalPassed() {
        // The interval is in minutes, and the long literal keeps the product from overflowing int.
        // With the default of 15, at least 900000 ms must have passed since the last show.
        return System.currentTimeMillis()
                - AdShowRecord.getInstance().getNcLastShowTime()
                >= (NoticeAdConfig.getNoticeInterval() * 60000L);
    }

    private static boolean isNewDay(long lastTimeMs) {
        // The raw offset excludes daylight saving. Example at UTC+8: the offset is 28800000, so
        // 23:30 and 00:10 local time on consecutive dates land in different day indices.
        long offset = TimeZone.getDefault().getRawOffset();
        long lastDay = (lastTimeMs + offset) / (24 * 60 * 60 * 1000);
        long today = (System.currentTimeMillis() + offset) / (24 * 60 * 60 * 1000);
        return today != lastDay;
    }

    // ============================================================
    // F1P 广告
    // ============================================================

    private static void refreshF1pSwitch() {
        String raw = com.drarivik.cloudconfig.deepcloudconfig.CloudConfig.getStringValue(
                CubeConstants.stepSlot,
                "launcher_f1p_ad",
                "f1p_switch",
                "{\"0\":\"\",\"1\":\"0,1,2,3,4,5,6,7,8,9,a,b,c,d,e,f\"}");

        // An empty value leaves the flags as they were, and the same string as last time skips
        // parsing.
        if (TextUtils.isEmpty(raw) || TextUtils.equals(cachedF1pSwitch, raw)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(raw);
            String resultPageRaw = json.optString("0");
            isPlacementEnabled(3, resultPageRaw);
            String f1pRaw = json.optString("1");
            f1pEnabled = isPlacementEnabled(3, f1pRaw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The string is cached even after a JSONException. A malformed value is therefore not
        // parsed again, and the flag keeps its prior value until the remote string changes.
        cachedF1pSwitch = raw;
    }

    public static boolean isF1pEnabled() {
        refreshF1pSwitch();
        return f1pEnabled;
    }

    // 取客户端 ID 第 index 位字符，看是否在开关配置的字符列表中
    private static boolean isPlacementEnabled(int index, String channelIds) {
        // Example: index 3 with a client ID starting "a1f" takes "f", which the default list
        // contains, so the result is true. The ID must be longer than index, and the list is
        // matched as a plain substring.
        if (TextUtils.isEmpty(channelIds)) return false;

        String clientId = LauncherUtils.getClientId();
        if (TextUtils.isEmpty(clientId)) return false;

        if (clientId.length() > index) {
            String ch = clientId.substring(index - 1, index);
            if (!TextUtils.isEmpty(ch) && channelIds.contains(ch)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same gap test, using the extra-screen show time and the F1P interval, which defaults to 60
     * minutes.
     */
    public static boolean isExtraScreenIntervalPassed() {
        return System.currentTimeMillis()
                - AdShowRecord.getInstance().getExtraScreenLastShowTime()
                >= (NoticeAdConfig.getF1pInterval() * 60000L);
    }

    // ============================================================
    // NoticeBar 广告
    // ============================================================

    private static void refreshNoticeBarSwitch() {
        String raw = com.drarivik.cloudconfig.deepcloudconfig.CloudConfig.getStringValue(
                CubeConstants.stepSlot,
                "launcher_noticebar_ad",
                "noticebar_ad_switch",
                "{\"0\":\"\",\"1\":\"0,1,2,3,4,5,6,7,8,9,a,b,c,d,e,f\"}");

        if (TextUtils.isEmpty(raw) || TextUtils.equals(cachedNoticeSwitch, raw)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(raw);
            String noticeAdRaw = json.optString("0");
            // Both notice flags test the 10th client ID character, using keys 0 and 1 of the same
            // JSON string.
            noticeAdEnabled = isPlacementEnabled(10, noticeAdRaw);
            String noticeBarRaw = json.optString("1");
            noticeBarEnabled = isPlacementEnabled(10, noticeBarRaw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cachedNoticeSwitch = raw;
    }

    public static boolean isNoticeAdEnabled() {
        refreshNoticeBarSwitch();
        return noticeAdEnabled;
    }

    public static boolean isNoticeBarEnabled() {
        refreshNoticeBarSwitch();
        return noticeBarEnabled;
    }

    public static boolean isNoticeBarIntervalPassed() {
        return System.currentTimeMillis()
                - AdShowRecord.getInstance().getNoticeLastShowTime()
                >= (NoticeAdConfig.getNoticeBarInterval() * 60000L);
    }
}
