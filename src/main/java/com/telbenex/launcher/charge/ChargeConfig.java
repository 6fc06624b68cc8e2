/*
 * Works out, per user, whether the charge screen, its ad and the plug ad are enabled by testing
 * one character of the user key against group lists from cloud JSON. Each public check first
 * refreshes from the current JSON and then returns flags kept in static fields. The JSON is parsed
 * again only when its string differs from the cached copy.
 */
package com.telbenex.launcher.charge;

import android.text.TextUtils;

import com.cmcm.launcher.utils.LauncherUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeConfig {
    private static boolean chargeEnabled = false;
    private static boolean adEnabled = false;
    private static int refreshIntervalMs = 5 * 1000;
    private static String cachedChargeConfig;
    /**
     * List "0" excludes the user, list "1" enables the screen, and list "2" enables both the
     * screen and the ad. Example: with the default JSON and the character 'a' at position 14,
     * excluded is false, first is false and second is true, so both flags become true.
     */
    private static void refreshChargeConfig() {
        // getting config
        String config = ChargeCloudConfig.getChargeConfigJson();
        if (TextUtils.isEmpty(config)) {
            return;
        }

        if (TextUtils.equals(cachedChargeConfig, config)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(config);
            boolean excludedGroup = matchesUserGroup(14, jsonObject.optString("0"));
            boolean enabledFirstGroup = matchesUserGroup(14, jsonObject.optString("1"));
            boolean enabledSecondGroup = matchesUserGroup(14, jsonObject.optString("2"));
            chargeEnabled = (enabledFirstGroup || enabledSecondGroup) && !excludedGroup;
            adEnabled = enabledSecondGroup && !excludedGroup;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The string is cached even after a JSON parse failure, so a malformed string is not
        // parsed again and the flags keep their earlier values.
        cachedChargeConfig = config;
    }

    public static boolean isChargeEnabled() {
        refreshChargeConfig();
        return chargeEnabled;
    }

    static boolean isAdEnabled() {
        refreshChargeConfig();
        return adEnabled;
    }

    // true if the character at the given 1-based position of the user key is listed in groups
    private static boolean matchesUserGroup(int position, String groups) {
        boolean result = false;
        if (TextUtils.isEmpty(groups)) {
            return false;
        }

        String userKey = LauncherUtils.getUserKey();
        if (TextUtils.isEmpty(userKey)) {
            return false;
        }

        // The key must be longer than position, not equal to it: a 14-character key never matches
        // at position 14. The contains test allows comma-separated lists in groups.
        if (userKey.length() > position) {
            // Takes the single character at the 1-based position, for example index 13 for
            // position 14.
            String keyChar = userKey.substring(position - 1, position);
            if (!TextUtils.isEmpty(keyChar) && groups.contains(keyChar)) {
                result = true;
            }
        }
        return result;
    }

    private static String cachedPlugConfig;
    static boolean firstGroupMatch;
    static boolean secondGroupMatch;

    /**
     * Follows the same refresh pattern as refreshChargeConfig, but tests the 10th character of the
     * user key; isPlugAdEnabled reads only the result for list "1".
     */
    private static void refreshPlugAdConfig() {
        String config = ChargeCloudConfig.getPlugAdConfigJson();
        if (TextUtils.isEmpty(config)) {
            return;
        }

        if (TextUtils.equals(cachedPlugConfig, config)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(config);
            firstGroupMatch = matchesUserGroup(10, jsonObject.optString("0"));
            secondGroupMatch = matchesUserGroup(10, jsonObject.optString("1"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        cachedPlugConfig = config;
    }

    public static boolean isPlugAdEnabled() {
        refreshPlugAdConfig();
        return secondGroupMatch;
    }
}
