/*
 * Fetches launcher settings from a remote server and stores them in CommonPrefs. requestConfig
 * builds a GET URL from common device parameters plus the caller's pairs, and queues an uncached
 * Volley StringRequest on the ImageLoader's request queue. The reply is parsed in a task posted to
 * ThreadManager, and its integer "code" decides what happens: stored values are left alone,
 * cleared by resetConfig, or cleared and then rewritten from the "data" object by the apply
 * methods. Each apply method writes only the fields present in its own section, so absent fields
 * keep whatever value CommonPrefs already held.
 */
package com.telbenex.launcher.remoteconfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.extra.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.alterel.cover.data.message.impl.StringUtils;
import com.alterel.util.CommonUtils;
import com.cmcm.launcher.utils.AppInfoUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and there are no fields; the state shared between the request path and
 * the parsing path is the CommonPrefs singleton, which holds the checksum sent out and the
 * settings written back.
 */
public class RemoteConfigSyncer {
    /**
     * Returns as soon as the request is queued; the response is handled later on the Volley
     * callback and then in a ThreadManager task, so callers cannot tell when or whether the prefs
     * change.
     */
    public static void requestConfig(final Context context, List<Pair<String, String>> extraParams) {
        String url = buildRequestUrl(context, extraParams);
        StringRequest jsonRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // Parsing and the many pref writes are moved off the Volley response callback into
                // a task posted to ThreadManager with the argument 2.
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If the body is not valid JSON this throws before anything is stored,
                            // so not even the last request time is updated.
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing or non-numeric "code" also yields -1 and is treated like
                            // an explicit -1.
                            int code = jsonObject.optInt("code", -1);

                            // Written for any parseable reply, including codes that change nothing
                            // else, but never on network errors, which go to the empty error
                            // listener.
                            CommonPrefs.getInstance().setLastRequestTime(System.currentTimeMillis());

                            if (-1 == code) {
                                return;
                            }

                            // Code -2 clears the resettable settings without applying new ones;
                            // any code other than -2 or 0 leaves all settings unchanged.
                            if (-2 == code) {
                                resetConfig();
                                return;
                            }

                            if (0 == code) {

                                // Reset must come before storing the new checksum, because
                                // resetConfig blanks the checksum. For example, with checksum
                                // "abc" the final stored value is "abc", not "".
                                resetConfig();

                                String ckeckSum = jsonObject.optString("checksum");
                                CommonPrefs.getInstance().setConfigChecksum(ckeckSum);

                                // optString returns a nested object's text form, which is reparsed
                                // below. If "data" is missing, only the reset and the new checksum
                                // take effect.
                                String datas = jsonObject.optString("data");

                                if (!TextUtils.isEmpty(datas)) {
                                    // A "data" value that is not a JSON object throws here,
                                    // leaving the reset and the checksum already written and
                                    // nothing applied.
                                    JSONObject dataObject = new JSONObject(datas);
                                    // The six calls read different top-level keys, so their order
                                    // does not change the result.
                                    applyStringInsertConfig(dataObject);
                                    applyExitAppConfig(dataObject);
                                    applyExitFolderAdConfig(dataObject);
                                    applyCallEndConfig(dataObject);
                                    applyAllAppsBannerConfig(dataObject);
                                    applyFloatingBallConfig(dataObject);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // Volley's cache is skipped, so every call reaches the server with the current checksum.
        jsonRequest.setShouldCache(false);
        getRequestQueue(context).add(jsonRequest);
    }

    /**
     * The six-hourly report (StatsReporter): the request, whose parsed reply stores the time that
     * CommonPrefs.getLastReportTime reads, so the next report waits six hours from it.
     */
    public static void sync(Context context, List<Pair<String, String>> extraParams) {
        // Only delegates to requestConfig and adds no scheduling of its own; the time stored on
        // reply is written with setLastRequestTime.
        requestConfig(context, extraParams);
    }

    /**
     * Stores the all-apps top banner switch as 1 or 0 and its layout string.
     */
    private static void applyAllAppsBannerConfig(JSONObject dataObject) {
        if (null == dataObject) {
            return;
        }

        JSONObject bannerObject = dataObject.optJSONObject("allapps_topbanner_ad");

        if (null == bannerObject) {
            return;
        }

        // isNull is true both for a missing key and for JSON null, so either leaves the stored
        // switch untouched. Accepted strings become 1 when Boolean.valueOf gives true
        // (case-insensitive "true") and 0 otherwise.
        if (!bannerObject.isNull("switch")) {
            String switchStr = bannerObject.optString("switch");
            if (StringUtils.isBooleanStr(switchStr)) {
                int allAppsBannerSwitch = Boolean.valueOf(switchStr) ? 1 : 0;
                CommonPrefs.getInstance().setAllAppsBannerSwitch(allAppsBannerSwitch);
            }
        }

        // An empty or missing layout is ignored, so this path can never clear a stored layout.
        String layout = bannerObject.optString("layout", "");
        if (!TextUtils.isEmpty(layout)) {
            CommonPrefs.getInstance().setAllAppsBannerLayout(layout);
        }
    }

    /**
     * The section key is read exactly as "floatingl_ball"; the server must send that spelling.
     */
    private static void applyFloatingBallConfig(JSONObject dataObject) {
        if (null == dataObject) {
            return;
        }

        JSONObject floatingBallObject = dataObject.optJSONObject("floatingl_ball");

        if (null == floatingBallObject) {
            return;
        }

        if (!floatingBallObject.isNull("switch")) {
            String switchStr = floatingBallObject.optString("switch");
            if (StringUtils.isBooleanStr(switchStr)) {
                int floatingBallSwitch = Boolean.valueOf(switchStr) ? 1 : 0;
                CommonPrefs.getInstance().setFloatingBallSwitch(floatingBallSwitch);
            }
        }

        // -1 marks an absent field, so a server value of -1 is indistinguishable from a missing
        // one and is never stored. optInt also accepts numeric strings, so "30" is stored as 30.
        int interval = floatingBallObject.optInt("first_start", -1);
        if (-1 != interval) {
            CommonPrefs.getInstance().setFloatingBallFirstStart(interval);
        }

        int maxTimes = floatingBallObject.optInt("num", -1);
        if (-1 != maxTimes) {
            CommonPrefs.getInstance().setFloatingBallNum(maxTimes);
        }
    }

    /**
     * Handles two independent sections; the rating switch is applied even when
     * "string_insert_section" is missing.
     */
    private static void applyStringInsertConfig(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }

        JSONObject stringInsertObject = jsonObject.optJSONObject("string_insert_section");
        JSONObject ratingObject = jsonObject.optJSONObject("rating_cfg");

        if (null != stringInsertObject) {
            int showInterval = stringInsertObject.optInt("startpage_show_interval", -1);
            if (-1 != showInterval) {
                CommonPrefs.getInstance().setStringInsertShowInterval(showInterval);
            }

            int maxTimes = stringInsertObject.optInt("max_times", -1);
            if (-1 != maxTimes) {
                CommonPrefs.getInstance().setStringInsertMaxTimes(maxTimes);
            }

            if (!stringInsertObject.isNull("string_insert_enable_key_in_launcher")) {
                String enableKeyInLauncher = stringInsertObject.optString("string_insert_enable_key_in_launcher");
                if (StringUtils.isBooleanStr(enableKeyInLauncher)) {
                    int enable = Boolean.valueOf(enableKeyInLauncher) ? 1 : 0;
                    CommonPrefs.getInstance().setStringInsertEnableKeyInLauncher(enable);
                }
            }
        }

        // Same switch rule as elsewhere: only strings accepted by StringUtils.isBooleanStr are
        // stored, as 1 or 0.
        if (null != ratingObject && !ratingObject.isNull("switch")) {
            String switchStr = ratingObject.optString("switch");
            if (StringUtils.isBooleanStr(switchStr)) {
                int ratingSwitch = Boolean.valueOf(switchStr) ? 1 : 0;
                CommonPrefs.getInstance().setRatingSwitch(ratingSwitch);
            }
        }
    }

    /**
     * Up to eight settings; each numeric field is stored only when present and not -1.
     */
    private static void applyExitAppConfig(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }

        JSONObject exitAppObject = jsonObject.optJSONObject("exit_app");

        if (null == exitAppObject) {
            return;
        }

        if (!exitAppObject.isNull("switch")) {
            String switchStr = exitAppObject.optString("switch");
            if (StringUtils.isBooleanStr(switchStr)) {
                int exitAppSwitch = Boolean.valueOf(switchStr) ? 1 : 0;
                CommonPrefs.getInstance().setExitAppSwitch(exitAppSwitch);
            }
        }

        int interval = exitAppObject.optInt("interval", -1);
        if (-1 != interval) {
            CommonPrefs.getInstance().setExitAppInterval(interval);
        }

        int maxTimes = exitAppObject.optInt("max_times", -1);
        if (-1 != maxTimes) {
            CommonPrefs.getInstance().setExitAppMaxTimes(maxTimes);
        }

        int firstStart = exitAppObject.optInt("first_start", -1);
        if (-1 != firstStart) {
            CommonPrefs.getInstance().setExitAppFirstStart(firstStart);
        }

        int ramUsed = exitAppObject.optInt("ram_used", -1);
        if (-1 != ramUsed) {
            CommonPrefs.getInstance().setExitAppRamUsed(ramUsed);
        }

        int powerLeft = exitAppObject.optInt("power_left", -1);
        if (-1 != powerLeft) {
            CommonPrefs.getInstance().setExitAppPowerLeft(powerLeft);
        }

        int appTotalDuration = exitAppObject.optInt("app_total_duration", -1);
        if (-1 != appTotalDuration) {
            CommonPrefs.getInstance().setExitAppAppTotalDuration(appTotalDuration);
        }

        int phoneTotalDuration = exitAppObject.optInt("phone_total_duration", -1);
        if (-1 != phoneTotalDuration) {
            CommonPrefs.getInstance().setExitAppPhoneTotalDuration(phoneTotalDuration);
        }
    }

