/*
 * Loads pages of locker themes from a remote server and turns each reply into a VideoResponse of
 * LockerThemeItem entries for the shared ContentLoader machinery. buildUrl takes the next offset
 * from the response cached for the category. parseThemes converts the reply and marks the last
 * page by setting its offset to -1, and that -1 then stops buildUrl from producing another URL.
 * Parsed responses carry a two-hour expiry policy, request failures are reported as a user
 * behavior event, and the single instance is built when the class loads.
 */
package com.telbenex.launcher.locker;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.alterel.util.NetworkUtil;
import com.cmcm.launcher.utils.ScreenUtils;
import com.google.android.collect.Lists;
import com.telbenex.infoc.DeviceInfo;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.loader.ExpiryChecker;
import com.telbenex.launcher.loader.VideoResponse;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class LockerThemeRepository extends ContentLoader {
    private static LockerThemeRepository instance = new LockerThemeRepository();
    private String deviceKey = "";
    private String locale = "";
    private String minWidth = "";
    private String sdkVersion = "";

    /**
     * Reads the device details once: SIM operator, locale string, shorter screen side and SDK
     * level, storing empty strings in place of null.
     */
    private LockerThemeRepository() {
        super();
        init(LauncherHolder.getInstance().getContext());
        deviceKey = DeviceInfo.getSimOperator(LauncherHolder.getInstance().getContext());
        deviceKey = deviceKey == null ? "" : deviceKey;
        locale = resolveLocale();
        locale = locale == null ? "" : locale;
        int w = ScreenUtils.getScreenWidth();
        int h = ScreenUtils.getScreenHeight();
        // Uses the shorter screen side, so a 1080 by 1920 screen gives "1080" in either
        // orientation.
        minWidth = w < h ? w + "" : h + "";
        sdkVersion = Build.VERSION.SDK_INT + "";
    }

    public static LockerThemeRepository getInstance() {
        return instance;
    }

    @Override
    public String buildUrl(String category, RequestMode mode, int position, JSONObject args) {
        int offset = offsetFor(category, mode);
        // An offset of -1 means there is no further page, either because more was requested with
        // nothing cached or because the last reply reached the total; no URL is built in that
        // case.
        if (offset == -1) return null;
        // Pages hold 15 items, and the shorter screen side is sent as minwidth.
        String url = String.format("http://locker-themes.example/LockerTheme/index?offset=%s&pagenum=15&minwidth=%s&cv=99999999", offset + "", minWidth);
        return url;
    }

    private int offsetFor(String category, RequestMode mode) {
        int offset = -1;
        if (mode == RequestMode.Refresh) {
            offset = 0;

        } else {
            VideoResponse videoResponse = responseCache.get(category);
            if (videoResponse != null) {
                offset = videoResponse.getOffset();
            }
        }
        return offset;
    }

    @Override
    public VideoResponse parseResponse(String category, String url, JSONObject packageTracker) {
        return parseThemes(packageTracker);
    }

    @Override
    public VideoResponse loadDefault() {
        return null;
    }

    @Override
    public void onRequestError(VolleyError error) {
        String reason;
        // Reason "1" records a failure while a network is available, and reason "2" a failure with
        // no network.
        if (NetworkUtil.IsNetworkAvailable(LauncherHolder.getInstance().getContext())) {
            reason = "1";
        } else {
            reason = "2";
        }
        UserBehaviorIpcManager.getInstance().report(false, "launcher_theme_lockererror", "reason", reason);
    }

    @SneakyThrows
    private VideoResponse parseThemes(JSONObject packageTracker) {
        if (packageTracker == null) {
            return null;
        }
        // getInt throws JSONException when code is missing, which SneakyThrows passes on
        // unchecked; any code other than 0 yields null.
        int code = packageTracker.getInt("code");
        if (code != 0) {
            return null;
        }
        VideoResponse videoResponse = new VideoResponse<LockerThemeItem>();
        // getJSONObject likewise throws when data is absent.
        JSONObject data = packageTracker.getJSONObject("data");
        videoResponse.setTimestamp(System.currentTimeMillis());
        // Each parsed page gets its own expiry policy, which is checked against the timestamp set
        // just above.
        videoResponse.setExpiryChecker(new CacheExpiryPolicy());
        int offset = data.optInt("offset");
        String totalStr = data.optString("total");
        try {
            int total = Integer.parseInt(totalStr);
            // Reaching the total marks the last page: an offset of 15 with a total of 15 becomes
            // -1.
            if (offset >= total) {
                offset = -1;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        List<LockerThemeItem> themes = Lists.newArrayList();
        JSONArray items = data.optJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            themes.add(parseItem(items.getJSONObject(i)));
        }
        videoResponse.setItems(themes);
        videoResponse.setOffset(offset);
        // The item count is 0 on the last page and otherwise one more than the number of items
        // received: 15 items at offset 15 of a total of 40 gives 16.
        if (offset == -1) {
            videoResponse.setItemCount(0);
        } else {
            videoResponse.setItemCount(items.length() + 1);
        }
        return videoResponse;
    }

    private LockerThemeItem parseItem(JSONObject json) {
        LockerThemeItem lockerThemeItem = new LockerThemeItem();
        // optLong and optInt give 0 when the id or type is missing.
        lockerThemeItem.setId(json.optLong("id"));
        lockerThemeItem.setType(json.optInt("type"));
        lockerThemeItem.setDynamicCover(json.optString("dynamic_cover"));
        // Only type 4 items get a download URL; for the others it stays null.
        if (lockerThemeItem.getType() == 4) {
            lockerThemeItem.setDownloadUrl(json.optString("download_url"));
        }
        lockerThemeItem.setCoverUrl(json.optString("cover_url"));
        return lockerThemeItem;
    }

    public void loadLocker(ContentLoader.ImageLoadCallback<VideoResponse> imageLoadCallback, RequestMode mode, JSONObject args) {
        load("locker", imageLoadCallback, mode, args);
    }

    @Override
    public void load(String category, ContentLoader.ImageLoadCallback<VideoResponse> imageLoadCallback, RequestMode mode, JSONObject args) {
        super.load(category, imageLoadCallback, mode, args);
    }

    public static boolean isLocker(String category) {
        return "locker".equals(category);
    }

    @Override
    public void destroy() {
        super.destroy();
        // getInstance returns null from here on.
        instance = null;
    }

    @Override
    public String getRequestTag() {
        return "LOCKER_IMAGE_REQEUST";
    }

    private static String resolveLocale() {
        String localestr = "";
        // Reads the locale from the current configuration of the launcher's context.
        Locale locale = LauncherHolder.getInstance().getContext().getResources().getConfiguration().locale;
        if (locale == null) {
            return localestr;
        } else {
            String language = locale.getLanguage();
            String country = locale.getCountry();
            // Country suffixes are added only when both parts are present: zh with TW gives zh_tw,
            // pt with BR gives pt-br, and es with any country gives es-es, while other languages,
            // such as en with US, stay as just en.
            if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
                if (language.equalsIgnoreCase("zh")) {
                    language = language + "_" + country.toLowerCase();
                } else if (language.equalsIgnoreCase("pt")) {
                    language = language + "-" + country.toLowerCase();
                } else if (language.equalsIgnoreCase("es")) {
                    language = language + "-es";
                }
            }

            // A locale with no language falls back to zh_cn, whereas a null locale returned an
            // empty string above.
            if (TextUtils.isEmpty(language)) {
                language = "zh_cn";
            }
            return language;
        }
    }

    // Cached responses expire after two hours
    private static class CacheExpiryPolicy implements ExpiryChecker {
        @Override
        public boolean isExpired(VideoResponse videoResponse) {
            // A response stamped at time T counts as expired once more than 7,200,000 ms have
            // passed since T; at exactly two hours it is still fresh.
            return System.currentTimeMillis() - videoResponse.getTimestamp() > TimeUnit.HOURS.toMillis(2);
        }
    }
}
