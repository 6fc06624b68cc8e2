/*
 * Gives the launcher's common settings typed accessors over one cross-process store. Nearly every
 * getter and setter passes one fixed key to CrossProcessPrefs, with a default returned while
 * nothing is stored; the grouped readers and writers that SearchSettings calls prefix the key with
 * the group, sets are packed into one line-separated string, and the daily ad count is tied to an
 * eight-digit day text. Some accessors share a key or wrap another accessor, so two names can read
 * the same stored value. The one instance is built on first use.
 */
package com.telbenex.basesdk.sp.impl.cross.commonpre;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telbenex.basesdk.sp.context.ContextHolder;
import com.telbenex.business.sdk.SearchSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The launcher's common settings, one named getter and setter per value, kept in the
 * cm_launcher_pref store ({@link CrossProcessPrefs}), so every process reads the same values. As the
 * business SDK's {@link SearchSettings} it keeps a group's key under "group_key", as PrefManager does.
 */
public class CommonPrefs extends SearchSettings {
    /**
     * Each constant is the name a value is stored under; renaming one makes existing installs lose
     * what was saved under the old name, since every reader then looks up the new name.
     */
    private static final String KEY_AD_TITLE_CLICKED = "ad_title_clicked";
    private static final String KEY_ALL_APPS_BANNER_LAYOUT = "all_apps_banner_layout";
    private static final String KEY_ALL_APPS_BANNER_SWITCH = "all_apps_banner_switch";
    private static final String KEY_BATTERY_NOTIFY_COUNT = "battery_notify_count";
    private static final String KEY_BATTERY_NOTIFY_TIME = "battery_notify_time";
    private static final String KEY_BOOST_AD_SWITCH_ON = "boost_ad_switch_on";
    private static final String KEY_BOOST_CLICK_TIMES = "boost_click_times";
    private static final String KEY_CALL_END_DURATION = "call_end_duration";
    private static final String KEY_CALL_END_FIRST_START = "call_end_first_start";
    private static final String KEY_CALL_END_INTERVAL = "call_end_interval";
    private static final String KEY_CALL_END_MAX_TIMES = "call_end_max_times";
    private static final String KEY_CALL_END_SWITCH = "call_end_switch";
    private static final String KEY_CARD_AD_SWITCH_ON = "card_ad_switch_on";
    private static final String KEY_CLOCK_PACKAGE = "clock_package";
    private static final String KEY_CONFIG_CHECKSUM = "config_checksum";
    private static final String KEY_CONSTELLATION_CARD_CLICKED = "constellation_card_clicked";
    private static final String KEY_CONSTELLATION_NAME = "constellation_name";
    private static final String KEY_CORTANA_ENTERED = "cortana_entered";
    private static final String KEY_CORTANA_HINT_DONE = "cortana_hint_done";
    private static final String KEY_CORTANA_HINT_LAST_SHOWN_TIME = "cortana_hint_last_shown_time";
    private static final String KEY_CORTANA_HINT_SHOW_COUNT = "cortana_hint_show_count";
    private static final String KEY_CURRENT_THEME_ID = "current_theme_id";
    private static final String KEY_CURRENT_THEME_PACKAGE = "current_theme_package";
    private static final String KEY_DEFAULT_SWITCH_SHOWN = "default_switch_shown";
    private static final String KEY_DESKTOP_SETTINGS_BUBBLE_SEEN = "desktop_settings_bubble_seen";
    private static final String KEY_DESTROYED = "destroyed";
    private static final String KEY_DETAIL_SHOWN = "detail_shown";
    private static final String KEY_DIALOG_MODE = "dialog_mode";
    private static final String KEY_DOCK_ENABLED = "dock_enabled";
    private static final String KEY_DRAG_GUIDE_SHOWN = "drag_guide_shown";
    private static final String KEY_EARN_CASH_ANIM_SHOWN = "earn_cash_anim_shown";
    private static final String KEY_EARN_CASH_VISITED = "earn_cash_visited";
    private static final String KEY_EFFECT_STATE = "effect_state";
    private static final String KEY_EXIT_APP_APP_TOTAL_DURATION = "exit_app_app_total_duration";
    private static final String KEY_EXIT_APP_FIRST_START = "exit_app_first_start";
    private static final String KEY_EXIT_APP_INTERVAL = "exit_app_interval";
    private static final String KEY_EXIT_APP_MAX_TIMES = "exit_app_max_times";
    private static final String KEY_EXIT_APP_PHONE_TOTAL_DURATION = "exit_app_phone_total_duration";
    private static final String KEY_EXIT_APP_POWER_LEFT = "exit_app_power_left";
    private static final String KEY_EXIT_APP_RAM_USED = "exit_app_ram_used";
    private static final String KEY_EXIT_APP_SWITCH = "exit_app_switch";
    private static final String KEY_EXIT_FOLDER_AD_FIRST_START = "exit_folder_ad_first_start";
    private static final String KEY_EXIT_FOLDER_AD_INTERVAL = "exit_folder_ad_interval";
    private static final String KEY_EXIT_FOLDER_AD_MAX_TIMES = "exit_folder_ad_max_times";
    private static final String KEY_EXIT_FOLDER_AD_SWITCH = "exit_folder_ad_switch";
    private static final String KEY_EXTRA_PAGE_SHOWN = "extra_page_shown";
    private static final String KEY_FAHRENHEIT = "fahrenheit";
    private static final String KEY_FAST_SLIP_GUIDE_SHOWN = "fast_slip_guide_shown";
    private static final String KEY_FAST_SLIP_GUIDE_SHOWN_TIME = "fast_slip_guide_shown_time";
    private static final String KEY_FIRST_RUN_FLAG = "first_run_flag";
    private static final String KEY_FLOATING_BALL_FIRST_START = "floating_ball_first_start";
    private static final String KEY_FLOATING_BALL_NUM = "floating_ball_num";
    private static final String KEY_FLOATING_BALL_SWITCH = "floating_ball_switch";
    private static final String KEY_FOLDER_GUIDE_SHOWN = "folder_guide_shown";
    private static final String KEY_FOLDER_TRANSITION_INDEX = "folder_transition_index";
    private static final String KEY_GENDER_TIP_SHOWN = "gender_tip_shown";
    private static final String KEY_GESTURE_ENABLED = "gesture_enabled";
    private static final String KEY_GREETING_INDEX = "greeting_index";
    private static final String KEY_GUIDE_COUNT = "guide_count";
    private static final String KEY_HIDEAPP_GESTURE_GUIDE_ENABLED = "hideapp_gesture_guide_enabled";
    private static final String KEY_HIDE_FOLDER_OPEN_COUNT = "hide_folder_open_count";
    private static final String KEY_HIDE_FOLDER_RATE_SHOWN = "hide_folder_rate_shown";
    private static final String KEY_HOTSEAT_COUNT = "hotseat_count";
    private static final String KEY_ICON_PACKAGE = "icon_package";
    private static final String KEY_INSTALL_TIME = "install_time";
    private static final String KEY_INTERSTITIAL_AD_DAY = "interstitial_ad_day";
    private static final String KEY_INTERSTITIAL_AD_SHOW_COUNT = "interstitial_ad_show_count";
    private static final String KEY_IN_THIRD_APP = "in_third_app";
    private static final String KEY_KEY_FIRST_SWITCH_TO_SCREEN_MAGIC = "key_first_switch_to_screen_magic";
    private static final String KEY_LAST_CHANGE_TIME = "last_change_time";
    private static final String KEY_LAST_EXTRA_PAGE_SHOWN_TIME = "last_extra_page_shown_time";
    private static final String KEY_LAST_INTERSTITIAL_AD_SHOW_TIME = "last_interstitial_ad_show_time";
    private static final String KEY_LAST_REPORT_TIME = "last_report_time";
    private static final String KEY_LAST_SCORE = "last_score";
    private static final String KEY_LAST_SHOW_DAY = "last_show_day";
    private static final String KEY_LAST_SHOW_TIME = "last_show_time";
    /**
     * Holds a set packed into one string by putSet, not a plain text value.
     */
    private static final String KEY_LOCKED_NAMES = "locked_names";
    private static final String KEY_MARKET_LOAD_TIME_REPORT_TIME = "market_load_time_report_time";
    private static final String KEY_MATCH_TITLE_INDEX = "match_title_index";
    private static final String KEY_MEM_NOTIFY_COUNT = "mem_notify_count";
    private static final String KEY_MEM_NOTIFY_TIME = "mem_notify_time";
    private static final String KEY_MOVE_MODE = "move_mode";
    private static final String KEY_MOVE_MODE_VALUE = "move_mode_value";
    private static final String KEY_NATIVE_AD_FLAG = "native_ad_flag";
    private static final String KEY_NAV_BAR_HEIGHT = "nav_bar_height";
    private static final String KEY_NEWS_GUIDE_PLAYED = "news_guide_played";
    private static final String KEY_NEWS_GUIDE_TIME = "news_guide_time";
    private static final String KEY_NEW_INSTALL = "new_install";
    private static final String KEY_NEW_USER = "new_user";
    private static final String KEY_NOTICE_BAR_AD_FLAG = "notice_bar_ad_flag";
    private static final String KEY_ONE_KEY_DONE = "one_key_done";
    private static final String KEY_ONE_KEY_STATE = "one_key_state";
    private static final String KEY_PENDING_DETAIL_SHOWN = "pending_detail_shown";
    private static final String KEY_POLICY_AGREED = "policy_agreed";
    private static final String KEY_POPUPS_AVOID = "popups_avoid";
    private static final String KEY_PRO_CHECK_ENABLED = "pro_check_enabled";
    private static final String KEY_PRO_CHECK_RESULT = "pro_check_result";
    private static final String KEY_PRO_CHECK_SKIPPED = "pro_check_skipped";
    private static final String KEY_PURCHASE_SOURCE = "purchase_source";
    private static final String KEY_PURCHASE_TYPE = "purchase_type";
    private static final String KEY_RATED = "rated";
    private static final String KEY_RATE_GUIDE_COUNT = "rate_guide_count";
    private static final String KEY_RATE_GUIDE_DISMISSED = "rate_guide_dismissed";
    private static final String KEY_RATING_SWITCH = "rating_switch";
    private static final String KEY_REPORT_ENABLED = "report_enabled";
    private static final String KEY_SEARCH_NAVIGATOR_SHOWN = "search_navigator_shown";
    private static final String KEY_SHOW_COUNT = "show_count";
    private static final String KEY_SNOW_SEASON_STATE = "snow_season_state";
    private static final String KEY_SPECIAL_ACTION_CHOSEN = "special_action_chosen";
    private static final String KEY_START_PAGE_AD_LAST_SHOW_TIME = "start_page_ad_last_show_time";
    private static final String KEY_START_PAGE_AD_SHOW_COUNT = "start_page_ad_show_count";
    private static final String KEY_STRING_INSERT_ENABLE_KEY_IN_LAUNCHER = "string_insert_enable_key_in_launcher";
    private static final String KEY_STRING_INSERT_MAX_TIMES = "string_insert_max_times";
    private static final String KEY_STRING_INSERT_SHOW_INTERVAL = "string_insert_show_interval";
    private static final String KEY_SWITCH_PANEL_SETTINGS_VISITED = "switch_panel_settings_visited";
    private static final String KEY_THEME_PACKAGE_NAME = "theme_package_name";
    private static final String KEY_TIP_SHOWN_FLAGS = "tip_shown_flags";
    private static final String KEY_TIP_USAGE_COUNT = "tip_usage_count";
    private static final String KEY_TOGGLE_CLICKED = "toggle_clicked";
    private static final String KEY_WEATHER_WIDGET_GUIDE_PENDING = "weather_widget_guide_pending";
    private static final String KEY_WHITE_CARD_SHOWN = "white_card_shown";
    private static final String KEY_WHITE_CARD_SOURCE = "white_card_source";
    private static final String KEY_WORKSPACE_TRANSITION_INDEX = "workspace_transition_index";
    private static final String KEY_YO_YO_GAME_COUNT = "yo_yo_game_count";
    /**
     * Used only as a prefix: each category gets its own flag under this name, an underscore and
     * the category.
     */
    private static final String KEY_SHOW_REPORTED = "show_reported";
    /**
     * Also a packed set, holding the hashes setLastShownBeanHash adds.
     */
    private static final String KEY_SHOWN_INSERT_CONFIG_KEYS = "shown_insert_config_keys";
    /**
     * Holds the day text from today(), compared as a string.
     */
    private static final String KEY_START_PAGE_AD_COUNT_DATE = "start_page_ad_count_date";
    private static final String KEY_RATING_PROMPT_TIME = "rating_prompt_time";
    private static final String KEY_INSTALL_VERSION_CODE = "install_version_code";
    private static final String KEY_LAST_VERSION_CODE = "last_version_code";
    private static final String KEY_UPGRADE_FLAG = "upgrade_flag";


    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static CommonPrefs instance;
    /**
     * All typed reads and writes of this class go through this store; only getStore and
     * getPreferences reach the file another way.
     */
    private final CrossProcessPrefs store;

