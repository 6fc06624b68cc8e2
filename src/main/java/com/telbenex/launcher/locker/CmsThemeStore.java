/*
 * Loads pages of lock screen themes from a remote store and turns the JSON into a CmsThemeList of
 * LockerTheme entries for the shared ContentLoader machinery. ContentLoader.load drives each
 * request: buildUrl forms the page URL from an offset taken from the response cached for the
 * category, and parseResponse converts the reply. loadDefault offers a bundled asset as a
 * fallback. The single instance is built when the class loads and is cleared by destroy.
 */
package com.telbenex.launcher.locker;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.android.collect.Lists;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.cmbase.util.NetworkUtils;
import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.loader.VideoResponse;
import com.telbenex.launcher.util.ComponentListLoader;

import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class CmsThemeStore extends ContentLoader {
    /**
     * Built when the class first loads, reading LauncherHolder's context at that moment; destroy
     * sets it to null, and getInstance then returns null.
     */
    private static CmsThemeStore instance = new CmsThemeStore();

    private CmsThemeStore() {
        super();
        init(LauncherHolder.getInstance().getContext());
    }

    public static CmsThemeStore getInstance() {
        return instance;
    }

    @Override
    public String buildUrl(String category, RequestMode mode, int position, JSONObject args) {
        // Always asks for 18 themes; the offset comes from offsetFor and is -1 when loading more
        // with nothing cached for the category.
        return String.format("https://themes.example/web/theme/store?offset=%s&limit=18",
                String.valueOf(offsetFor(category, mode)));
    }

    private int offsetFor(String category, RequestMode mode) {
        int offset = -1;

        if (mode == RequestMode.Refresh) {
            // A refresh starts again at the first page, whatever is cached.
            offset = 0;
        } else {
            // Otherwise the next page starts at the offset the server sent with the last response
            // stored for this category.
            VideoResponse cmsThemeList = responseCache.get(category);
            if (cmsThemeList != null) {
                offset = cmsThemeList.getOffset();
            }
        }
        return offset;
    }

    @Override
    public VideoResponse parseResponse(String category, String url, JSONObject packageTracker) {
        return parseThemes(packageTracker);
    }

    @Override
    public void onRequestError(VolleyError error) {

    }

    @Override
    public String getRequestTag() {
        return "CMS_IMAGE_REQEUST";
    }

    @Override
    public VideoResponse loadDefault() {
        Context context = LauncherHolder.getInstance().getContext();
        // Without a context or a network connection, no default is offered and null is returned.
        if (context == null) {
            return null;
        }
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(context);
        if (!isNetworkConnected) {
            return null;
        }
        try {
            JSONObject o = ComponentListLoader.readAssetJson(context, "cms_default_theme");

            VideoResponse result = parseThemes(o);
            if (result != null) {
                // The asset result gets timestamp 0 in place of the current time that parseThemes
                // stamped on it.
                result.setTimestamp(0L);
            }

            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * SneakyThrows lets the checked JSONException from getJSONObject propagate without a throws
     * clause.
     */
    @SneakyThrows
    private VideoResponse parseThemes(JSONObject packageTracker) {
        if (packageTracker == null) {
            return null;
        }
        VideoResponse cmsThemeList = new CmsThemeList();
        List<LockerTheme> themes = Lists.newArrayList();
        JSONArray cmlthemes = packageTracker.optJSONArray("themes");
        // A reply with no themes array, or an empty one, yields null rather than an empty list.
        if (cmlthemes == null || cmlthemes.length() == 0) {
            return null;
        }
        // optInt gives 0 when the server leaves out the offset, and optBoolean gives false for a
        // missing more_themes, which ends paging through canLoadMore.
        cmsThemeList.setOffset(packageTracker.optInt("offset"));
        cmsThemeList.setTimestamp(System.currentTimeMillis());

        boolean hasMore = packageTracker.optBoolean("more_themes");
        cmsThemeList.setHasMore(hasMore);

        for (int i = 0; i < cmlthemes.length(); i++) {
            themes.add(parseTheme(cmlthemes.getJSONObject(i)));
        }
        cmsThemeList.setItems(themes);

        return cmsThemeList;
    }

    private LockerTheme parseTheme(JSONObject json) {
        LockerTheme theme = new LockerTheme();
        // optString returns an empty string for a missing field, so absent values arrive as empty
        // strings rather than null.
        theme.setId(json.optString("id"));
        theme.setPkgName(json.optString("pkg_name"));
        theme.setLockImage(json.optString("lock_image"));
        theme.setGpUrl(json.optString("gp_url"));
        return theme;
    }

    public void loadCms(ContentLoader.ImageLoadCallback<VideoResponse> imageLoadCallback, RequestMode mode, JSONObject args) {
        // Every request from this store uses the category cms, which isCms recognises.
        load("cms", imageLoadCallback, mode, args);
    }

    @Override
    public void load(String category, ContentLoader.ImageLoadCallback<VideoResponse> imageLoadCallback, RequestMode mode, JSONObject args) {
        super.load(category, imageLoadCallback, mode, args);
    }

    public static boolean isCms(String category) {
        return "cms".equals(category);
    }

    @Override
    public void destroy() {
        super.destroy();
        instance = null;
    }

    public static class CmsThemeList extends VideoResponse<LockerTheme> {

        @Override
        public boolean canLoadMore() {
            // Paging goes on only while the last parsed page reported more_themes as true.
            return hasMore();
        }
    }
}
