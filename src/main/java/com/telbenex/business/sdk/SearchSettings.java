/*
 * Typed search-SDK settings over an abstract key-value store that subclasses implement per group
 * and key; every key used here lives in group "default". Getters call a readX method with a fixed
 * default, so an unset key reads as that default. Most setters read the current value and write
 * only on a change, through a writeX method that stores with putX and then notifies
 * SettingChangeListeners with the key. Other setters call putX directly and notify nobody. Some
 * getters also consult SearchManager, ProductConfig or ConfigHolder, so their answer can differ
 * from what is stored.
 */
package com.telbenex.business.sdk;

import com.telbenex.business.sdk.search.model.SearchManager;
import com.telbenex.business.sdk.wrapper.ConfigHolder;
import com.telbenex.business.sdk.wrapper.ProductConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchSettings {


    /**
     * Called after the change has been stored, on the thread that performed the write, with the
     * key that changed.
     */
    public interface SettingChangeListener {

        void onSettingChanged(SearchSettings settings, String key);
    }

    /**
     * Subclasses map each group and key pair to storage. No putFloat is declared, so float
     * settings can only be read through this class.
     */
    protected abstract boolean readBoolean(String group, String key, boolean def);

    protected abstract void putBoolean(String group, String key, boolean value);

    protected abstract int readInt(String group, String key, int def);

    protected abstract void putInt(String group, String key, int value);

    protected abstract long readLong(String group, String key, long def);

    protected abstract void putLong(String group, String key, long value);

    protected abstract String readString(String group, String key, String def);

    protected abstract void putString(String group, String key, String value);

    protected abstract float readFloat(String group, String key, float def);

    /**
     * Guarded by lock; while it is null, notifyListeners returns at once.
     */
    private List<SettingChangeListener> listeners;

    private final Object lock = new Object();

    /**
     * Copies the list while holding lock and calls the listeners after releasing it, so callbacks
     * run without the lock and a change to the list during dispatch does not affect the loop in
     * progress.
     */
    private void notifyListeners(String key) {
        ArrayList<SettingChangeListener> listeners = null;
        synchronized (lock) {
            if (this.listeners == null) {
                return;
            }
            listeners = new ArrayList<SettingChangeListener>(this.listeners);
        }
        for (SettingChangeListener listener : listeners) {
            listener.onSettingChanged(this, key);
        }
    }

    /**
     * Skipping unchanged values keeps listeners from hearing about writes that change nothing;
     * most setters below follow the same compare-then-write pattern.
     */
    public void setSearchBarShown(boolean visible) {
        if (visible != isSearchBarShown()) {
            writeBoolean("default", "searchbar_show", visible);
        }
    }

    public boolean isSearchBarShown() {
        return readBoolean("default", "searchbar_show", true);
    }

    public void setDefaultEngineId(int engineId) {
        if (engineId != getDefaultEngineId()) {
            writeInt("default", "default_engine_id", engineId);
        }
    }

    public int getDefaultEngineId() {
        // Returns -999 until setDefaultEngineId stores a different value.
        return readInt("default", "default_engine_id", -999);
    }

    public int getShortcutVersion(int def) {
        return readInt("default", "shortcut_version", def);
    }

    /**
     * Has no change check: every call stores the value and notifies, as do setSearchLastDate and
     * setSearchTrendingRequestTime.
     */
    public void setShortcutVersion(int version) {
        writeInt("default", "shortcut_version", version);
    }

    public void setSearchLastDate(String date) {
        writeString("default", "search_last_date", date);
    }

    public int getSearchLastTrendIndex() {
        return readInt("default", "search_last_trend_index", 0);
    }

    // for trending search
    public long getSearchTrendingRequestTime() {
        // The key text is what gets stored, so it must stay exactly as written or values saved
        // earlier will read as 0.
        return readLong("default", "search_trending_reqeust_time", 0l);
    }

    public void setSearchTrendingRequestTime(long time) {
        writeLong("default", "search_trending_reqeust_time", time);
    }

    public boolean isFolderScrollNavigator() {
        return readBoolean("default", "key_folder_scroll_navigator", false);
    }

    public void setSearchNavigator(boolean navigator) {
        if (navigator != isSearchNavigator()) {
            writeBoolean("default", "key_search_navigator", navigator);
        }
    }

    public boolean isSearchNavigator() {
        return readBoolean("default", "key_search_navigator", false);
    }

    public int getSearchBarTrendIndex() {
        return readInt("default", "search_bar_trend_index", 0);
    }

    public void setSearchBarTrendIndex(int index) {
        if (getSearchBarTrendIndex() != index) {
            writeInt("default", "search_bar_trend_index", index);
        }
    }

    public void setSearchTableTop(boolean top) {
        if (top != isSearchTableTop()) {
            writeBoolean("default", "key_search_table_top", top);
        }
    }

    public boolean isSearchTableTop() {
        return readBoolean("default", "key_search_table_top", true);
    }

    public void setSearchRecent(boolean visible) {
        if (visible != isSearchRecent()) {
            writeBoolean("default", "key_search_recent", visible);
        }
    }

    public boolean isSearchRecent() {
        // With no provider in SearchManager this returns false whatever is stored. So while no
        // provider is set, setSearchRecent(true) writes and notifies even when true is already
        // stored.
        if (!SearchManager.getInstance().hasProvider()) {
            return false;
        }
        return readBoolean("default", "key_search_recent", true);
    }

    /**
     * Enabling writes false to the disable flag on every call, with a notification even if the
     * flag was already false; disabling leaves the flag alone.
     */
    public void setTrendingEnabled(boolean visible) {
        if (visible) {
            // turning trending on clears the disable flag
            writeBoolean("default", "key_search_trending_disable_flag", false);
        }
        if (visible != isTrendingEnabled()) {
            writeBoolean("default", "key_search_trending", visible);
        }
    }

    /**
     * For the three product ids listed, the disable flag defaults to true, so trending stays off
     * until setTrendingEnabled(true) has cleared it. Other products read key_search_trending
     * alone, which defaults to true. Example: on a fresh store one of those products gets false;
     * after setTrendingEnabled(true) the flag is false and the read returns the default true.
     */
    public boolean isTrendingEnabled() {
        if (ProductConfig.getInstance().getProductId().equals("battery_doctor") ||
                ProductConfig.getInstance().getProductId().equals("cm_worker") ||
                ProductConfig.getInstance().getProductId().equals("cm_worker_cn")) {
            final boolean disableFlag = readBoolean("default", trendingDisableFlagKey, true);
            if (disableFlag == true) {
                return false;
            }
        }
        return readBoolean("default", "key_search_trending", true);
    }

    public boolean isSearchWeather() {
        return readBoolean("default", "key_search_weather", true);
    }

    public void setSearchWeather(boolean visible) {
        if (visible != isSearchWeather()) {
            writeBoolean("default", "key_search_weather", visible);
        }
    }

    public String getSearchResultOrder() {
        return readString("default", "key_search_result_order", "");
    }

    public void setSearchResultOrder(String orderType) {
        // orderType must be non-null because equals is called on it; the empty string is the unset
        // value, so setting "" on a fresh store writes nothing.
        if (!orderType.equals(getSearchResultOrder())) {
            writeString("default", "key_search_result_order", orderType);
        }
    }

    public boolean isAppCloudEnabled() {
        return readBoolean("default", "key_search_app_clound", true);
    }

    public void setAppCloudEnabled(boolean visible) {
        if (isAppCloudEnabled() != visible) {
            writeBoolean("default", "key_search_app_clound", visible);
        }
    }

    public boolean isFirstPageAdCloud() {
        return readBoolean("default", "key_search_first_page_ad_clound", true);
    }

    public void setFirstPageAdCloud(boolean visible) {
        if (visible != isFirstPageAdCloud()) {
            writeBoolean("default", "key_search_first_page_ad_clound", visible);
        }
    }

    public boolean isFirstPageAdLocal() {
        return readBoolean("default", "key_search_first_page_ad_local", true);
    }

    /**
     * The two flags are compared and written separately, so one call can notify zero, one or two
     * times.
     */
    public void setFirstPageAdFlags(boolean local, boolean byUser) {
        if (local != isFirstPageAdLocal()) {
            writeBoolean("default", "key_search_first_page_ad_local", local);
        }
        if (byUser != isFirstPageAdLocalByUser()) {
            writeBoolean("default", "key_search_first_page_ad_local_by_user", byUser);
        }
    }

    public boolean isFirstPageAdLocalByUser() {
        return readBoolean("default", "key_search_first_page_ad_local_by_user", false);
    }

    public boolean isAppLocal() {
        return readBoolean("default", "key_search_app_local", true);
    }

    public void setAppLocal(boolean visible) {
        if (visible != isAppLocal()) {
            writeBoolean("default", "key_search_app_local", visible);
        }
    }

    public void setNoSearchShowCount(int count) {
        if (count != getNoSearchShowCount()) {
            writeInt("default", "key_no_search_show_count", count);
        }
    }

    public int getNoSearchShowCount() {
        return readInt("default", "key_no_search_show_count", 0);
    }

    /**
     * True only when every section is off: recent and trending are both off, first-page ads, news
     * and games are each off in at least one of their two flags, and weather is either turned off
     * or has no ConfigHolder config. Example: on a fresh store with a search provider this returns
     * false, because recent defaults to true.
     */
    public boolean isSearchDisabled() {
        return !isSearchRecent() &&
                !isTrendingEnabled() &&
                (!isFirstPageAdLocal() || !isFirstPageAdCloud()) &&
                (!isTopNewsEnabled() || !isShowNewsLocal()) &&
                (!isShowGameCloud() || !isShowGameLocal()) &&
                !(ConfigHolder.getInstance().getConfig() != null && isSearchWeather());
    }

    public void setSearchHistory(boolean enabled) {
        if (enabled != isSearchHistory()) {
            writeBoolean("default", "key_search_history", enabled);
        }
    }

    public boolean isSearchHistory() {
        return readBoolean("default", "key_search_history", true);
    }

    public boolean hasUpgraded() {
        return readBoolean("default", "has_upgrade", false);
    }

    public void setHasUpgraded(boolean hasUpgraded) {
        if (hasUpgraded != hasUpgraded()) {
            writeBoolean("default", "has_upgrade", hasUpgraded);
        }
    }

    public long getLastBalloonAdRequestTime() {
        return readLong("default", "key_last_request_balloon_ad_time", 0L);
    }

    public void setLastBalloonAdRequestTime(long refreshTimeStamp) {
        // Stored with putLong directly, so no listener hears about it; the same holds for every
        // setter below that calls a putX method instead of a writeX method.
        putLong("default", "key_last_request_balloon_ad_time", refreshTimeStamp);
    }

    public void setBalloonEnabled(boolean visible) {
        if (visible != isBalloonEnabled()) {
            writeBoolean("default", "key_add_balloon", visible);
        }
    }

    public boolean isBalloonEnabled() {
        return readBoolean("default", "key_add_balloon", true);
    }

    public String getThemeCurrent() {
        return readString("default", "theme_current", null);
    }

    public String getSearchLastDate() {
        return readString("default", "search_last_date", "");
    }

    public boolean isTopNewsEnabled() {
        return readBoolean("default", "key_top_news_enable", false);
    }

    /**
     * Reads with the opposite of enable as the default, so on an unset key the comparison always
     * differs and the value is written. Example: key unset and enable true, the read returns
     * false, so true is written.
     */
    public void setShowNewsCloud(boolean enable) {
        if (enable != readBoolean("default", "key_search_show_news_clound", !enable)) {
            writeBoolean("default", "key_search_show_news_clound", enable);
        }
    }

    public boolean isShowNewsLocal() {
        return readBoolean("default", "key_search_show_news_local", true);
    }

    public boolean isShowGameCloud() {
        return readBoolean("default", "key_search_show_game_clound", true);
    }

    public void setShowGameCloud(boolean enable) {
        if (enable != isShowGameCloud()) {
            writeBoolean("default", "key_search_show_game_clound", enable);
        }
    }

    public void setYouyouSort(String youyouSort) {
        putString("default", "key_searchsdk_youyousort", youyouSort);
    }

    public void setAdWaitTime(long waitTime) {
        putLong("default", "key_searchsdk_ad_wait_time", waitTime);
    }

    public void setAdCount(int adcount) {
        putInt("default", "key_searchsdk_ad_count", adcount);
    }

    public boolean isBalloonEnableCloud() {
        return readBoolean("default", "key_balloon_enable_cloud", false);
    }

    public void setBalloonEnableCloud(boolean enabled) {
        putBoolean("default", "key_balloon_enable_cloud", enabled);
    }

    public boolean isShowGameLocal() {
        return readBoolean("default", "key_search_show_game_local", true);
    }

    public void setShowGameLocalFlags(boolean local, boolean byUser) {
        if (local != isShowGameLocal()) {
            writeBoolean("default", "key_search_show_game_local", local);
        }
        if (byUser != isShowGameLocalByUser()) {
            writeBoolean("default", "key_search_show_game_local_by_user", byUser);
        }
    }

    public boolean isShowGameLocalByUser() {
        return readBoolean("default", "key_search_show_game_local_by_user", false);
    }

    public String getAdReqNetwork() {
        return readString("default", "key_ad_req_network",
                "wifi");
    }

    public void setAdReqNetwork(String network) {
        // network must be non-null; "wifi" is returned when nothing is stored, so setting "wifi"
        // on a fresh store writes nothing.
        if (!network.equals(getAdReqNetwork())) {
            writeString("default", "key_ad_req_network", network);
        }
    }

    public int getAdSearchStyle() {
        // Returns 2 until a different style is stored, so setAdSearchStyle(2) on a fresh store
        // writes nothing.
        return readInt("default", "key_ad_search_style", 2);
    }

    public void setAdSearchStyle(int adSearchStyle) {
        if (adSearchStyle != getAdSearchStyle()) {
            writeInt("default", "key_ad_search_style", adSearchStyle);
        }
    }

    /**
     * Every notifying write goes through one of these four helpers; none of them writes a float.
     */
    private void writeBoolean(String group, String key, boolean value) {
        putBoolean(group, key, value);
        notifyListeners(key);
    }

    private void writeInt(String group, String key, int value) {
        putInt(group, key, value);
        notifyListeners(key);
    }

    private void writeString(String group, String key, String value) {
        putString(group, key, value);
        notifyListeners(key);
    }

    private void writeLong(String group, String key, long value) {
        putLong(group, key, value);
        notifyListeners(key);
    }

    /**
     * Each channel has its own key: channel 3 reads "key_sdk_last_schedule_update_time_3", and
     * defaultTime is returned when that channel has never been stored.
     */
    public long getLastScheduleUpdateTime(int channelNum, long defaultTime) {
        return readLong("default",
                String.format("key_sdk_last_schedule_update_time_%d", channelNum),
                defaultTime);
    }

    public void setLastScheduleUpdateTime(int channelNum, long time) {
        putLong("default",
                String.format("key_sdk_last_schedule_update_time_%d", channelNum), time);
    }

    public String getUpdateVerInfo() {
        // Returns "{}" when nothing has been stored.
        return readString("default", "key_udpate_ver_info", "{}");
    }

    public void setUpdateVerInfo(String info) {
        putString("default", "key_udpate_ver_info", info);
    }

    /**
     * Read-only in this class: it returns whatever a subclass or other writer stored under this
     * key, otherwise 5.0; the timeout below falls back to 1.5 the same way.
     */
    public float getTrendingSearchesLoadInterval() {
        return readFloat("default", "key_trending_searches_load_interval", 5.0f);
    }

    public float getTrendingSearchesRequestTimeout() {
        return readFloat("default", "key_trending_searches_request_timeout", 1.5f);
    }

    public void setTrendingKeywordRequestTime(long time) {
        putLong("default", "key_trending_searches_last_request_time_keyword", time);
    }

    public long getTrendingKeywordRequestTime() {
        return readLong("default", "key_trending_searches_last_request_time_keyword", 0l);
    }

    public void setTrendingAllAppsRequestTime(long time) {
        putLong("default", "key_trending_searches_last_request_time_allapps", time);
    }

    public long getTrendingAllAppsRequestTime() {
        return readLong("default", "key_trending_searches_last_request_time_allapps", 0l);
    }

    /**
     * Package-private constant read by isTrendingEnabled; setTrendingEnabled writes the same key
     * through a literal, so both texts must stay identical.
     */
    final String trendingDisableFlagKey = "key_search_trending_disable_flag";

}