    private CommonPrefs() {
        store = CrossProcessPrefs.getInstance();
    }

    public static CommonPrefs getInstance() {
        // The outer check skips the lock once the instance exists; the inner check under the class
        // lock keeps two first callers from each building one.
        if (instance == null) {
            synchronized (CommonPrefs.class) {
                if (instance == null) {
                    instance = new CommonPrefs();
                }
            }
        }
        return instance;
    }

    /** The backing file itself, for the main launcher process. */
    public SharedPreferences getStore() {
        // Goes straight to the Android file through ContextHolder's context instead of through
        // CrossProcessPrefs, so ContextHolder must already hold a context.
        return ContextHolder.getContext().getSharedPreferences("cm_launcher_pref", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        // Returns exactly what getStore returns.
        return getStore();
    }

    public boolean contains(String key) {
        // The raw key methods take the full stored name with no group prefix, so
        // contains("fahrenheit") tests the value isFahrenheit reads.
        return store.hasKey(key);
    }

    public void remove(String key) {
        store.removeKey(key);
    }

    public int getInt(String key, int defaultValue) {
        // The default comes back only while the key is absent; a stored value, 0 included, is
        // returned as it is.
        return store.getIntValue(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // This two-argument form writes the raw key; the three-argument putInt below adds the
        // group prefix.
        store.setIntValue(key, value);
    }

    public long getLong(String key, long defaultValue) {
        return store.getLongValue(key, defaultValue);
    }

    public void putLong(String key, long value) {
        store.setLongValue(key, value);
    }

    public String getString(String key, String defaultValue) {
        return store.getStringValue(key, defaultValue);
    }

    /**
     * Joins with an underscore, e.g. group "search" and key "engine" give "search_engine"; since
     * the join is plain, group "a_b" with key "c" and group "a" with key "b_c" both give "a_b_c"
     * and share one value.
     */
    private static String groupKey(String group, String key) {
        return group + "_" + key;
    }

    /**
     * Each grouped hook maps (group, key) through groupKey into the same store the plain accessors
     * use, so names can meet: group "show" with key "reported_x" reaches the flag
     * setShowReported("x") writes.
     */
    @Override
    protected boolean readBoolean(String group, String key, boolean def) {
        return store.getBooleanValue(groupKey(group, key), def);
    }

    @Override
    protected void putBoolean(String group, String key, boolean value) {
        store.setBooleanValue(groupKey(group, key), value);
    }

    @Override
    protected int readInt(String group, String key, int def) {
        return store.getIntValue(groupKey(group, key), def);
    }

    @Override
    protected void putInt(String group, String key, int value) {
        store.setIntValue(groupKey(group, key), value);
    }

    @Override
    protected long readLong(String group, String key, long def) {
        return store.getLongValue(groupKey(group, key), def);
    }

    @Override
    protected void putLong(String group, String key, long value) {
        store.setLongValue(groupKey(group, key), value);
    }

    @Override
    protected String readString(String group, String key, String def) {
        return store.getStringValue(groupKey(group, key), def);
    }

    @Override
    protected void putString(String group, String key, String value) {
        store.setStringValue(groupKey(group, key), value);
    }

    @Override
    protected float readFloat(String group, String key, float def) {
        return store.getFloatValue(groupKey(group, key), def);
    }

    /** A set is kept as its members joined by line breaks. */
    private Set<String> getSet(String key) {
        // Each call returns a new set, so changes to it are kept only once passed back through
        // putSet; an absent or empty value gives an empty set.
        Set<String> set = new HashSet<String>();
        String joined = store.getStringValue(key, null);
        if (!TextUtils.isEmpty(joined)) {
            // Members come back unordered and deduplicated, e.g. a stored "a\nb\na" reads as the
            // two-member set {a, b}.
            for (String item : joined.split("\n")) {
                set.add(item);
            }
        }
        return set;
    }

    private void putSet(String key, Set<String> values) {
        // A null set stores null; an empty set joins to "", which getSet also reads as empty.
        store.setStringValue(key, values == null ? null : TextUtils.join("\n", values));
    }

    private static String today() {
        // Locale.US keeps the digits ASCII whatever the device language; the default time zone
        // applies, so the text changes at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public boolean isShowReported(String category) {
        // A category's flag is false until setShowReported marks it, e.g. category "news" reads
        // the key "show_reported_news".
        return store.getBooleanValue(KEY_SHOW_REPORTED + "_" + category, false);
    }

    public void setShowReported(String category) {
        // Only ever writes true; nothing in this class clears a category's flag.
        store.setBooleanValue(KEY_SHOW_REPORTED + "_" + category, true);
    }

    /** The hashes of the insert-page beans shown already. */
    public Set<String> getShownInsertConfigKeys() {
        return getSet(KEY_SHOWN_INSERT_CONFIG_KEYS);
    }

    /**
     * Reads the stored set, adds the hash and writes the whole set back; a hash already present
     * leaves the members unchanged.
     */
    public void setLastShownBeanHash(String hash) {
        Set<String> keys = getShownInsertConfigKeys();
        keys.add(hash);
        putSet(KEY_SHOWN_INSERT_CONFIG_KEYS, keys);
    }

    public boolean isCelsius() {
        // Derived, not stored: with nothing saved isFahrenheit is false, so this returns true.
        return !isFahrenheit();
    }

    public boolean isOldUser() {
        // Derived from the new-user flag, so with nothing saved this returns true.
        return !isNewUser();
    }

    public int getStartPageAdShowCount() {
        return store.getIntValue(KEY_START_PAGE_AD_SHOW_COUNT, 0);
    }

    public void increaseStartPageAdShowCount() {
        // Reads then writes: a stored 2 becomes 3, and with nothing stored the first call writes
        // 1.
        store.setIntValue(KEY_START_PAGE_AD_SHOW_COUNT, getStartPageAdShowCount() + 1);
    }

    public void resetStartPageAdShowCount() {
        // Zeroes only the count; the count day and the last show time are left as they are.
        store.setIntValue(KEY_START_PAGE_AD_SHOW_COUNT, 0);
    }

    public long getStartPageAdLastShowTime() {
        return store.getLongValue(KEY_START_PAGE_AD_LAST_SHOW_TIME, 0L);
    }

    public void updateStartPageAdLastShowTime() {
        // Stamps the current wall-clock time in milliseconds, which moves if the device clock is
        // changed.
        store.setLongValue(KEY_START_PAGE_AD_LAST_SHOW_TIME, System.currentTimeMillis());
    }

    /** Whether the start-page ad count was started on another day than today. */
    public boolean isStartPageAdCountExpired() {
        // True while nothing is stored, since today's text never equals null, and true again from
        // the first call after local midnight.
        return !today().equals(store.getStringValue(KEY_START_PAGE_AD_COUNT_DATE, null));
    }

    public void updateStartPageAdCountDate() {
        // Makes isStartPageAdCountExpired false for the rest of the day; the count itself is
        // untouched, resetStartPageAdShowCount clears it.
        store.setStringValue(KEY_START_PAGE_AD_COUNT_DATE, today());
    }

    public long getRatingPromptTime() {
        // 0 until markRatingPrompted stores a time, so an elapsed-time check against it finds the
        // prompt long past.
        return store.getLongValue(KEY_RATING_PROMPT_TIME, 0L);
    }

    public void markRatingPrompted() {
        // Stamps the current time in milliseconds, read back by getRatingPromptTime.
        store.setLongValue(KEY_RATING_PROMPT_TIME, System.currentTimeMillis());
    }

    /**
     * These version readers take the caller's default, so the caller decides what an absent value
     * returns.
     */
    public int getInstallVersionCode(int defaultValue) {
        return store.getIntValue(KEY_INSTALL_VERSION_CODE, defaultValue);
    }

    public int getLastVersionCode(int defaultValue) {
        return store.getIntValue(KEY_LAST_VERSION_CODE, defaultValue);
    }

    public int getUpgradeFlag(int defaultValue) {
        return store.getIntValue(KEY_UPGRADE_FLAG, defaultValue);
    }

    public int getBatteryNotifyCount() {
        // The battery reminder count, also read as getTypeTwoCount.
        return store.getIntValue(KEY_BATTERY_NOTIFY_COUNT, 0);
    }

    public long getBatteryNotifyTime() {
        return store.getLongValue(KEY_BATTERY_NOTIFY_TIME, 0L);
    }

    public int getBoostClickTimes() {
        return store.getIntValue(KEY_BOOST_CLICK_TIMES, 0);
    }

    public String getClockPackage() {
        return store.getStringValue(KEY_CLOCK_PACKAGE, null);
    }

    public String getConfigChecksum() {
        // null until setConfigChecksum stores a value.
        return store.getStringValue(KEY_CONFIG_CHECKSUM, null);
    }

    public String getConstellationName() {
        return store.getStringValue(KEY_CONSTELLATION_NAME, null);
    }

    public boolean getCortanaHintDone() {
        return store.getBooleanValue(KEY_CORTANA_HINT_DONE, false);
    }

    public long getCortanaHintLastShownTime() {
        return store.getLongValue(KEY_CORTANA_HINT_LAST_SHOWN_TIME, 0L);
    }

    public int getCortanaHintShowCount() {
        return store.getIntValue(KEY_CORTANA_HINT_SHOW_COUNT, 0);
    }

    public String getCurrentThemeId() {
        // Theme and package readers return null while nothing is stored.
        return store.getStringValue(KEY_CURRENT_THEME_ID, null);
    }

    public String getCurrentThemePackage() {
        return store.getStringValue(KEY_CURRENT_THEME_PACKAGE, null);
    }

    public int getDialogMode() {
        // 0 while nothing is stored.
        return store.getIntValue(KEY_DIALOG_MODE, 0);
    }

    public boolean getExtraPageGuideDisabled() {
        // Reads the same "extra_page_shown" flag as hasOpenedNewsPage, the one setExtraPageShown
        // writes, so the names share one value.
        return store.getBooleanValue(KEY_EXTRA_PAGE_SHOWN, false);
    }

    public boolean getFirstRunFlag() {
        // false while nothing is stored.
        return store.getBooleanValue(KEY_FIRST_RUN_FLAG, false);
    }

    /** The folders' page effect; the plain slide (TransitionFactory's 1, as EffectManager's "no effect") until one is picked. */
    public int getFolderTransitionIndex() {
        // A stored 0 is returned as 0; only an absent value gives 1.
        return store.getIntValue(KEY_FOLDER_TRANSITION_INDEX, 1);
    }

    public boolean getGestureEnabled() {
        return store.getBooleanValue(KEY_GESTURE_ENABLED, false);
    }

    public int getGreetingIndex() {
        return store.getIntValue(KEY_GREETING_INDEX, 0);
    }

    public int getGuideCount() {
        return store.getIntValue(KEY_GUIDE_COUNT, 0);
    }

    public int getHideFolderOpenCount() {
        return store.getIntValue(KEY_HIDE_FOLDER_OPEN_COUNT, 0);
    }

    public int getHotseatCount() {
        return store.getIntValue(KEY_HOTSEAT_COUNT, 0);
    }

    public String getIconPackage() {
        return store.getStringValue(KEY_ICON_PACKAGE, null);
    }

    public long getInstallTime() {
        return store.getLongValue(KEY_INSTALL_TIME, 0L);
    }

    public int getInterstitialAdShowCount() {
        return store.getIntValue(KEY_INTERSTITIAL_AD_SHOW_COUNT, 0);
    }

    public long getLastChangeTime() {
        return store.getLongValue(KEY_LAST_CHANGE_TIME, 0L);
    }

    public long getLastExtraPageShownTime() {
        return store.getLongValue(KEY_LAST_EXTRA_PAGE_SHOWN_TIME, 0L);
    }

    /** The last memory or battery reminder (MemBatteryNotifier records them under their own names). */
    public long getLastPromptTime() {
        // Takes the later of the two stamps, e.g. memory at 1000 and battery at 2500 give 2500;
        // with neither stored it is 0.
        return Math.max(getMemNotifyTime(), getBatteryNotifyTime());
    }

    public long getLastReportTime() {
        return store.getLongValue(KEY_LAST_REPORT_TIME, 0L);
    }

    public int getLastShowDay() {
        return store.getIntValue(KEY_LAST_SHOW_DAY, 0);
    }

    public long getLastShowTime() {
        return store.getLongValue(KEY_LAST_SHOW_TIME, 0L);
    }

    public long getLastTypeOneTime() {
        // Type one is the memory reminder and type two the battery one; these two only forward to
        // getMemNotifyTime and getBatteryNotifyTime.
        return getMemNotifyTime();
    }

    public long getLastTypeTwoTime() {
        return getBatteryNotifyTime();
    }

    public Set<String> getLockedNames() {
        // Unpacked through getSet, so each call gives a new set and an empty one while nothing is
        // stored.
        return getSet(KEY_LOCKED_NAMES);
    }

    public long getMarketLoadTimeReportTime() {
        return store.getLongValue(KEY_MARKET_LOAD_TIME_REPORT_TIME, 0L);
    }

    public int getMatchTitleIndex() {
        return store.getIntValue(KEY_MATCH_TITLE_INDEX, 0);
    }

    public int getMemNotifyCount() {
        return store.getIntValue(KEY_MEM_NOTIFY_COUNT, 0);
    }

    public long getMemNotifyTime() {
        return store.getLongValue(KEY_MEM_NOTIFY_TIME, 0L);
    }

    public int getMoveModeValue() {
        return store.getIntValue(KEY_MOVE_MODE_VALUE, 0);
    }

    public boolean getNativeAdFlag() {
        return store.getBooleanValue(KEY_NATIVE_AD_FLAG, false);
    }

    public int getNavBarHeight() {
        return store.getIntValue(KEY_NAV_BAR_HEIGHT, 0);
    }

    public boolean getNoticeBarAdFlag() {
        return store.getBooleanValue(KEY_NOTICE_BAR_AD_FLAG, false);
    }

    public int getOneKeyState() {
        return store.getIntValue(KEY_ONE_KEY_STATE, 0);
    }

    public String getPopupsAvoid() {
        return store.getStringValue(KEY_POPUPS_AVOID, null);
    }

    public int getProCheckResult() {
        // -1 while nothing is stored, so a stored 0 stays distinct from no result.
        return store.getIntValue(KEY_PRO_CHECK_RESULT, -1);
    }

    public String getPurchaseSource() {
        return store.getStringValue(KEY_PURCHASE_SOURCE, null);
    }

    /** "none" on a device with no purchase, as LauncherApplication.reportPurchaseType reads it. */
    public String getPurchaseType() {
        return store.getStringValue(KEY_PURCHASE_TYPE, "none");
    }

    public int getRateGuideCount() {
        return store.getIntValue(KEY_RATE_GUIDE_COUNT, 0);
    }

    /** The "pur" value of the config sync (StatsReporter): the purchase type, as the usage reports send it. */
    public String getReportValue() {
        return getPurchaseType();
    }

    public boolean getSearchNavigatorShown() {
        return store.getBooleanValue(KEY_SEARCH_NAVIGATOR_SHOWN, false);
    }

    public int getShowCount() {
        return store.getIntValue(KEY_SHOW_COUNT, 0);
    }

    public int getShowDay() {
        // Reads "interstitial_ad_day", the key setInterstitialAdDay writes.
        return store.getIntValue(KEY_INTERSTITIAL_AD_DAY, 0);
    }

    public int getSnowSeasonState() {
        return store.getIntValue(KEY_SNOW_SEASON_STATE, 0);
    }

    public boolean getSwipeGuideShown() {
        // Reads "fast_slip_guide_shown", the key setFastSlipGuideShown writes.
        return store.getBooleanValue(KEY_FAST_SLIP_GUIDE_SHOWN, false);
    }

    public long getSwipeGuideShownTime() {
        // Reads the time setFastSlipGuideShownTime writes; 0 while nothing is stored.
        return store.getLongValue(KEY_FAST_SLIP_GUIDE_SHOWN_TIME, 0L);
    }

    public String getThemePackageName() {
        return store.getStringValue(KEY_THEME_PACKAGE_NAME, null);
    }

    public int getTipShownFlags() {
        return store.getIntValue(KEY_TIP_SHOWN_FLAGS, 0);
    }

    public int getTipUsageCount() {
        return store.getIntValue(KEY_TIP_USAGE_COUNT, 0);
    }

    public int getTypeOneCount() {
        // Type one counts memory reminders and type two battery reminders, forwarding to the named
        // counts.
        return getMemNotifyCount();
    }

    public int getTypeTwoCount() {
        return getBatteryNotifyCount();
    }

    /** The pages' swipe effect; the plain slide (TransitionFactory's 1) until one is picked. */
    public int getWorkspaceTransitionIndex() {
        // A stored 0 is returned as 0; only an absent value gives 1.
        return store.getIntValue(KEY_WORKSPACE_TRANSITION_INDEX, 1);
    }

    public int getYoYoGameCount() {
        return store.getIntValue(KEY_YO_YO_GAME_COUNT, 0);
    }

    public boolean hasMoveMode() {
        // Kept apart from the int under "move_mode_value", which getMoveModeValue reads.
        return store.getBooleanValue(KEY_MOVE_MODE, false);
    }

    public boolean hasNavBarHeight() {
        // The -1 default tells absence from a stored 0, which getNavBarHeight cannot, as it
        // returns 0 in both cases.
        return store.getIntValue(KEY_NAV_BAR_HEIGHT, -1) != -1;
    }

    public boolean hasOpenedNewsPage() {
        // Same key as getExtraPageGuideDisabled, written by setExtraPageShown.
        return store.getBooleanValue(KEY_EXTRA_PAGE_SHOWN, false);
    }

    public boolean isAdTitleClicked() {
        return store.getBooleanValue(KEY_AD_TITLE_CLICKED, false);
    }

    public boolean isBoostAdSwitchOn() {
        return store.getBooleanValue(KEY_BOOST_AD_SWITCH_ON, false);
    }

    public boolean isCardAdSwitchOn() {
        return store.getBooleanValue(KEY_CARD_AD_SWITCH_ON, false);
    }

    public boolean isCortanaEntered() {
        return store.getBooleanValue(KEY_CORTANA_ENTERED, false);
    }

    public boolean isDesktopBubbleHidden() {
        // Reads "desktop_settings_bubble_seen", true once setDesktopSettingsBubbleSeen(true)
        // stored it.
        return store.getBooleanValue(KEY_DESKTOP_SETTINGS_BUBBLE_SEEN, false);
    }

    public boolean isDockEnabled() {
        return store.getBooleanValue(KEY_DOCK_ENABLED, false);
    }

    public boolean isEarnCashAnimShown() {
        return store.getBooleanValue(KEY_EARN_CASH_ANIM_SHOWN, false);
    }

    public boolean isEarnCashVisited() {
        return store.getBooleanValue(KEY_EARN_CASH_VISITED, false);
    }

    public boolean isEffectState() {
        return store.getBooleanValue(KEY_EFFECT_STATE, false);
    }

    public boolean isFahrenheit() {
        return store.getBooleanValue(KEY_FAHRENHEIT, false);
    }

    public void setFahrenheit(boolean value) {
        store.setBooleanValue(KEY_FAHRENHEIT, value);
    }

    public boolean isGenderTipShown() {
        return store.getBooleanValue(KEY_GENDER_TIP_SHOWN, false);
    }

    public boolean isGuideDismissed() {
        // Reads "toggle_clicked", the flag setToggleClicked writes.
        return store.getBooleanValue(KEY_TOGGLE_CLICKED, false);
    }

    public boolean isHideFolderRateShown() {
        return store.getBooleanValue(KEY_HIDE_FOLDER_RATE_SHOWN, false);
    }

    public boolean isHideappGestureGuideEnabled() {
        return store.getBooleanValue(KEY_HIDEAPP_GESTURE_GUIDE_ENABLED, false);
    }

    public boolean isInThirdApp() {
        return store.getBooleanValue(KEY_IN_THIRD_APP, false);
    }

    public boolean isNewInstall() {
        // false while nothing is stored.
        return store.getBooleanValue(KEY_NEW_INSTALL, false);
    }

    public boolean isNewUser() {
        // false while nothing is stored, which makes isOldUser true.
        return store.getBooleanValue(KEY_NEW_USER, false);
    }

    public boolean isNewsGuideDisabled() {
        // Reads "news_guide_played", the flag setNewsGuidePlayed writes.
        return store.getBooleanValue(KEY_NEWS_GUIDE_PLAYED, false);
    }

    public boolean isOneKeyDone() {
        return store.getBooleanValue(KEY_ONE_KEY_DONE, false);
    }

    public boolean isPendingDetailShown() {
        return store.getBooleanValue(KEY_PENDING_DETAIL_SHOWN, false);
    }

    public boolean isPolicyAgreed() {
        // false until setPolicyAgreed(true) is stored.
        return store.getBooleanValue(KEY_POLICY_AGREED, false);
    }

    public boolean isRateGuideDismissed() {
        return store.getBooleanValue(KEY_RATE_GUIDE_DISMISSED, false);
    }

    public boolean isRated() {
        return store.getBooleanValue(KEY_RATED, false);
    }

    /** The config sync every six hours is on unless switched off. */
    public boolean isReportEnabled() {
        return store.getBooleanValue(KEY_REPORT_ENABLED, true);
    }

    public boolean isSwitchPanelSettingsVisited() {
        return store.getBooleanValue(KEY_SWITCH_PANEL_SETTINGS_VISITED, false);
    }

    public boolean isWeatherWidgetGuidePending() {
        return store.getBooleanValue(KEY_WEATHER_WIDGET_GUIDE_PENDING, false);
    }

    public void markDestroyed() {
        // Only ever writes true; nothing in this class clears it.
        store.setBooleanValue(KEY_DESTROYED, true);
    }

    public void markFolderGuideShown() {
        // Writes true to "folder_guide_shown" and nothing here reads it back.
        store.setBooleanValue(KEY_FOLDER_GUIDE_SHOWN, true);
    }

    public void markOneKeyDone() {
        // Read back by isOneKeyDone; only ever writes true.
        store.setBooleanValue(KEY_ONE_KEY_DONE, true);
    }

    public void recordSpecialActionChosen() {
        // Only ever writes true.
        store.setBooleanValue(KEY_SPECIAL_ACTION_CHOSEN, true);
    }

    public void setAdTitleClicked(boolean value) {
        store.setBooleanValue(KEY_AD_TITLE_CLICKED, value);
    }

    public void setAllAppsBannerLayout(String value) {
        // The banner layout is a text and the banner switch below an int, each under its own key.
        store.setStringValue(KEY_ALL_APPS_BANNER_LAYOUT, value);
    }

    public void setAllAppsBannerSwitch(int value) {
        store.setIntValue(KEY_ALL_APPS_BANNER_SWITCH, value);
    }

    public void setBatteryNotifyCount(int value) {
        // Read back by getBatteryNotifyCount and getTypeTwoCount.
        store.setIntValue(KEY_BATTERY_NOTIFY_COUNT, value);
    }

    public void setBatteryNotifyTime(long value) {
        // Read by getBatteryNotifyTime and getLastTypeTwoTime, and one of the two stamps
        // getLastPromptTime compares.
        store.setLongValue(KEY_BATTERY_NOTIFY_TIME, value);
    }

    public void setBoostAdSwitchOn(boolean value) {
        store.setBooleanValue(KEY_BOOST_AD_SWITCH_ON, value);
    }

    public void setBoostClickTimes(int value) {
        store.setIntValue(KEY_BOOST_CLICK_TIMES, value);
    }

    public void setCallEndDuration(int value) {
        store.setIntValue(KEY_CALL_END_DURATION, value);
    }

    public void setCallEndFirstStart(int value) {
        store.setIntValue(KEY_CALL_END_FIRST_START, value);
    }

    public void setCallEndInterval(int value) {
        store.setIntValue(KEY_CALL_END_INTERVAL, value);
    }

    public void setCallEndMaxTimes(long value) {
        // Stored as a long, while the call-end first start, interval, duration and switch are
        // ints.
        store.setLongValue(KEY_CALL_END_MAX_TIMES, value);
    }

    public void setCallEndSwitch(int value) {
        store.setIntValue(KEY_CALL_END_SWITCH, value);
    }

    public void setCardAdSwitchOn(boolean value) {
        store.setBooleanValue(KEY_CARD_AD_SWITCH_ON, value);
    }

    public void setClockPackage(String value) {
        store.setStringValue(KEY_CLOCK_PACKAGE, value);
    }

    public void setConfigChecksum(String value) {
        store.setStringValue(KEY_CONFIG_CHECKSUM, value);
    }

    public void setConstellationCardClicked(boolean value) {
        store.setBooleanValue(KEY_CONSTELLATION_CARD_CLICKED, value);
    }

    public void setCortanaEntered() {
        // Takes no value and always stores true, read by isCortanaEntered.
        store.setBooleanValue(KEY_CORTANA_ENTERED, true);
    }

    public void setDefaultSwitchShown(boolean value) {
        store.setBooleanValue(KEY_DEFAULT_SWITCH_SHOWN, value);
    }

    public void setDesktopSettingsBubbleSeen(boolean value) {
        store.setBooleanValue(KEY_DESKTOP_SETTINGS_BUBBLE_SEEN, value);
    }

    public void setDetailShown(boolean value) {
        store.setBooleanValue(KEY_DETAIL_SHOWN, value);
    }

    public void setDragGuideShown(boolean value) {
        store.setBooleanValue(KEY_DRAG_GUIDE_SHOWN, value);
    }

    public void setEarnCashAnimShown(boolean value) {
        store.setBooleanValue(KEY_EARN_CASH_ANIM_SHOWN, value);
    }

    public void setEarnCashVisited() {
        // Takes no value and always stores true, read by isEarnCashVisited.
        store.setBooleanValue(KEY_EARN_CASH_VISITED, true);
    }

    public void setEffectState(boolean value) {
        store.setBooleanValue(KEY_EFFECT_STATE, value);
    }

    public void setExitAppAppTotalDuration(int value) {
        store.setIntValue(KEY_EXIT_APP_APP_TOTAL_DURATION, value);
    }

    public void setExitAppFirstStart(int value) {
        store.setIntValue(KEY_EXIT_APP_FIRST_START, value);
    }

    public void setExitAppInterval(int value) {
        store.setIntValue(KEY_EXIT_APP_INTERVAL, value);
    }

    public void setExitAppMaxTimes(long value) {
        // Stored as a long, while the other exit-app values are ints.
        store.setLongValue(KEY_EXIT_APP_MAX_TIMES, value);
    }

    public void setExitAppPhoneTotalDuration(int value) {
        store.setIntValue(KEY_EXIT_APP_PHONE_TOTAL_DURATION, value);
    }

    public void setExitAppPowerLeft(int value) {
        store.setIntValue(KEY_EXIT_APP_POWER_LEFT, value);
    }

    public void setExitAppRamUsed(int value) {
        store.setIntValue(KEY_EXIT_APP_RAM_USED, value);
    }

    public void setExitAppSwitch(int value) {
        store.setIntValue(KEY_EXIT_APP_SWITCH, value);
    }

    public void setExitFolderAdFirstStart(int value) {
        store.setIntValue(KEY_EXIT_FOLDER_AD_FIRST_START, value);
    }

    public void setExitFolderAdInterval(int value) {
        store.setIntValue(KEY_EXIT_FOLDER_AD_INTERVAL, value);
    }

    public void setExitFolderAdMaxTimes(long value) {
        // Stored as a long, while the other exit-folder-ad values are ints.
        store.setLongValue(KEY_EXIT_FOLDER_AD_MAX_TIMES, value);
    }

    public void setExitFolderAdSwitch(int value) {
        store.setIntValue(KEY_EXIT_FOLDER_AD_SWITCH, value);
    }

    public void setExtraPageShown(boolean value) {
        // Feeds both getExtraPageGuideDisabled and hasOpenedNewsPage.
        store.setBooleanValue(KEY_EXTRA_PAGE_SHOWN, value);
    }

    public void setFastSlipGuideShown(boolean value) {
        // The key behind getSwipeGuideShown; the time setter below feeds getSwipeGuideShownTime.
        store.setBooleanValue(KEY_FAST_SLIP_GUIDE_SHOWN, value);
    }

    public void setFastSlipGuideShownTime(long value) {
        store.setLongValue(KEY_FAST_SLIP_GUIDE_SHOWN_TIME, value);
    }

    public void setFloatingBallFirstStart(int value) {
        store.setIntValue(KEY_FLOATING_BALL_FIRST_START, value);
    }

    public void setFloatingBallNum(int value) {
        store.setIntValue(KEY_FLOATING_BALL_NUM, value);
    }

    public void setFloatingBallSwitch(int value) {
        store.setIntValue(KEY_FLOATING_BALL_SWITCH, value);
    }

    public void setFolderTransitionIndex(int value) {
        // Once any value is stored, getFolderTransitionIndex returns it instead of 1.
        store.setIntValue(KEY_FOLDER_TRANSITION_INDEX, value);
    }

    public void setGenderTipShown(boolean value) {
        store.setBooleanValue(KEY_GENDER_TIP_SHOWN, value);
    }

    public void setGreetingIndex(int value) {
        store.setIntValue(KEY_GREETING_INDEX, value);
    }

    public void setGuideCount(int value) {
        store.setIntValue(KEY_GUIDE_COUNT, value);
    }

    public void setHideFolderOpenCount(int value) {
        store.setIntValue(KEY_HIDE_FOLDER_OPEN_COUNT, value);
    }

    public void setInstallTime(long value) {
        store.setLongValue(KEY_INSTALL_TIME, value);
    }

    public void setInterstitialAdDay(int value) {
        // Read back by getShowDay.
        store.setIntValue(KEY_INTERSTITIAL_AD_DAY, value);
    }

    public void setInterstitialAdShowCount(int value) {
        store.setIntValue(KEY_INTERSTITIAL_AD_SHOW_COUNT, value);
    }

    public void setKeyFirstSwitchToScreenMagic(boolean value) {
        store.setBooleanValue(KEY_KEY_FIRST_SWITCH_TO_SCREEN_MAGIC, value);
    }

    public void setLastChangeTime(long value) {
        store.setLongValue(KEY_LAST_CHANGE_TIME, value);
    }

    public void setLastExtraPageShownTime(long value) {
        store.setLongValue(KEY_LAST_EXTRA_PAGE_SHOWN_TIME, value);
    }

    public void setLastInterstitialAdShowTime(long value) {
        store.setLongValue(KEY_LAST_INTERSTITIAL_AD_SHOW_TIME, value);
    }

    /** The config sync's reply time (RemoteConfigSyncer): the last report, as getLastReportTime reads it. */
    public void setLastRequestTime(long value) {
        store.setLongValue(KEY_LAST_REPORT_TIME, value);
    }

    public void setLastScore(int value) {
        store.setIntValue(KEY_LAST_SCORE, value);
    }

    public void setLastShowDay(int value) {
        store.setIntValue(KEY_LAST_SHOW_DAY, value);
    }

    public void setLastShowTime(long value) {
        store.setLongValue(KEY_LAST_SHOW_TIME, value);
    }

    public void setLockedNames(Set<String> value) {
        // Packed through putSet; a null set stores null, after which getLockedNames gives an empty
        // set.
        putSet(KEY_LOCKED_NAMES, value);
    }

    public void setMarketLoadTimeReportTime(long value) {
        store.setLongValue(KEY_MARKET_LOAD_TIME_REPORT_TIME, value);
    }

    public void setMatchTitleIndex(int value) {
        store.setIntValue(KEY_MATCH_TITLE_INDEX, value);
    }

    public void setMemNotifyCount(int value) {
        // Read back by getMemNotifyCount and getTypeOneCount.
        store.setIntValue(KEY_MEM_NOTIFY_COUNT, value);
    }

    public void setMemNotifyTime(long value) {
        // Read by getMemNotifyTime and getLastTypeOneTime, and one of the two stamps
        // getLastPromptTime compares.
        store.setLongValue(KEY_MEM_NOTIFY_TIME, value);
    }

    public void setMoveModeValue(int value) {
        store.setIntValue(KEY_MOVE_MODE_VALUE, value);
    }

    public void setNativeAdFlag(boolean value) {
        store.setBooleanValue(KEY_NATIVE_AD_FLAG, value);
    }

    public void setNavBarHeight(int value) {
        // Storing any value but -1, 0 included, makes hasNavBarHeight true.
        store.setIntValue(KEY_NAV_BAR_HEIGHT, value);
    }

    public void setNewsGuidePlayed(boolean value) {
        store.setBooleanValue(KEY_NEWS_GUIDE_PLAYED, value);
    }

    public void setNewsGuideTime(long value) {
        store.setLongValue(KEY_NEWS_GUIDE_TIME, value);
    }

    public void setNoticeBarAdFlag(boolean value) {
        store.setBooleanValue(KEY_NOTICE_BAR_AD_FLAG, value);
    }

    public void setOneKeyState(int value) {
        // Read back by getOneKeyState; 0 while nothing is stored.
        store.setIntValue(KEY_ONE_KEY_STATE, value);
    }

    public void setPendingDetailShown(boolean value) {
        store.setBooleanValue(KEY_PENDING_DETAIL_SHOWN, value);
    }

    public void setPolicyAgreed(boolean value) {
        store.setBooleanValue(KEY_POLICY_AGREED, value);
    }

    public void setPopupsAvoid(String value) {
        store.setStringValue(KEY_POPUPS_AVOID, value);
    }

    public void setProCheckEnabled(boolean value) {
        store.setBooleanValue(KEY_PRO_CHECK_ENABLED, value);
    }

    public void setProCheckResult(int value) {
        // Storing -1 makes the result read the same as never stored.
        store.setIntValue(KEY_PRO_CHECK_RESULT, value);
    }

    public void setProCheckSkipped(boolean value) {
        store.setBooleanValue(KEY_PRO_CHECK_SKIPPED, value);
    }

    public void setPurchaseSource(String value) {
        // Read back by getPurchaseSource; a null value stores null.
        store.setStringValue(KEY_PURCHASE_SOURCE, value);
    }

    public void setRatingSwitch(int value) {
        // Stored as an int and not read by any getter in this class.
        store.setIntValue(KEY_RATING_SWITCH, value);
    }

    public void setCortanaHintShowCount(int value) {
        // Read back by getCortanaHintShowCount; the time setter below feeds
        // getCortanaHintLastShownTime.
        store.setIntValue(KEY_CORTANA_HINT_SHOW_COUNT, value);
    }

    public void setCortanaHintLastShownTime(long value) {
        store.setLongValue(KEY_CORTANA_HINT_LAST_SHOWN_TIME, value);
    }

    public void setHideappGestureGuideEnabled(boolean value) {
        store.setBooleanValue(KEY_HIDEAPP_GESTURE_GUIDE_ENABLED, value);
    }

    public void setSearchNavigatorShown(boolean value) {
        store.setBooleanValue(KEY_SEARCH_NAVIGATOR_SHOWN, value);
    }

    public void setShowCount(int value) {
        store.setIntValue(KEY_SHOW_COUNT, value);
    }

    public void setStringInsertEnableKeyInLauncher(int value) {
        store.setIntValue(KEY_STRING_INSERT_ENABLE_KEY_IN_LAUNCHER, value);
    }

    public void setStringInsertMaxTimes(long value) {
        // Stored as a long, while the string-insert interval and enable value are ints.
        store.setLongValue(KEY_STRING_INSERT_MAX_TIMES, value);
    }

    public void setStringInsertShowInterval(int value) {
        store.setIntValue(KEY_STRING_INSERT_SHOW_INTERVAL, value);
    }

    public void setSwitchPanelSettingsVisited(boolean value) {
        store.setBooleanValue(KEY_SWITCH_PANEL_SETTINGS_VISITED, value);
    }

    public void setTipShownFlags(int value) {
        store.setIntValue(KEY_TIP_SHOWN_FLAGS, value);
    }

    public void setTipUsageCount(int value) {
        store.setIntValue(KEY_TIP_USAGE_COUNT, value);
    }

    public void setToggleClicked(boolean value) {
        // Feeds isGuideDismissed, which reads this same key.
        store.setBooleanValue(KEY_TOGGLE_CLICKED, value);
    }

    public void setWeatherWidgetGuidePending(boolean value) {
        // Read back by isWeatherWidgetGuidePending.
        store.setBooleanValue(KEY_WEATHER_WIDGET_GUIDE_PENDING, value);
    }

    public void setWhiteCardShown(boolean value) {
        // The flag and the source below are written here and not read by any getter in this class.
        store.setBooleanValue(KEY_WHITE_CARD_SHOWN, value);
    }

    public void setWhiteCardSource(String value) {
        store.setStringValue(KEY_WHITE_CARD_SOURCE, value);
    }

    public void setWorkspaceTransitionIndex(int value) {
        // Once any value is stored, getWorkspaceTransitionIndex returns it instead of 1.
        store.setIntValue(KEY_WORKSPACE_TRANSITION_INDEX, value);
    }
}