    /**
     * Same pattern as the exit-app section, reading "call_end_result". These values are not
     * cleared by resetConfig, so they persist across resets until the server sends them again.
     */
    private static void applyCallEndConfig(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }

        JSONObject callEndObject = jsonObject.optJSONObject("call_end_result");

        if (null == callEndObject) {
            return;
        }

        if (!callEndObject.isNull("switch")) {
            String switchStr = callEndObject.optString("switch");
            if (StringUtils.isBooleanStr(switchStr)) {
                int callEndSwitch = Boolean.valueOf(switchStr) ? 1 : 0;
                CommonPrefs.getInstance().setCallEndSwitch(callEndSwitch);
            }
        }

        int interval = callEndObject.optInt("interval", -1);
        if (-1 != interval) {
            CommonPrefs.getInstance().setCallEndInterval(interval);
        }

        int maxTimes = callEndObject.optInt("max_times", -1);
        if (-1 != maxTimes) {
            CommonPrefs.getInstance().setCallEndMaxTimes(maxTimes);
        }

        int firstStart = callEndObject.optInt("first_start", -1);
        if (-1 != firstStart) {
            CommonPrefs.getInstance().setCallEndFirstStart(firstStart);
        }

        int duration = callEndObject.optInt("call_end_duration", -1);
        if (-1 != duration) {
            CommonPrefs.getInstance().setCallEndDuration(duration);
        }
    }

    /**
     * Also untouched by resetConfig; a reset followed by a reply without this section keeps the
     * old values.
     */
    private static void applyExitFolderAdConfig(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }

        JSONObject exitFolderAdObject = jsonObject.optJSONObject("exit_from_folder_ad");

        if (null == exitFolderAdObject) {
            return;
        }

        if (!exitFolderAdObject.isNull("switch")) {
            String switchStr = exitFolderAdObject.optString("switch");
            if (StringUtils.isBooleanStr(switchStr)) {
                int exitFolderAdSwitch = Boolean.valueOf(switchStr) ? 1 : 0;
                CommonPrefs.getInstance().setExitFolderAdSwitch(exitFolderAdSwitch);
            }
        }

        int interval = exitFolderAdObject.optInt("interval", -1);
        if (-1 != interval) {
            CommonPrefs.getInstance().setExitFolderAdInterval(interval);
        }

        int maxTimes = exitFolderAdObject.optInt("max_times", -1);
        if (-1 != maxTimes) {
            CommonPrefs.getInstance().setExitFolderAdMaxTimes(maxTimes);
        }

        int firstStart = exitFolderAdObject.optInt("first_start", -1);
        if (-1 != firstStart) {
            CommonPrefs.getInstance().setExitFolderAdFirstStart(firstStart);
        }
    }

    /**
     * Parameters are joined as key=value pairs with no encoding, exactly as the strings arrive; a
     * null value is appended as the text "null".
     */
    private static String buildRequestUrl(Context context, List<Pair<String, String>> extraParams) {
        StringBuilder paramsBuilder = new StringBuilder();
        // The server: the setting "server" of preferences "remote_config" (a local server in tests), else the launcher's.
        paramsBuilder.append(context.getSharedPreferences("remote_config", Context.MODE_PRIVATE)
                .getString("server", "https://launcher-config.example/"));
        paramsBuilder.append("SubChannel/?");

        //把通用部分以及特定部分加入请求的参数中
        List<Pair<String, String>> allParams = buildCommonParams(context);
        // extraParams must not be null, since ArrayList.addAll throws NullPointerException on
        // null; an empty list adds nothing. Caller pairs follow the common ones, so a repeated key
        // appears twice in the URL.
        allParams.addAll(extraParams);

        //写入StringBuilder
        for (Pair<String, String> param : allParams) {
            paramsBuilder.append(param.first);
            paramsBuilder.append("=");
            paramsBuilder.append(param.second);
            paramsBuilder.append("&");
        }
        //如果最后一位是'&'则删除
        if ('&' == paramsBuilder.charAt(paramsBuilder.length() - 1)) {
            paramsBuilder.deleteCharAt(paramsBuilder.length() - 1);
        }

        return paramsBuilder.toString();
    }

    //通用请求部分
    private static List<Pair<String, String>> buildCommonParams(Context context) {
        // The order of these five pairs is the order they appear in the URL.
        List<Pair<String, String>> params = new ArrayList<>();

        //aid，唯一标识
        String aid = CommonUtils.getAndroidID(context);
        params.add(new Pair<>("aid", aid));

        //mcc
        String mcc = DeviceInfo.getSimOperator(context);
        params.add(new Pair<>("mcc", mcc));

        //是不是新用户
        String isNewUser = CommonPrefs.getInstance().isNewUser() ? "1" : "0";
        params.add(new Pair<>("isnew", isNewUser));

        //本地保存的checksum
        String checksum = CommonPrefs.getInstance().getConfigChecksum();
        params.add(new Pair<>("checksum", checksum));

        //当前桌面APK版本号
        String version = AppInfoUtils.getVersionName(context);
        params.add(new Pair<>("apkver", version));

        return params;
    }

    /**
     * Requests go to the queue owned by the ImageLoader instance obtained from the application
     * context, not to a queue of their own.
     */
    private static RequestQueue getRequestQueue(Context context) {
        return ImageLoader.getInstance(context.getApplicationContext()).getRequestQueue();
    }

    /**
     * Sets the string-insert, rating and exit-app values to -1, the same value the apply methods
     * treat as absent, and blanks the checksum so the next request sends an empty one. The
     * folder-ad, call-end, banner and floating-ball settings are not touched here.
     */
    private static void resetConfig() {
        CommonPrefs.getInstance().setStringInsertEnableKeyInLauncher(-1);
        CommonPrefs.getInstance().setStringInsertShowInterval(-1);
        CommonPrefs.getInstance().setStringInsertMaxTimes(-1);

        CommonPrefs.getInstance().setRatingSwitch(-1);

        CommonPrefs.getInstance().setExitAppSwitch(-1);
        CommonPrefs.getInstance().setExitAppFirstStart(-1);
        CommonPrefs.getInstance().setExitAppInterval(-1);
        CommonPrefs.getInstance().setExitAppMaxTimes(-1);
        CommonPrefs.getInstance().setExitAppRamUsed(-1);
        CommonPrefs.getInstance().setExitAppPowerLeft(-1);
        CommonPrefs.getInstance().setExitAppAppTotalDuration(-1);
        CommonPrefs.getInstance().setExitAppPhoneTotalDuration(-1);

        CommonPrefs.getInstance().setConfigChecksum("");
    }
}
