/*
 * Stores launcher and SDK settings as typed key/value pairs. A single process-wide instance is
 * built lazily from the Application passed to setApplication. Almost every getter and setter goes
 * through private load/save helpers to the SettingsPrefsConfig store; only the push-notification
 * flag is kept in an Android SharedPreferences file named by PREF_NAME. A few setters do more than
 * store a value: cloud-driven calls to some local switches are dropped, some counts and intervals
 * are clamped, the theme sound flag is broadcast through EventDispatcher, and the two report-info
 * switches are combined into one startup flag for UserBehaviorIpcManager. Some keys are built at
 * runtime from a number or a suffix table, and the alias methods at the end map settings-screen
 * names onto the stored keys.
 */
package com.telbenex.basesdk.sp.impl.cross.settingsmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.c.Constants;
import com.c.MessageListener;
import com.c.RuleManager;
import com.c.SettingsStore;
import com.telbenex.business.sdk.utils.EventDispatcher;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

 public class UpgradeSettings  implements SettingsStore {
    /**
     * These key names are public so other code can use the same strings. PREF_AUTO_SEARCH and
     * PREF_AUTO_SEARCH_CLOUD form a local/cloud pair that isAutoSearchCloud combines. The key text
     * is what is stored on disk, so changing any key string here leaves the values already saved
     * under the old string unreachable.
     */
    public static final String PREF_AUTO_SEARCH = "auto_search";
    public static final String PREF_AUTO_SEARCH_CLOUD = "auto_search_cloud";
    /**
     * PREF_NAME is not final and is read again on every push-notification call. Reassigning it
     * points both of those methods at a different preferences file, and values written to the
     * earlier file stay behind in that file.
     */
    public static String PREF_NAME = "upgrade_prf";
    /**
     * This key is the one setting kept in the PREF_NAME SharedPreferences file instead of the
     * prefs store, so the prefs-level methods (hasKey, removeKey) never see it.
     */
    public static final String PREF_PUSH_SHOW_NOTIFICATION = "push_show_notification";
    public static final String PREF_SHOW_MORE_APP_PLUS_SIGN = "show_more_app_plus_sign";
    public static final String PREF_SHOW_MORE_APP_PLUS_SIGN_CLOUD = "show_more_app_plus_sign_cloud";
    public static final String PREF_THEME_SOUND_EFFECT = "theme_sound_effect";
    /**
     * The constructor reads this field once, so it must hold a value before the first getInstance
     * call.
     */
    private static Application application;
    /**
     * Only the two push-notification methods use this context. If getInstance ran before
     * setApplication, it stays null and those methods throw a NullPointerException when they call
     * getSharedPreferences.
     */
    Context context;
    /**
     * Backing store for every key except the push flag. It is taken once from
     * SettingsPrefsConfig.getInstance during construction and reused for the life of the
     * singleton.
     */
    private SettingsPrefsConfig prefs;

    /**
     * Call this before the first getInstance. A later call only replaces the static field; an
     * instance that already exists keeps the context it captured.
     */
    public static void setApplication(Application application) {
        UpgradeSettings.application = application;
    }

    /**
     * The field is volatile so a thread taking the unsynchronized fast path in getInstance cannot
     * see a reference to an object whose constructor has not finished. The double-checked locking
     * depends on this.
     */
    private static volatile UpgradeSettings instance = null;

    /**
     * Returns the cached instance without locking once it exists. Only the first calls take the
     * class lock, where the null check is repeated.
     */
    public static UpgradeSettings getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (UpgradeSettings.class) {
            // A second thread may have built the instance while this one waited for the lock. The
            // repeated null check keeps construction to a single run.
            if (instance == null) {
                instance = new UpgradeSettings(application);
            }
        }
        return instance;
    }


    /**
     * The constructor is private, so getInstance is the only way to get an instance, and it always
     * passes the static application field as the context.
     */
    private UpgradeSettings(Context context) {
        this.context = context;
        this.prefs = SettingsPrefsConfig.getInstance();
    }

    /**
     * Always returns true and reads no stored value.
     */
    public boolean isEnabledByDefault() {
        return true;
    }

    private boolean enabled = false;
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the constant false; it reads no key.
     */
    public boolean isAutoSearchAllowed() {
        return false;
    }

    /**
     * Hands this store and the listener to the RuleManager singleton and returns whatever
     * RuleManager reports.
     */
    @Override
    public boolean applyRule(MessageListener listener) {
        return RuleManager.getInstance().applyRule(this, listener);
    }

    /**
     * Mirror of applyRule: asks RuleManager to remove the rule for this store and listener, and
     * passes its result back unchanged.
     */
    @Override
    public boolean revokeRule(MessageListener listener) {
        return RuleManager.getInstance().revokeRule(this, listener);
    }

    /**
     * The typed save/load helpers below are one-line forwards to prefs with the same key. Read
     * each key back with the helper of the type that wrote it. Only the two timestamp getters
     * catch an exception from a load.
     */
    private void saveString(final String key, final String value) {
        prefs.setStringValue(key, value);
    }

    /**
     * Forwards to the three-argument overload with sync set to false.
     */
    private void saveBoolean(final String key, final boolean value) {
        saveBoolean(key, value, false);
    }

    // sync 参数未使用
    private void saveBoolean(final String key, final boolean value, final boolean sync) {
        prefs.setBooleanValue(key, value);
    }

    /**
     * default_value is returned when the key has never been stored.
     */
    private boolean loadBoolean(final String key, boolean default_value) {
        return prefs.getBooleanValue(key, default_value);
    }

    private String loadString(final String key, final String default_value) {
        return prefs.getStringValue(key, default_value);
    }

    private void saveLong(final String key, final long value) {
        prefs.setLongValue(key, value);
    }

    private long loadLong(final String key, final long default_value) {
        return prefs.getLongValue(key, default_value);
    }

    private void saveInt(final String key, final int value) {
        prefs.setIntValue(key, value);
    }

    private int loadInt(final String key, final int default_value) {
        return prefs.getIntValue(key, default_value);
    }

    private void saveFloat(final String key, final float value) {
        prefs.setFloatValue(key, value);
    }

    private float loadFloat(final String key, final float default_value) {
        return prefs.getFloatValue(key, default_value);
    }

    /**
     * Backs isShowNotification and setShowNotification, and the setNotificationEnabled alias.
     */
    private static final String PREF_NOTIFICATION_KEY = "show_noti";

    /**
     * Defaults to true, so notifications count as on until setShowNotification(false) is stored.
     */
    public boolean isShowNotification() {
        return loadBoolean(PREF_NOTIFICATION_KEY, true);
    }

    @Override
    public void setShowNotification(boolean show) {
        saveBoolean(PREF_NOTIFICATION_KEY, show);
    }

    private static final String PREF_DISPLAY_NOTIFICATION_MANAGER_VIEW = "display_notification_manager_view";

    public void setDisplayNotificationManagerView(boolean value) {
        saveBoolean(PREF_DISPLAY_NOTIFICATION_MANAGER_VIEW, value);
    }

    public boolean isDisplayNotificationManagerView() {
        // Off until explicitly set to true.
        return loadBoolean(PREF_DISPLAY_NOTIFICATION_MANAGER_VIEW, false);
    }

    private static final String PREF_NOTIFICATION_MANAGER_CLOUD_ENABLE = "notification_manager_cloud_enable";

    public void setNotificationManagerCloudEnable(boolean value) {
        saveBoolean(PREF_NOTIFICATION_MANAGER_CLOUD_ENABLE, value);
    }

    public boolean isNotificationManagerCloudEnable() {
        // Defaults to true when the cloud has never written this key. The isNotiManagerEnabled
        // alias returns this value.
        return loadBoolean(PREF_NOTIFICATION_MANAGER_CLOUD_ENABLE, true);
    }

    /**
     * 主题音效设置
     *
     * @param defaultThemeSoundEffect
     */
    public boolean isThemeSoundEffect(boolean defaultThemeSoundEffect) {
        // The caller supplies the fallback, so different call sites can see different results
        // while the key is unset.
        return loadBoolean(PREF_THEME_SOUND_EFFECT, defaultThemeSoundEffect);
    }

    @Override
    public void setThemeSoundEffect(boolean themeEffect) {
        // The value is stored before the event goes out, in that order, so the write has already
        // been issued when listeners are notified.
        saveBoolean(PREF_THEME_SOUND_EFFECT, themeEffect);
        // The event carries type 1, the key name and the new value, letting one listener tell this
        // change apart from others sent through EventDispatcher.
        EventDispatcher.getInstance().dispatch(1, PREF_THEME_SOUND_EFFECT, themeEffect);
    }

    /**
     * 自动搜索设置
     *
     * @param ver2Call
     */
    public boolean isAutoSearchCloud(final boolean ver2Call) {
        // Reads the cloud switch (default true) and then the local switch. Both loads run on every
        // call, whatever the first one returns.
        boolean yes = loadBoolean(PREF_AUTO_SEARCH_CLOUD, true);
        boolean autoSearch = isAutoSearch(ver2Call);
        // Works as cloud AND local. For example, cloud stored false gives false whatever the local
        // value is. With cloud unset (true), ver2Call true and local unset (false), the result is
        // false. With cloud unset and ver2Call false, the result is true.
        return yes ? autoSearch : yes;
    }

    public void setAutoSearchCloud(boolean yes) {
        // Unlike setAutoSearch, this writes the cloud flag with no guard. The local flag is
        // untouched, so the effective value changes only through the AND in isAutoSearchCloud.
        saveBoolean(PREF_AUTO_SEARCH_CLOUD, yes);
    }

    public boolean isAutoSearch(final boolean ver2Call) {
        // When the key is unset, the fallback is the inverse of ver2Call: ver2Call true gives
        // false, and ver2Call false gives true.
        return loadBoolean(PREF_AUTO_SEARCH, ver2Call ? false : true);
    }

    @Override
    public void setAutoSearch(boolean yes, boolean byCloud) {
        // A cloud-originated call writes nothing, so a value the user chose locally is never
        // overwritten by the cloud through this method.
        if (byCloud) {
            return;
        }
        // 结果未使用
        isAutoSearchAllowed();
        // Reached only when byCloud is false.
        saveBoolean(PREF_AUTO_SEARCH, yes);
    }

    /**
     * 推送提醒是否显示到通知栏。
     * 控制设置项的显示与隐藏
     */
    public boolean isPushShowNotification() {
        // Opens the PREF_NAME file with MODE_MULTI_PROCESS on every call, without caching, and
        // falls back to true when the key is absent.
        final SharedPreferences pref = this.context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        return pref.getBoolean(PREF_PUSH_SHOW_NOTIFICATION, true);
    }

    @Override
    public void setPushShowNotification(boolean value) {
        final SharedPreferences pref = this.context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_PUSH_SHOW_NOTIFICATION, value);
        // apply updates the in-memory SharedPreferences at once and writes to disk in the
        // background. It reports no success or failure, unlike commit.
        editor.apply();
    }

    /**
     * 是否显示应用列表更多里面常用应用图表, 云端开关
     *
     * @param ver2Call
     */
    public boolean isShowMoreAppPlusSignCloud(final boolean ver2Call) {
        // Same cloud/local pairing as isAutoSearchCloud. The cloud key defaults to true, and both
        // values are read on every call.
        boolean yes = loadBoolean(PREF_SHOW_MORE_APP_PLUS_SIGN_CLOUD, true);
        boolean showPlusSign = isShowMoreAppPlusSign(ver2Call);
        // Returns cloud AND local. For example, cloud true with local unset and ver2Call true
        // gives false; cloud false always gives false.
        return yes ? showPlusSign : yes;
    }

    public void setShowMoreAppPlusSignCloud(boolean yes) {
        saveBoolean(PREF_SHOW_MORE_APP_PLUS_SIGN_CLOUD, yes);
    }

    public boolean isShowMoreAppPlusSign(final boolean ver2Call) {
        // With nothing stored, the default is true unless ver2Call is true.
        return loadBoolean(PREF_SHOW_MORE_APP_PLUS_SIGN, ver2Call ? false : true);
    }

    @Override
    public void setShowMoreAppPlusSign(boolean yes, boolean byCloud) {
        // Cloud-originated calls are dropped, leaving any local choice as it was.
        if (byCloud) {
            return;
        }
        saveBoolean(PREF_SHOW_MORE_APP_PLUS_SIGN, yes);
    }

    /**
     * 市场开关
     */
    private static final String PREF_LAUNCHER_SET_MARKET_KEY = "cmlauncher_set_market_switcher";

    public void setLauncherSetMarketSwitcher(boolean yes) {
        saveBoolean(PREF_LAUNCHER_SET_MARKET_KEY, yes);
    }

    public boolean isLauncherSetMarketSwitcher() {
        // The market switch counts as on until a false is stored.
        return loadBoolean(PREF_LAUNCHER_SET_MARKET_KEY, true);
    }

    /**
     * 推荐升级开关
     */
    private static final String PREF_LAUNCHER_SET_RECOMMAND_KEY = "cmlauncher_set_recommand_switcher";

    public void setLauncherSetRecommandSwitcher(boolean yes) {
        // Stores the flag; this class has no getter for it.
        saveBoolean(PREF_LAUNCHER_SET_RECOMMAND_KEY, yes);
    }

    /**
     * 推荐常用应用一次推荐间隔
     */
    private static final String PREF_RECOMMAND_APP_DISTANCE = "recommand_app_distance";

    public void setRecommandAppDistance(int distance) {
        // Stored exactly as passed, with no range check, unlike the market banner counts further
        // down.
        saveInt(PREF_RECOMMAND_APP_DISTANCE, distance);
    }

    /**
     * 推荐好友一次推荐间隔
     */
    private static final String PREF_RECOMMAND_USER_DISTANCE = "recommand_user_distance";

    public void setRecommandUserDistance(int distance) {
        // Stored exactly as passed; this class has no getter for it.
        saveInt(PREF_RECOMMAND_USER_DISTANCE, distance);
    }

    /**
     * 是否参加用户体验改善计划。
     */
    private static final String PREF_ALLOWED_JOIN_UE = "join_ue";

    public boolean isJoinUe() {
        // Read-only here and defaults to true; no setter for this key appears in the class.
        return loadBoolean(PREF_ALLOWED_JOIN_UE, true);
    }

    /**
     * 上报用户日活信息的时间戳，读取失败时删除该项。
     */
    private static final String PREF_RECORD_ACTIVE_TIMESTAMP = "report_active_timestamp";

    /**
     * Returns 0 when the key is absent. If the load throws, the key is removed so the next read
     * falls back to the default instead of failing again, and 0 is returned.
     */
    public long getReportActiveTimestamp() {
        long result = 0;
        try {
            result = loadLong(PREF_RECORD_ACTIVE_TIMESTAMP, 0);
        } catch (Exception e) {
            // Deleting the unreadable entry lets the next setReportActiveTimestamp start from a
            // clean key.
            prefs.removeKey(PREF_RECORD_ACTIVE_TIMESTAMP);
        }
        return result;
    }

    public void setReportActiveTimestamp(long value) {
        // Any long is accepted, including 0 or a negative value.
        saveLong(PREF_RECORD_ACTIVE_TIMESTAMP, value);
    }

    /**
     * 是否允许上传用户行为数据。
     */
    private static final String PREF_ALLOWED_REPORT_INFO_JOIN = "allowed_report_info_join";

    public void setAllowedReportInfoJoin(boolean yes) {
        // The user's choice is stored unchanged. Only the value sent to UserBehaviorIpcManager is
        // narrowed by the cloud switch.
        saveBoolean(PREF_ALLOWED_REPORT_INFO_JOIN, yes);
        // Join true with the cloud key stored false gives setStartupEnabled(false). The stored
        // join stays true, so a later setAllowedReportInfoCloud(true) turns startup back on.
        yes = yes && isAllowedReportInfoCloud();
        // Every call pushes the combined value, even when the stored join flag did not change.
        UserBehaviorIpcManager.getInstance().setStartupEnabled(yes);
    }

    public boolean isAllowedReportInfoJoin(boolean isJoinDefault) {
        return loadBoolean(PREF_ALLOWED_REPORT_INFO_JOIN, isJoinDefault);
    }

    private static final String PREF_ALLOWED_REPORT_INFO_CLOUD = "allowed_report_info_cloud";

    public void setAllowedReportInfoCloud(boolean yes) {
        // Stores the cloud flag first, so a concurrent isAllowedReportInfoCloud sees it before the
        // combined value is pushed.
        saveBoolean(PREF_ALLOWED_REPORT_INFO_CLOUD, yes);

        // Passing true as the default means an unset join flag counts as agreed here. Cloud true
        // with no join stored gives setStartupEnabled(true).
        yes = yes && isAllowedReportInfoJoin(true);
        UserBehaviorIpcManager.getInstance().setStartupEnabled(yes);
    }

    public boolean isAllowedReportInfoCloud() {
        // Defaults to true, so only an explicit false from the cloud can block reporting.
        return loadBoolean(PREF_ALLOWED_REPORT_INFO_CLOUD, true);
    }

    /**
     * 短信没看后，强制退换到会话时显示要不要sticy notic
     */
    private static final String PREF_SMS_SHOW_NOTIC = "sms_show_notic_cloud";

    public void setSmsShowNoticCloud(boolean yes) {
        // Stores the cloud value as given.
        saveBoolean(PREF_SMS_SHOW_NOTIC, yes);
    }

    public boolean isSmsShowNoticCloud() {
        // Off by default.
        return loadBoolean(PREF_SMS_SHOW_NOTIC, false);
    }

    /**
     * 应用市场fb源是否优先，云端配置
     *
     * @param adapterId
     */
    private static final String MARKET_BAOAPPSOURCEFBFIRST_KEY = "market_bao_app_source_fb_first";

    public void setMarketBaoAppSourceFbFirst(int adapterId) {
        // Stored as an int exactly as given; no mapping or range check is applied.
        saveInt(MARKET_BAOAPPSOURCEFBFIRST_KEY, adapterId);
    }


    /**
     * 应用市场的顶部滚动资讯列表的fb ad数量，负数按0处理
     *
     * @param count
     */
    private static final String MARKET_BANNER_FBCOUNT = "market_banner_fb_count";

    public void setMarketBannerFbCount(int count) {
        // Negative counts are stored as 0: -3 is saved as 0, while 0 and 4 are saved unchanged.
        if (count < 0) {
            count = 0;
        }
        saveInt(MARKET_BANNER_FBCOUNT, count);
    }

    /**
     * 应用市场的顶部滚动资讯列表用picks填充的条数，负数按0处理
     *
     * @param count
     */
    private static final String MARKET_BANNER_PICKSCOUNT = "market_banner_picks_count";

    public void setMarketBannerPicksCount(int count) {
        // Same clamp as the banner ad count: -1 becomes 0.
        if (count < 0) {
            count = 0;
        }
        saveInt(MARKET_BANNER_PICKSCOUNT, count);
    }

    /**
     * 应用市场的顶部滚动资讯列表的banner最大条数，负数时为5
     *
     * @param count
     */
    private static final String MARKET_BANNER_MAX_COUNT = "market_banner_max_count";

    public void setMarketBannerMaxCount(int count) {
        // Negative values are replaced by 5, not by 0: -2 stores 5, 0 stores 0, 8 stores 8.
        if (count < 0) {
            count = 5;
        }
        saveInt(MARKET_BANNER_MAX_COUNT, count);
    }

    /**
     * 应用市场的顶部滚动资讯列表的fb ad是否在第一位
     *
     * @param fbFirst
     */
    private static final String MARKET_BANNER_FBFIRST = "market_banner_fb_first";

    public void setMarketBannerFbFirst(int fbFirst) {
        // Stored as an int exactly as given.
        saveInt(MARKET_BANNER_FBFIRST, fbFirst);
    }

    /**
     * 市场顶部滚动切换ms，最小为2000
     *
     * @param intervalMs
     */
    private static final String MARKET_BANNER_INTERVAL_MS = "market_banner_interval_ms";

    public void setMarketBannerIntervalMs(int intervalMs) {
        // Values below 2000 are raised to 2000: 500 stores 2000, 3000 stores 3000. Negative input
        // also becomes 2000.
        saveInt(MARKET_BANNER_INTERVAL_MS, Math.max(intervalMs, 2000));
    }

    /**
     * 默认5000
     */
    public int getMarketBannerIntervalMs() {
        // The 5000 default applies only when the key was never stored. Any stored value went
        // through the 2000 floor in the setter.
        return loadInt(MARKET_BANNER_INTERVAL_MS, 5000);
    }

    /**
     * 市场顶部卡位hold时间
     *
     * @param intervalMs
     */
    private static final String MARKET_REPLACE_INTERVAL_MS = "market_replace_interval_ms";

    public void setMarketReplaceIntervalMs(int intervalMs) {
        // No floor is applied here, unlike setMarketBannerIntervalMs.
        saveInt(MARKET_REPLACE_INTERVAL_MS, intervalMs);
    }


    /**************************************控制media服外⽹RGICON安装的时长***********************************************************/
    private static final String RGICON_INSTALL_MS = "launcher_rgicon_install_ms";

    public void setLauncherRgiconInstallMs(int value) {
        // Any int is stored, including 0 or negatives.
        saveInt(RGICON_INSTALL_MS, value);
    }

    public int getLauncherRgiconInstallMs() {
        // Falls back to 180000 when nothing has been stored.
        return loadInt(RGICON_INSTALL_MS, 180000);
    }
    /********************************控制media服外⽹RGICON安装的时长****************************************************************/

    /**
     * 推广卡位替换间隔
     *
     * @param intervalMs
     */
    private static final String PROMOTION_REPLACE_INTERVAL_MS = "promotion_replace_interval_ms";

    public void setPromotionReplaceIntervalMs(int intervalMs) {
        // This class has no dedicated getter for this key; getIntForKey can read any int key by
        // its string.
        saveInt(PROMOTION_REPLACE_INTERVAL_MS, intervalMs);
    }

    /**
     * 按key读取时间间隔，默认5分钟
     * @param key
     */
    public int getIntForKey(String key) {
       // Reads any int key; when it is absent, the fallback 5*60*1000 evaluates to 300000.
       return loadInt(key, 5*60*1000);
    }

    /**
     * 是否对没有分过类文件夹的新用户进行分类；
     */
    public boolean isAllocFolderForNewInstall() {
        // Reads prefs directly instead of through loadBoolean, which has the same effect; the
        // fallback is the false constant declared below.
        return prefs.getBooleanValue(PREF_ALLOC_FOLDER_FOR_NEW_INSTALL,
                PREF_ALLOC_FOLDER_FOR_NEW_INSTALL_DEFAULT);
    }

    private static final String PREF_ALLOC_FOLDER_FOR_NEW_INSTALL = "alloc_folder_for_new_install";
    /**
     * Kept as a named constant so the getter's fallback is visible next to the key.
     */
    private static final boolean PREF_ALLOC_FOLDER_FOR_NEW_INSTALL_DEFAULT = false;
    @Override
    public void setAllocFolderForNewInstall(boolean value, boolean isClound) {
        // The name isClound is kept as declared. A cloud-originated call returns before writing,
        // so only local calls change this flag.
        if(isClound){
            return;
        }
        prefs.setBooleanValue(PREF_ALLOC_FOLDER_FOR_NEW_INSTALL,value);
    }
    /**
     * 是否在桌面显示天气通知
     */
    private static final String PREF_SETTING_NOTIFICATION_SHOW_WEATHER_KEY = "setting_weather_show_noti";
    private static final String PREF_SETTING_NOTIFICATION_UNREAD_CALL_KEY = "setting_notification_unread_call";
    private static final String PREF_SETTING_NOTIFICATION_UNREAD_SMS_KEY = "setting_notification_unread_sms";

    public void setSettingWeatherShowNoti(boolean yes) {
        // The three notification flags below share one pattern: stored as given and read back with
        // a default of true.
        saveBoolean(PREF_SETTING_NOTIFICATION_SHOW_WEATHER_KEY, yes);
    }

    public boolean isSettingWeatherShowNoti() {
        // The weather notification is on until a false is stored.
        return loadBoolean(PREF_SETTING_NOTIFICATION_SHOW_WEATHER_KEY, true);
    }
    public void setSettingNotificationUnreadCall(boolean yes){
        saveBoolean(PREF_SETTING_NOTIFICATION_UNREAD_CALL_KEY, yes);
    }
    public boolean isSettingNotificationUnreadCall(){
        // Unread-call notification defaults to true.
        return loadBoolean(PREF_SETTING_NOTIFICATION_UNREAD_CALL_KEY, true);
    }

    public void setSettingNotificationUnreadSms(boolean yes){
        saveBoolean(PREF_SETTING_NOTIFICATION_UNREAD_SMS_KEY, yes);
    }

    public boolean isSettingNotificationUnreadSms(){
        // Unread-SMS notification defaults to true.
        return loadBoolean(PREF_SETTING_NOTIFICATION_UNREAD_SMS_KEY, true);
    }

    /**
     * 天气小插件配置项是否通过通知栏推送过今日天气
     */
    private static final String PREF_SETTING_WEATHER_WIDGET_NOTIFICATION_KEY = "setting_weather_show_widget_noti";

    public void setSettingWeatherShowWidgetNoti(boolean yes) {
        saveBoolean(PREF_SETTING_WEATHER_WIDGET_NOTIFICATION_KEY, yes);
    }

    public boolean isSettingWeatherShowWidgetNoti() {
        // Defaults to true, so the flag reads as set before anything has been written.
        return loadBoolean(PREF_SETTING_WEATHER_WIDGET_NOTIFICATION_KEY, true);
    }

    public void setMarketBaoListBetween(int adapterId) {
        // The key is a string literal rather than a constant; this class has no getter for it.
        saveInt("market_bao_list_between", adapterId);
    }

    public void setSearchAdAbTest(int value) {
        // Stored as given, under an inline literal key, with no getter here.
        saveInt("search_ad_ab_test", value);
    }

    /**
     * 是否在上一次launcher启动过程中调用过loadingoptimization
     */
    private static final String PREF_LOADING_OPTIMIZATION_IN_LAST_LAUNCH_KEY = "loading_optimization_in_last_launch";
    public boolean isLoadingOptimizationInLastLaunch() {
        // False until setLoadingOptimizationInLastLaunch(true) is stored.
        return loadBoolean(PREF_LOADING_OPTIMIZATION_IN_LAST_LAUNCH_KEY, false);
    }

    public void setLoadingOptimizationInLastLaunch(boolean value) {
        saveBoolean(PREF_LOADING_OPTIMIZATION_IN_LAST_LAUNCH_KEY, value);
    }

    /**
     * 是否开启 loading 优化
     */
    private static final String PREF_LOADING_OPTIMIZATION_KEY = "loading_optimization";

    public boolean isLoadingOptimization() {
        // The loading optimization is off by default.
        return loadBoolean(PREF_LOADING_OPTIMIZATION_KEY, false);
    }

    public void setLoadingOptimization(boolean value) {
        saveBoolean(PREF_LOADING_OPTIMIZATION_KEY, value);
    }

    /**
     * 是否过滤相同的icon
     */
    private static final String PREF_FILTER_DUPLICATED_ICON = "filter_duplicated_icon";

    public void setFilterDuplicatedIcon(boolean value) {
        saveBoolean(PREF_FILTER_DUPLICATED_ICON, value);
    }

    public boolean isFilterDuplicatedIcon() {
        // Defaults to false.
        return loadBoolean(PREF_FILTER_DUPLICATED_ICON, false);
    }


    /**
     * 直接点击桌面的默认时,出现现在是否设置其为默认桌面的条目.
     */
    private static final String PREF_PULL_SETDEFAULT_DIALOG = "pull_setdefault_dialog";

    public void setPullSetdefaultDialog(boolean value) {
        saveBoolean(PREF_PULL_SETDEFAULT_DIALOG, value);
    }

    public boolean isPullSetdefaultDialog() {
        // Defaults to true, so the entry is offered until a false is stored.
        return loadBoolean(PREF_PULL_SETDEFAULT_DIALOG, true);
    }

    /**
     * 保存桌面滑动时进入动态壁纸下载界面时把推荐的壁纸包名回传给动态壁纸
     */
    private static final String PREF_WALLPAPER_STORE_RECOMMEND_PACKAGE = "wallpaper_store_recommend_pkg";

    public void setWallpaperStoreRecommendPkg(String pkgs) {
        saveString(PREF_WALLPAPER_STORE_RECOMMEND_PACKAGE, pkgs);
    }

    public String getWallpaperStoreRecommendPkg() {
        // Returns the empty string when nothing has been saved. The value is returned exactly as
        // stored, with no splitting or validation.
        return loadString(PREF_WALLPAPER_STORE_RECOMMEND_PACKAGE, "");
    }

    /**
     * 是否显示_重要文件夹_手势密码功能
     */
    private static final String PREF_HIDEAPP_ENABLE_PASSWORD = "hideapp_enable_password";

    public boolean isHideappEnablePassword() {
        // Off by default. The two visibility flags below default to true instead.
        return loadBoolean(PREF_HIDEAPP_ENABLE_PASSWORD, false);
    }

    /**
     * 是否将隐藏文件夹内的应用显示在抽屉里面
     */
    private static final String PREF_HIDEAPP_SHOW_IN_ALLAPPS = "hideapp_show_in_allapps";

    public boolean isHideappShowInAllapps() {
        return loadBoolean(PREF_HIDEAPP_SHOW_IN_ALLAPPS, true);
    }

    /**
     * 是否将隐藏文件夹内的应用显示在搜索里面
     */
    private static final String PREF_HIDEAPP_SHOW_IN_SEARCH = "hideapp_show_in_search";

    public boolean isHideappShowInSearch() {
        return loadBoolean(PREF_HIDEAPP_SHOW_IN_SEARCH, true);
    }

    public void setHideappEnablePassword(boolean value) {
        // The three hidden-app setters store the flag exactly as given.
        saveBoolean(PREF_HIDEAPP_ENABLE_PASSWORD, value);
    }

    public void setHideappShowInAllapps(boolean value) {
        saveBoolean(PREF_HIDEAPP_SHOW_IN_ALLAPPS, value);
    }

    public void setHideappShowInSearch(boolean value) {
        saveBoolean(PREF_HIDEAPP_SHOW_IN_SEARCH, value);
    }

    /**
     * 设置手势密码文件名称
     */
    private static final String PREF_HIDEAPP_GESTUREPASSWORD_PATH = "hideapp_gesture_password_path";

    public void setHideappGesturePasswordPath(String value) {
        // The path string is stored as given, with no check that a file exists there.
        saveString(PREF_HIDEAPP_GESTUREPASSWORD_PATH, value);
    }

    public String getHideappGesturePasswordPath() {
        // The empty string is the fallback when no path has been stored.
        return loadString(PREF_HIDEAPP_GESTUREPASSWORD_PATH, "");
    }

    /**
     * Launcher的定时更新
     */
    public long getLastScheduleUpdateTime(int type, long defaultv) {
        // The key is built from type. Type 2 reads "key_launcher_last_schedule_update_time_2", so
        // each type keeps its own timestamp, and the caller's defaultv is returned when that key
        // is unset.
        return loadLong(String.format("key_launcher_last_schedule_update_time_%d", type), defaultv);
    }

    public void setLastScheduleUpdateTime(int type, long v) {
        // Uses the same format string as the getter, so a given type always maps to the same key.
        saveLong(String.format("key_launcher_last_schedule_update_time_%d", type), v);
    }

    /**
     * 是否第一次击中隐藏文件夹设置按钮
     */
    private static final String PREF_FIRST_CLICK_HIDDEN_FOLDER_SETTING = "first_click_hidden_folder_setting";

    public void setFirstClickHiddenFolderSetting(boolean value) {
        saveBoolean(PREF_FIRST_CLICK_HIDDEN_FOLDER_SETTING, value);
    }

    public boolean isFirstClickHiddenFolderSetting() {
        // Reads true until setFirstClickHiddenFolderSetting(false) is stored.
        return loadBoolean(PREF_FIRST_CLICK_HIDDEN_FOLDER_SETTING, true);
    }

    /**
     * 是否高亮显示重要文件夹 HiddenAllocFolder
     */
    private static final String PREF_HIGHLIGHT_ALLOC_FOLDER = "highlight_alloc_folder";

    public void setHighlightAllocFolder(boolean value) {
        saveBoolean(PREF_HIGHLIGHT_ALLOC_FOLDER, value);
    }

    public boolean isHighlightAllocFolder() {
        // Highlighting is off by default.
        return loadBoolean(PREF_HIGHLIGHT_ALLOC_FOLDER, false);
    }

    /**
     * 是否是第一次击中隐藏文件夹设置按钮这个状态设置密码
     */
    private static final String PREF_FIRST_CLICK_HIDDEN_FOLDER_SETTING_ENABLE_PASSWORD = "first_click_hidden_folder_setting_enable_password";
    public void setFirstClickHiddenFolderSettingEnablePassword(boolean value) {
        saveBoolean(PREF_FIRST_CLICK_HIDDEN_FOLDER_SETTING_ENABLE_PASSWORD, value);
    }

    public boolean isFirstClickHiddenFolderSettingEnablePassword() {
        // Defaults to true, like the first-click flag.
        return loadBoolean(PREF_FIRST_CLICK_HIDDEN_FOLDER_SETTING_ENABLE_PASSWORD, true);
    }

    /**
     * 上报用户启动信息的时间戳，读取失败时删除该项。
     */
    private static final String PREF_REPORT_LAUNCHER_STARTUP_TIMESTAMP = "report_launcher_startup_timestamp";

    /**
     * Same guard as getReportActiveTimestamp: 0 when absent, and the key is deleted and 0 returned
     * if the load throws.
     */
    public long getReportLauncherStartupTimestamp() {
        long result = 0;
        try {
            result = loadLong(PREF_REPORT_LAUNCHER_STARTUP_TIMESTAMP, 0);
        } catch (Exception e) {
            prefs.removeKey(PREF_REPORT_LAUNCHER_STARTUP_TIMESTAMP);
        }
        return result;
    }

    public void setReportLauncherStartupTimestamp(long value) {
        // Any long is accepted and stored unchanged.
        saveLong(PREF_REPORT_LAUNCHER_STARTUP_TIMESTAMP, value);
    }


    /*---------------------------------------------------------- 数据升级 -----------------------------------------------------*/

    public String getUpdateVerInfo() {
        // When nothing is stored, the fallback is the text "{}". Stored text is returned exactly
        // as written, without parsing.
        return loadString(UPDATE_VER_INFO, "{}");
    }

    public void setUpdateVerInfo(String info) {
        // The string is stored without checking whether it is well-formed.
        saveString(UPDATE_VER_INFO, info);
    }

    /*--------------------- 以下是开关部分 --------------*/
    private static final String UPDATE_VER_INFO = "udpate_ver_info";
    /**
     * These constants are static final Strings, so the methods above can use them even though they
     * are declared lower in the file.
     */
    private static final String SEARCH_RIGHT_SLIP_ENTER = "search_right_slip_enter";
    private static final String SHOW_NAME_ON_DOCK_BAR = "show_name_on_dock_bar";
    /**
     * 控制3dhome模式与2dhome模式
     */
    private static final String THREE_D_MODEL = "3d_model";
    private static final String USE_HD_ICON = "use_hd_icon";
    private static final String USE_ALLAPPS_HORIZONTIAL = "use_allapps_horizontial";
    private static final String DISPLAY_APP_ICON_SIZE = "display_app_icon_size";
    /**
     * Read only through hasUpgradeTo3dNew and isUpgradeTo3dNew, which can tell an absent key from
     * a stored false.
     */
    private static final String UPGRADE_TO_3D_NEW = "upgrade_to_3d_new";

    /**
     * 数据升级次数与间隔维护
     */
    private static final String UPGRADE_TO_3D = "upgrade_to_3d";
    /**
     * These templates have one %s slot, filled from Constants.suffixes[dwShow], so each index gets
     * its own key.
     */
    private static final String DATA_INQURE_INTERCYCLE = "data_inqure_intercycle_%s";
    private static final String DATA_CLEAR_INTERCYCLE = "data_clear_intercycle_%s";
    private static final String PUSHDATA_CACHED_FILE_CREATED_INTERCYCLE = "pushdata_cached_file_created_intercycle_%s";

    /**
     * 上一次获取pushdata的内容lastId
     */
    private static final String LAST_PUSHDATAS_ID_KEY = "last_pushdatas_id_%s";
    /**
     * One fixed key, not per suffix. It holds a string, while the local id key below holds an int.
     */
    private static final String LAST_PUSHDATAS_ID_KEY_FOR_NOTIFICATION_BAR = "last_pushdatas_id_for_notification_bar";

    /**
     * 上一次getPushData成功时缓存下来的id
     */
    private static final String LOCAL_LAST_PUSHDATAS_ID_KEY_FOR_NOTIFICATION_BAR = "local_last_pushdatas_id_for_notification_bar";
    /**
     * 是否开启滑动下翻一个桌面功能
     */
    private static final String ENDLESS_SCROLL_SCREEN_CLOUD_SWITCH = "endless_scroll_screen_cloud_switch";
    private static final String ENDLESS_SCROLL_SCREEN_LACAL_SWITCH = "endless_scroll_screen_local_switch";
    /**
     * The last-theme flag defaults to false when read.
     */
    private static final String LAST_THEME_IS_3D = "last_theme_is_3d";

    /**
     * 是否已经修改过all_apps列数
     */
    private static final String ALLAPPS_COLUMN_UPDATE = "allapps_colomn_update";
    /**
     * 下拉通知中心功能开关
     */
    private static final String PULL_NOTIFI_ENABLE = "pull_notification_enable";
    /**
     * mvista外部广告开关
     */
    private static final String MVISTA_AD_MARKET_SWITCH = "mobvista_ad_market_switch";
    private static final String MVISTA_AD_APPMORE_SWITCH = "mobvista_ad_appmore_switch";
    /**
     * 历史升级的aid和mcc更新
     */
    private static final String MVISTA_AD_RECOMMEND_SWITCH_AID = "mobvista_ad_recommend_switch_aid";
    private static final String MVISTA_AD_RECOMMEND_SWITCH_MCC = "mobvista_ad_recommend_switch_mcc";

    /** 是否开启手势功能设置入口 */
    private static final String ENABLE_GESTURE_SETTING = "enable_gesture_setting";

    private static final String LOTTERY_PRIZE_CONFIG = "lottery_prize_config";
    private static final String LOTTERY_PRIZE_CONFIG_ADD_THEME = "lottery_prize_config_addTheme";
    private static final String LOTTERY_SPIN_DURATION = "lottery_spin_duration";
    private static final String LOTTERY_HEADLINE = "lottery_headline";
    private static final String LOTTERY_AUTO_SPINS_INTERVAL = "lottery_auto_spins_interval";
    private static final String LOTTERY_COUPONS_CONFIG = "lottery_coupons_config";
    private static final String LOTTERY_SWITCH = "lottery_switch";

    /**
     * 设置页手势功能红点显示标志
     */
    private static final String DISPLAY_GESTURE_SETTING_REDPOINT = "display_gesture_setting_redpoint";

    /**
     * 魔法锁屏设置页的红点显示标志
     */
    private static final String DISPLAY_MAGIC_LOCK_SETTING_REDPOINT = "display_magic_lock_setting_redpoint";
    private static final String PREF_KEYBOARD_SUPPORT_MCC = "keyboard_support_mcc";
    private static final String PREF_KEYBOARD_ENABLED = "keyboard_enabled";

    private static final String PREF_WALLPAPER_NATIVE_AD_AID = "wallpaper_native_ad_aid";

    private static final String CLOUD_OPEN_LOCAL_LOCKER_SCREEN_SWITCH = "cloud_open_local_locker_screen_switch";

    public boolean isSearchRightSlipEnter() {
        // Defaults to true.
        return loadBoolean(SEARCH_RIGHT_SLIP_ENTER, true);
    }

    @Override
    public void setSearchRightSlipEnter(boolean open) {
        saveBoolean(SEARCH_RIGHT_SLIP_ENTER, open);
    }

    public boolean isShowNameOnDockBar() {
        // Defaults to false.
        return loadBoolean(SHOW_NAME_ON_DOCK_BAR, false);
    }

    @Override
    public void setShowNameOnDockBar(boolean yes) {
        saveBoolean(SHOW_NAME_ON_DOCK_BAR, yes);
    }



    public boolean is3dModel() {
        // Defaults to true when unset. setEffectModeEnabled writes this same key.
        return loadBoolean(THREE_D_MODEL, true);
    }

    @Override
    public void set3dModel(boolean is3d) {
        saveBoolean(THREE_D_MODEL, is3d);
    }

    @Override
    public void setUseHdIcon(boolean use) {
        saveBoolean(USE_HD_ICON, use);
    }

    public boolean isUseHdIcon() {
        // Defaults to false.
        return loadBoolean(USE_HD_ICON, false);
    }

    public void setUseAllappsHorizontial(boolean use) {
        saveBoolean(USE_ALLAPPS_HORIZONTIAL, use);
    }

    public boolean isUseAllappsHorizontial() {
        // Defaults to false.
        return loadBoolean(USE_ALLAPPS_HORIZONTIAL, false);
    }

    public void setDisplayAppIconSize(int size) {
        saveInt(DISPLAY_APP_ICON_SIZE, size);
    }

    public int getDisplayAppIconSize() {
        // Returns -1 when no size has been stored; 0 and positive values come only from the
        // setter.
        return loadInt(DISPLAY_APP_ICON_SIZE, -1);
    }

    public boolean hasUpgradeTo3dNew(){
        // Tells an absent key from a stored false, which isUpgradeTo3dNew alone cannot do since
        // both give false.
        return prefs.hasKey(UPGRADE_TO_3D_NEW);
    }

    public boolean isUpgradeTo3dNew() {
        return loadBoolean(UPGRADE_TO_3D_NEW, false);
    }

    public void setUpgradeTo3dNew(boolean yes) {
        saveBoolean(UPGRADE_TO_3D_NEW, yes);
    }

    public boolean isUpgradeTo3d() {
        // No setter for this key appears in this class, so the value can only come from elsewhere
        // or stays at its false default.
        return loadBoolean(UPGRADE_TO_3D, false);
    }

    public long getDataInqureIntercycle(int dwShow) {
        // dwShow indexes Constants.suffixes directly, so an out-of-range value throws
        // ArrayIndexOutOfBoundsException before any load happens.
        String key = String.format(DATA_INQURE_INTERCYCLE, Constants.suffixes[dwShow]);
        return loadLong(key, 0);
    }

    public void setDataInqureIntercycle(int dwShow) {
        String key = String.format(DATA_INQURE_INTERCYCLE, Constants.suffixes[dwShow]);
        // Stores the current clock time rather than a caller value. A getter returning 0 therefore
        // means this setter was never called for that index.
        saveLong(key, System.currentTimeMillis());
    }

    public long getDataClearIntercycle(int dwShow) {
        String key = String.format(DATA_CLEAR_INTERCYCLE, Constants.suffixes[dwShow]);
        // Returns 0 when nothing is stored for this suffix.
        return loadLong(key, 0);
    }

    public void setDataClearIntercycle(int dwShow, long value) {
        String key = String.format(DATA_CLEAR_INTERCYCLE, Constants.suffixes[dwShow]);
        // Unlike setDataInqureIntercycle, the caller supplies the stored value.
        saveLong(key, value);
    }

    public long getPushdataCachedFileCreatedIntercycle(int dwShow) {
        String key = String.format(PUSHDATA_CACHED_FILE_CREATED_INTERCYCLE, Constants.suffixes[dwShow]);
        // Same suffix lookup; 0 when never stored.
        return loadLong(key, 0);
    }

    public void setPushdataCachedFileCreatedIntercycle(int dwShow, long value) {
        String key = String.format(PUSHDATA_CACHED_FILE_CREATED_INTERCYCLE, Constants.suffixes[dwShow]);
        // The caller's value is stored unchanged under the suffixed key.
        saveLong(key, value);
    }

    /**
     * for Pushdatas
     *
     * @param dwShow
     */
    public String getLastPushdatasId(int dwShow) {
        // Each suffix index has its own last id; the empty string means none has been stored.
        String key = String.format(LAST_PUSHDATAS_ID_KEY, Constants.suffixes[dwShow]);
        return loadString(key, "");
    }

    public void setLastPushdatasId(int dwShow, String value) {
        String key = String.format(LAST_PUSHDATAS_ID_KEY, Constants.suffixes[dwShow]);
        // The string is stored unchanged under the suffixed key.
        saveString(key, value);
    }

    public String getLastPushdatasIdForNotificationBar() {
        // Returns the empty string when nothing has been stored.
        return loadString(LAST_PUSHDATAS_ID_KEY_FOR_NOTIFICATION_BAR, "");
    }

    public void setLastPushdatasIdForNotificationBar(String value) {
        saveString(LAST_PUSHDATAS_ID_KEY_FOR_NOTIFICATION_BAR, value);
    }

    public int getLocalLastPushdatasIdForNotificationBar(){
        // An int with a default of 0, kept under a different key from the string id above; writing
        // one does not change the other.
        return loadInt(LOCAL_LAST_PUSHDATAS_ID_KEY_FOR_NOTIFICATION_BAR,0);
    }

    public void setLocalLastPushdatasIdForNotificationBar(int value){
        saveInt(LOCAL_LAST_PUSHDATAS_ID_KEY_FOR_NOTIFICATION_BAR,value);
    }

    public void setEndlessScrollScreenCloudSwitch(boolean isOpen) {
        // The isScreenLoopingAvailable alias reads this cloud switch.
        saveBoolean(ENDLESS_SCROLL_SCREEN_CLOUD_SWITCH, isOpen);
    }

    public boolean isEndlessScrollScreenCloudSwitch() {
        // The cloud switch defaults to true.
        return loadBoolean(ENDLESS_SCROLL_SCREEN_CLOUD_SWITCH, true);
    }

    public void setEndlessScrollScreenLocalSwitch(boolean isOpen) {
        saveBoolean(ENDLESS_SCROLL_SCREEN_LACAL_SWITCH, isOpen);
    }

    public boolean isEndlessScrollScreenLocalSwitch() {
        // The local switch defaults to false and is read by the isScreenLooping alias. Nothing in
        // this class combines it with the cloud switch.
        return loadBoolean(ENDLESS_SCROLL_SCREEN_LACAL_SWITCH, false);
    }

    public void setLastThemeIs3d(boolean yes) {
        saveBoolean(LAST_THEME_IS_3D, yes);
    }

    public boolean isLastThemeIs3d() {
        // Defaults to false.
        return loadBoolean(LAST_THEME_IS_3D, false);
    }

    public void setAllappsColomnUpdate(boolean yes) {
        saveBoolean(ALLAPPS_COLUMN_UPDATE, yes);
    }

    public boolean isAllappsColomnUpdate() {
        // False until setAllappsColomnUpdate(true) is stored.
        return loadBoolean(ALLAPPS_COLUMN_UPDATE, false);
    }

    public void setPullNotificationEnable(boolean yes) {
        saveBoolean(PULL_NOTIFI_ENABLE, yes);
    }

    public boolean isPullNotificationEnable() {
        // Defaults to true.
        return loadBoolean(PULL_NOTIFI_ENABLE, true);
    }

    /**********mvista外部广告控制开关*****************/
    public void setMobvistaAdMarketSwitch(boolean yes) {
        // The two ad switches below are stored as given and read back with a default of true.
        saveBoolean(MVISTA_AD_MARKET_SWITCH, yes);
    }

    public boolean isMobvistaAdMarketSwitch() {
        return loadBoolean(MVISTA_AD_MARKET_SWITCH, true);
    }

    public void setMobvistaAdAppmoreSwitch(boolean yes) {
        saveBoolean(MVISTA_AD_APPMORE_SWITCH, yes);
    }

    public boolean isMobvistaAdAppmoreSwitch() {
        return loadBoolean(MVISTA_AD_APPMORE_SWITCH, true);
    }

    /**********mvista外部广告控制开关*****************/

    /**********升级后mvitsa外部广告aid和mcc更新*****************/
    public void setMobvistaAdRecommendSwitchAid(String aid) {
        // The aid and mcc strings are only written here; this class has no getters for them.
        saveString(MVISTA_AD_RECOMMEND_SWITCH_AID, aid);
    }

    public void setMobvistaAdRecommendSwitchMcc(String mcc) {
        saveString(MVISTA_AD_RECOMMEND_SWITCH_MCC, mcc);
    }
    /**********升级后mvitsa外部广告aid和mcc更新*****************/

    /** 设置是否启用手势功能设置入口 */
    public void setEnableGestureSetting(boolean enable) {
        saveBoolean(ENABLE_GESTURE_SETTING, enable);
    }

    /** 检查是否启用手势功能设置入口 */
    public boolean isEnableGestureSetting() {
        // Off by default; the isGestureSettingEnabled alias returns this value.
        return loadBoolean(ENABLE_GESTURE_SETTING, false);
    }

    /** 设置抽奖中奖号码配置信息 */
    public void setLotteryPrizeConfig(String lottery_prize_config) {
        // This class has no getter for the plain prize config, only for the addTheme variant.
        saveString(LOTTERY_PRIZE_CONFIG, lottery_prize_config);
    }
    /**抽奖奖品配置 addTheme*/
    public void setLotteryPrizeConfigAddTheme(String lottery_prize_config) {
        saveString(LOTTERY_PRIZE_CONFIG_ADD_THEME,lottery_prize_config);
    }
    /** 设置抽奖时长配置信息 */
    public void setLotterySpinDuration(int lottery_spin_duration) {
        // Stored exactly as given, with no bounds check.
        saveInt(LOTTERY_SPIN_DURATION, lottery_spin_duration);
    }
    /** 设置抽奖顶部信息 */
    public void setLotteryHeadline(String lottery_headline) {
        saveString(LOTTERY_HEADLINE, lottery_headline);
    }
    /**设置抽奖自动转动周期*/
    public void setLotteryAutoSpinsInterval(int lottery_auto_spins) {
        // Stored as given; the getter below supplies its own fallback.
        saveInt(LOTTERY_AUTO_SPINS_INTERVAL,lottery_auto_spins);
    }
    /**存储新手券配置*/
    public void setLotteryCouponsConfig(String newbiesDues) {
        saveString(LOTTERY_COUPONS_CONFIG,newbiesDues);
    }
    /**设置抽奖开关*/
    public void setLotterySwitch(boolean enable) {
        // The getter takes the caller's default, so there is no fixed default for this switch.
        saveBoolean(LOTTERY_SWITCH,enable);
    }

    /** 获得抽奖时长配置信息 */
    public int getLotterySpinDuration(int defaultSpin) {
        // defaultSpin is returned only when the duration key is absent.
        return loadInt(LOTTERY_SPIN_DURATION, defaultSpin);
    }

    /**
     * 获得自动抽奖间隔
     * @param defaultInc
     */
    public int getLotteryAutoSpinsInterval(int defaultInc){
        // defaultInc is returned when the key is unset.
        return loadInt(LOTTERY_AUTO_SPINS_INTERVAL, defaultInc);
    }

    /**
     * 获得新手券配置
     * @param defaultConf
     */
    public String getLotteryCouponsConfig(String defaultConf){
        // Returns defaultConf when nothing is stored, otherwise the stored text unchanged.
        return loadString(LOTTERY_COUPONS_CONFIG,defaultConf);
    }
    /**获取抽奖顶部信息*/
    public String getLotteryHeadline(String defaultHeadline) {
        // defaultHeadline is returned when the key is unset.
        return loadString(LOTTERY_HEADLINE,defaultHeadline);
    }
    /** 获得抽奖中奖号码配置信息  addTheme*/
    public String getLotteryPrizeConfigAddTheme(String defaultConfig) {
        // defaultConfig is returned when the addTheme key is unset.
        return loadString(LOTTERY_PRIZE_CONFIG_ADD_THEME, defaultConfig);
    }
    /**获取抽奖开关*/
    public boolean getLotterySwitch(boolean defaultEnable){
        // Falls back to defaultEnable when the switch was never stored.
        return loadBoolean(LOTTERY_SWITCH,defaultEnable);
    }

    /**
     * 是否弹出手势功能设置入口红点,默认true
     *
     * @param enable
     */
    public void setDisplayGestureSettingRedpoint(boolean enable) {
        // The setGestureReminderPending alias writes this same key.
        saveBoolean(DISPLAY_GESTURE_SETTING_REDPOINT, enable);
    }

    public boolean isDisplayGestureSettingRedpoint() {
        // Defaults to true, so the red point shows until it is cleared.
        return loadBoolean(DISPLAY_GESTURE_SETTING_REDPOINT, true);
    }

    /**
     * 是否弹出魔法锁屏设置页面红点,默认true
     * @param enable
     */
    public void setDisplayMagicLockSettingRedpoint(boolean enable) {
        // The setLockerReminderPending alias writes this key.
        saveBoolean(DISPLAY_MAGIC_LOCK_SETTING_REDPOINT, enable);
    }

    public boolean isDisplayMagicLockSettingRedpoint() {
        // Defaults to true; the isLockerReminderPending alias returns this value.
        return loadBoolean(DISPLAY_MAGIC_LOCK_SETTING_REDPOINT, true);
    }
    /******************GO标准键盘*********************/
    /** 是否开启键盘 默认：true*/
    public boolean isKeyboardEnabled() {
        // Defaults to true.
        return loadBoolean(PREF_KEYBOARD_ENABLED, true);
    }

    public void setKeyboardEnabled(boolean enabled) {
        saveBoolean(PREF_KEYBOARD_ENABLED,enabled);
    }

    /** 允许键盘下载的mcc列表 */
    public String getKeyboardSupportMcc() {
        // Returns the empty string when no mcc list has been stored.
        return loadString(PREF_KEYBOARD_SUPPORT_MCC, "");
    }

    public void setKeyboardSupportMcc(String mcc) {
        saveString(PREF_KEYBOARD_SUPPORT_MCC,mcc);
    }
    /******************GO标准键盘*********************/

    /**
     * 壁纸native广告aid数据
     */
    public String getWallpaperNativeAdAid() {
        // Returns the empty string when no aid has been stored.
        return loadString(PREF_WALLPAPER_NATIVE_AD_AID,"");
    }

    public void setWallpaperNativeAdAid(String aid) {
        saveString(PREF_WALLPAPER_NATIVE_AD_AID,aid);
    }

    /**
     * 锁屏功能云端开关
     * @param enable
     */
    public void setCloudOpenLocalLockerScreenSwitch(boolean enable) {
        // Only written here; this class has no getter for this key.
        saveBoolean(CLOUD_OPEN_LOCAL_LOCKER_SCREEN_SWITCH,enable);
    }

    /************************拨号选择通讯录方式********************/
    private static final String KEY_CHOOSE_CONTACT_MODE = "key_choose_contact_mode";

    public void setKeyChooseContactMode(boolean b) {
        saveBoolean(KEY_CHOOSE_CONTACT_MODE, b);
    }

    public boolean isKeyChooseContactMode() {
        // Defaults to true. Use hasKeyChooseContactMode to find out whether the value was ever
        // stored.
        return loadBoolean(KEY_CHOOSE_CONTACT_MODE, true);
    }

    public boolean hasKeyChooseContactMode(){
         // Reports whether the key exists at all, so a caller can tell the true default from a
         // stored true.
         return  prefs.hasKey(KEY_CHOOSE_CONTACT_MODE);
    }
    /**************************是否支持边栏显示赚钱游戏**************************/
    private static final String KEY_SUPPORT_EXTRA_PAGE_EARN_CASH = "key_support_extra_page_earn_cash";

    public void setKeySupportExtraPageEarnCash(boolean b) {
        // The sidebar switches below all follow one pattern: stored as given and read back with a
        // default of true.
        saveBoolean(KEY_SUPPORT_EXTRA_PAGE_EARN_CASH, b);
    }

    public boolean isKeySupportExtraPageEarnCash() {
        // Sidebar entry shown by default.
        return loadBoolean(KEY_SUPPORT_EXTRA_PAGE_EARN_CASH, true);
    }

    /**************************是否支持边栏显示动态主题**************************/
    private static final String KEY_SUPPORT_EXTRA_PAGE_THEME = "key_support_extra_page_theme";

    public void setKeySupportExtraPageTheme(boolean b) {
        saveBoolean(KEY_SUPPORT_EXTRA_PAGE_THEME, b);
    }

    public boolean isKeySupportExtraPageTheme() {
        // Defaults to true.
        return loadBoolean(KEY_SUPPORT_EXTRA_PAGE_THEME, true);
    }

    /**************************是否支持边栏显示内存杀手**************************/
    private static final String KEY_SUPPORT_EXTRA_PAGE_PERFORMANCE = "key_support_extra_page_performance";

    public void setKeySupportExtraPagePerformance(boolean b) {
        saveBoolean(KEY_SUPPORT_EXTRA_PAGE_PERFORMANCE, b);
    }

    public boolean isKeySupportExtraPagePerformance() {
        // Defaults to true.
        return loadBoolean(KEY_SUPPORT_EXTRA_PAGE_PERFORMANCE, true);
    }

    /**************************是否支持边栏显示联系人**************************/
    private static final String KEY_SUPPORT_EXTRA_PAGE_CONTACTS = "key_support_extra_page_contacts";

    public void setKeySupportExtraPageContacts(boolean b) {
        saveBoolean(KEY_SUPPORT_EXTRA_PAGE_CONTACTS, b);
    }

    public boolean isKeySupportExtraPageContacts() {
        // Defaults to true.
        return loadBoolean(KEY_SUPPORT_EXTRA_PAGE_CONTACTS, true);
    }
    /**************************是否开启新cortana云开关**************************/
    private static final String KEY_NEW_CORTANA_CLOUD_ENABLE = "key_new_cortana_cloud_enable";

    public void setKeyNewCortanaCloudEnable(boolean b) {
        saveBoolean(KEY_NEW_CORTANA_CLOUD_ENABLE, b);
    }

    public boolean isKeyNewCortanaCloudEnable() {
        // The cloud switch defaults to true.
        return loadBoolean(KEY_NEW_CORTANA_CLOUD_ENABLE, true);
    }
    /**************************是否开启新联系人云开关**************************/
    private static final String KEY_SET_NEW_CONTACT_CLOUD_ENABLE = "key_set_new_contact_cloud_enable";

    public void setKeySetNewContactCloudEnable(boolean b) {
        saveBoolean(KEY_SET_NEW_CONTACT_CLOUD_ENABLE, b);
    }

    public boolean isKeySetNewContactCloudEnable() {
        // The contact cloud switch defaults to true.
        return loadBoolean(KEY_SET_NEW_CONTACT_CLOUD_ENABLE, true);
    }

    /**************************是否支持边栏显示日历**************************/
    private static final String KEY_SUPPORT_EXTRA_PAGE_CALENDAR = "key_support_extra_page_calendar";

    public void setKeySupportExtraPageCalendar(boolean b) {
        saveBoolean(KEY_SUPPORT_EXTRA_PAGE_CALENDAR, b);
    }

    public boolean isKeySupportExtraPageCalendar() {
        // Defaults to true.
        return loadBoolean(KEY_SUPPORT_EXTRA_PAGE_CALENDAR, true);
    }

    /**************************是否支持边栏显示小本子**************************/
    private static final String KEY_SUPPORT_EXTRA_PAGE_NOTEBOOK = "key_support_extra_page_notebook";

    public void setKeySupportExtraPageNotebook(boolean b) {
        saveBoolean(KEY_SUPPORT_EXTRA_PAGE_NOTEBOOK, b);
    }

    public boolean isKeySupportExtraPageNotebook() {
        // Defaults to true.
        return loadBoolean(KEY_SUPPORT_EXTRA_PAGE_NOTEBOOK, true);
    }

    /**************************是否支持边栏显示mockup**************************/
    private static final String KEY_SUPPORT_EXTRA_PAGE_MOCKUP = "key_support_extra_page_mockup";

    public void setKeySupportExtraPageMockup(boolean b) {
        saveBoolean(KEY_SUPPORT_EXTRA_PAGE_MOCKUP, b);
    }

    public boolean isKeySupportExtraPageMockup() {
        // Defaults to true.
        return loadBoolean(KEY_SUPPORT_EXTRA_PAGE_MOCKUP, true);
    }

    /**************************是否支持边栏计划任务**************************/
    private static final String KEY_SUPPORT_EXTRA_PAGE_SCHEDULE = "key_support_extra_page_schedule";
    public void setKeySupportExtraPageSchedule(boolean b) {
        saveBoolean(KEY_SUPPORT_EXTRA_PAGE_SCHEDULE, b);
    }

    public boolean isKeySupportExtraPageSchedule() {
        // Defaults to true.
        return loadBoolean(KEY_SUPPORT_EXTRA_PAGE_SCHEDULE, true);
    }

    /**************************首页边栏中,是否支持 '你在哪里' 的入口**************************/
    private static final String KEY_SUPPORT_EXTRA_PAGE_NEARBY = "key_support_extra_page_nearby";

    public void setKeySupportExtraPageNearby(boolean b) {
        saveBoolean(KEY_SUPPORT_EXTRA_PAGE_NEARBY, b);
    }

    public boolean isKeySupportExtraPageNearby() {
        // Defaults to true.
        return loadBoolean(KEY_SUPPORT_EXTRA_PAGE_NEARBY, true);
    }

    /**************************首页边栏中,是否支持 '新闻头条' 的入口**************************/
    private static final String KEY_SUPPORT_EXTRA_PAGE_TOPNEWS = "key_support_extra_page_topnews";

    public void setKeySupportExtraPageTopnews(boolean b) {
        saveBoolean(KEY_SUPPORT_EXTRA_PAGE_TOPNEWS, b);
    }

    public boolean isKeySupportExtraPageTopnews() {
        // Defaults to true.
        return loadBoolean(KEY_SUPPORT_EXTRA_PAGE_TOPNEWS, true);
    }

    /**************************首页边栏中,是否支持 '语音搜索' 的入口**************************/
    private static final String KEY_SUPPORT_EXTRA_PAGE_VOICEINPUT = "key_support_extra_page_voiceinput";

    public void setKeySupportExtraPageVoiceinput(boolean b) {
        saveBoolean(KEY_SUPPORT_EXTRA_PAGE_VOICEINPUT, b);
    }

    public boolean isKeySupportExtraPageVoiceinput() {
        // Defaults to true.
        return loadBoolean(KEY_SUPPORT_EXTRA_PAGE_VOICEINPUT, true);
    }

    /**************************首页边栏中,是否支持 '宠物' 的入口**************************/
    private static final String KEY_SUPPORT_EXTRA_PAGE_PET = "key_support_extra_page_cheetah_pet";

    /**
     * The setExtraFeatureEnabled alias writes this same key.
     */
    public void setKeySupportExtraPagePet(boolean b) {
        saveBoolean(KEY_SUPPORT_EXTRA_PAGE_PET, b);
    }

    public boolean isKeySupportExtraPagePet() {
        // Defaults to true; one of the trailing alias methods also reads this value.
        return loadBoolean(KEY_SUPPORT_EXTRA_PAGE_PET, true);
    }

    /**************************首页宠物界面边栏中,是否显示宠物喂食提示**************************/
    private static final String KEY_PET_FEED_TIP = "key_cheetah_pet_feed_tip";

    public boolean isKeyPetFeedTip() {
        // Defaults to true, so the feed tip shows until a false is stored.
        return loadBoolean(KEY_PET_FEED_TIP, true);
    }

    public void setKeyPetFeedTip(boolean b) {
        saveBoolean(KEY_PET_FEED_TIP, b);
    }

    /**************************宠物的功能, 云端开关51801**************************/
    private static final String KEY_PET_51801 = "key_cheetah_pet_51801";
    public void setKeyPet51801(boolean b) {
        saveBoolean(KEY_PET_51801, b);
    }

    public boolean isKeyPet51801() {
        // Unlike most switches here, this one defaults to false.
        return loadBoolean(KEY_PET_51801, false);
    }

    /**************************宠物的功能, 云端开关51801 的额外开关**************************/
    private static final String KEY_PET_51801_EXTRA = "key_cheetah_pet_51801_extra";

    public void setKeyPet51801Extra(boolean b) {
        saveBoolean(KEY_PET_51801_EXTRA, b);
    }

    public boolean isKeyPet51801Extra() {
        // The extra switch also defaults to false. Nothing in this class combines it with the
        // switch above.
        return loadBoolean(KEY_PET_51801_EXTRA, false);
    }

    private static final String KEY_NOTEBOOK_DATABASE_CHANGE = "key_notebook_database_change";

    public void setKeyNotebookDatabaseChange(boolean b) {
        saveBoolean(KEY_NOTEBOOK_DATABASE_CHANGE, b);
    }

    public boolean isKeyNotebookDatabaseChange() {
        // Defaults to true.
        return loadBoolean(KEY_NOTEBOOK_DATABASE_CHANGE, true);
    }

    /**************************是否支持边栏显示百宝箱**************************/
    private static final String KEY_SUPPORT_EXTRA_PAGE_TOOLBOX = "key_support_extra_page_toolbox";

    public void setKeySupportExtraPageToolbox(boolean b) {
        saveBoolean(KEY_SUPPORT_EXTRA_PAGE_TOOLBOX, b);
    }

    public boolean isKeySupportExtraPageToolbox() {
        // Defaults to true.
        return loadBoolean(KEY_SUPPORT_EXTRA_PAGE_TOOLBOX, true);
    }

    /**************************YESTERDAY卡片按天缓存, 读取时清掉前一天的数据**************************/
    public int getKeyYesterdayDay(int day){
        // Deletes the previous day's entry before reading. With day 200, "key_yesterday_day_199"
        // is removed and "key_yesterday_day_200" is read, with -1 when absent. Entries older than
        // day-1 are not touched by this call.
        prefs.removeKey("key_yesterday_day_" + (day-1));
        return loadInt("key_yesterday_day_" + day, -1);
    }

    public void setKeyYesterdayDay(int day, int value){
        // The key is built the same way as in the getter, so the value stays readable until a
        // getter call for day+1 deletes it.
        saveInt("key_yesterday_day_" + day, value);
    }

    /**************************解锁界面是否显示时光相册**************************/
    private static final String KEY_UNLOCK_SHOW_PAGE = "key_unlock_show_page";
    public void setKeyUnlockShowPage(boolean b) {
        saveBoolean(KEY_UNLOCK_SHOW_PAGE, b);
    }

    public boolean isKeyUnlockShowPage() {
        // Defaults to true.
        return loadBoolean(KEY_UNLOCK_SHOW_PAGE, true);
    }

    /**************************内存电池提醒开关**************************/
    private static final String KEY_MEMEORY_AND_BATTERY_REMIND_SWITCH = "key_memory_and_battery_remind_switch";

    public void setKeyMemoryAndBatteryRemindSwitch(boolean b) {
        saveBoolean(KEY_MEMEORY_AND_BATTERY_REMIND_SWITCH, b);
    }

    public boolean isKeyMemoryAndBatteryRemindSwitch() {
        // Defaults to true; the isNoticeEnabled alias returns this value.
        return loadBoolean(KEY_MEMEORY_AND_BATTERY_REMIND_SWITCH, true);
    }

    /**************************是否开启每日更新逻辑**************************/
    public boolean isDailyUpdate(){
        // Read-only in this class, with a default of false.
        return loadBoolean("daily_update", false);
    }

    /**********************搜索新限制 cortana 定位请求时间*************************/
    public void markCortanaRequestLocationTime(){
        // Stores the current clock time, so the getter can measure time elapsed since the last
        // request.
        saveLong("key_cortana_request_location_time", System.currentTimeMillis());
    }

    public long getKeyCortanaRequestLocationTime(){
        // Returns 0 when no request time has been marked.
        return loadLong("key_cortana_request_location_time", 0l);
    }

    /**********************搜索新限制 '你在哪里'*************************/

    public void setKeyCortanaNearbyLatitude(float f) {
        // All four coordinates are stored as float and default to 0f, so an unset value cannot be
        // told apart from a stored 0.
        saveFloat("key_cortana_nearby_latitude", f);
    }

    public float getKeyCortanaNearbyLatitude() {
        // Returns 0f when no nearby latitude has been stored.
        return loadFloat("key_cortana_nearby_latitude", 0f);
    }

    public void setKeyCortanaNearbyLongitude(float f) {
        saveFloat("key_cortana_nearby_longitude", f);
    }

    public float getKeyCortanaNearbyLongitude() {
        // Returns 0f when no nearby longitude has been stored.
        return loadFloat("key_cortana_nearby_longitude", 0f);
    }

    public void setKeyCortanaCurrentLongitude(float f) {
        saveFloat("key_cortana_current_longitude", f);
    }

    public float getKeyCortanaCurrentLongitude() {
        // Returns 0f when unset.
        return loadFloat("key_cortana_current_longitude", 0f);
    }

    public void setKeyCortanaCurrentLatitude(float f) {
        saveFloat("key_cortana_current_latitude", f);
    }

    public float getKeyCortanaCurrentLatitude() {
        // Returns 0f when unset.
        return loadFloat("key_cortana_current_latitude", 0f);
    }

    /**********************搜索新限制 新闻头条*************************/
    public void markCortanaTopnewsRequestTime(){
        // Records the current clock time under its own key, separate from the location timestamp.
        saveLong("key_cortana_topnews_request_time", System.currentTimeMillis());
    }

    public long getKeyCortanaTopnewsRequestTime(){
        // Returns 0 when no request time has been marked.
        return loadLong("key_cortana_topnews_request_time", 0l);
    }

    /**********************锁屏引导提醒展示次数*************************/

    public int getLockerGuideShowTimes() {
        // Returns 0 before the first count is stored. The setter overwrites the value rather than
        // adding to it, so the caller does the counting.
        return loadInt("locker_guide_show_times", 0 ) ;
    }

    public void setLockerGuideShowTimes(int viewTimes) {
        saveInt("locker_guide_show_times", viewTimes) ;
    }

    public void setLockerGuideUninstall(boolean value) {
        saveBoolean("locker_guide_uninstall" , value) ;
    }

    public boolean isLockerGuideUninstall() {
        // Defaults to false.
        return loadBoolean("locker_guide_uninstall" , false) ;
    }

    /***********************护眼模式数据是否已重置**************************************/
    public boolean hasResetEyeProtectData() {
        // False until setResetEyeProtectData runs.
        return loadBoolean("key_has_reset_eye_protect_data" , false);
    }

    public void setResetEyeProtectData() {
        // Always stores true. No method in this class sets the flag back to false.
        saveBoolean("key_has_reset_eye_protect_data",true);
    }

    /**************************延迟Recover方案的控制开关**************************/
    private static final String KEY_EXTRA_SCREEN_TYPEA_RECOVER_52100 = "key_extra_screen_typea_recover_52100";

    public void setKeyExtraScreenTypeaRecover52100(boolean b) {
        saveBoolean(KEY_EXTRA_SCREEN_TYPEA_RECOVER_52100, b);
    }

    public boolean isKeyExtraScreenTypeaRecover52100() {
        // Defaults to false.
        return loadBoolean(KEY_EXTRA_SCREEN_TYPEA_RECOVER_52100, false);
    }

    /**************************电话状态权限弹框标记**************************/
    private static final String KEY_SHOW_PHONE_STATE_DIALOG = "key_show_phone_state_dialog";

    public void setKeyShowPhoneStateDialog(String value) {
        saveString(KEY_SHOW_PHONE_STATE_DIALOG, value);
    }

    public String getKeyShowPhoneStateDialog() {
        // Returns the empty string when nothing is stored. The setCallResultPage alias writes this
        // same key.
        return loadString(KEY_SHOW_PHONE_STATE_DIALOG, "");
    }

    /**************************星级评分功能云端控制开关**************************/
    private static final String KEY_SHOW_CARE_STATE_SWITCH = "key_show_cheetah_care_state_switch";

    public void setKeyShowCareStateSwitch(boolean b) {
        saveBoolean(KEY_SHOW_CARE_STATE_SWITCH, b);
    }

    public boolean isKeyShowCareStateSwitch() {
        // Defaults to true.
        return loadBoolean(KEY_SHOW_CARE_STATE_SWITCH, true);
    }

    /**************************全部应用第一页native广告开关**************************/
    private static final String KEY_SHOW_ALL_APP_NATIVE_AD = "key_show_all_app_native_ad";

    public void setKeyShowAllAppNativeAd(boolean b) {
        saveBoolean(KEY_SHOW_ALL_APP_NATIVE_AD, b);
    }

    public boolean isKeyShowAllAppNativeAd() {
        // Defaults to true.
        return loadBoolean(KEY_SHOW_ALL_APP_NATIVE_AD, true);
    }

    /* Names the settings screens use for values stored above under other names. */

    public void setNotificationEnabled(boolean enabled) {
        // Goes through setShowNotification, so it writes the show_noti key.
        setShowNotification(enabled);
    }

    public void setThemeSoundEnabled(boolean enabled) {
        // Goes through setThemeSoundEffect, so the EventDispatcher event is sent as well.
        setThemeSoundEffect(enabled);
    }

    public void setPushNotificationEnabled(boolean enabled) {
        // Writes to the PREF_NAME SharedPreferences file, not to prefs.
        setPushShowNotification(enabled);
    }

    public void setEffectModeEnabled(boolean enabled) {
        // Writes the THREE_D_MODEL key that is3dModel reads.
        set3dModel(enabled);
    }

    public void setCallResultPage(String value) {
        // Stores the string under the phone-state dialog key; getKeyShowPhoneStateDialog reads it
        // back.
        setKeyShowPhoneStateDialog(value);
    }

    public void setExtraFeatureEnabled(boolean enabled) {
        // Writes the pet sidebar key read by isKeySupportExtraPagePet.
        setKeySupportExtraPagePet(enabled);
    }

    public boolean isKeySupportExtraPageCheetahPet() {
        return isKeySupportExtraPagePet();
    }

    public boolean isKeyCheetahPetFeedTip() {
        return isKeyPetFeedTip();
    }

    public boolean isKeyShowCheetahCareStateSwitch() {
        return isKeyShowCareStateSwitch();
    }

    public void setNoticeSwitchEnabled(boolean enabled) {
        setKeyMemoryAndBatteryRemindSwitch(enabled);
    }

    public boolean isNoticeEnabled() {
        // Same value as isKeyMemoryAndBatteryRemindSwitch, default true.
        return isKeyMemoryAndBatteryRemindSwitch();
    }

    public boolean isScreenLooping() {
        // Returns only the local switch, default false, without checking the cloud one.
        return isEndlessScrollScreenLocalSwitch();
    }

    public boolean isScreenLoopingAvailable() {
        // Returns only the cloud switch, default true.
        return isEndlessScrollScreenCloudSwitch();
    }

    public boolean isGestureSettingEnabled() {
        return isEnableGestureSetting();
    }

    public boolean isGestureReminderPending() {
        // Same key as isDisplayGestureSettingRedpoint, default true.
        return isDisplayGestureSettingRedpoint();
    }

    public void setGestureReminderPending(boolean pending) {
        setDisplayGestureSettingRedpoint(pending);
    }

    public boolean isLockerReminderPending() {
        // Same key as isDisplayMagicLockSettingRedpoint, default true.
        return isDisplayMagicLockSettingRedpoint();
    }

    public void setLockerReminderPending(boolean pending) {
        setDisplayMagicLockSettingRedpoint(pending);
    }

    public boolean isNotiManagerEnabled() {
        return isNotificationManagerCloudEnable();
    }

    private static final String KEY_NOTI_MANAGER_CLICKED = "key_noti_manager_clicked";
    private static final String KEY_SHOW_ARROW_GUIDE = "key_show_arrow_guide";
    /**
     * KEY_ABOUT_REMINDER and KEY_AD_DISABLED_LOCAL are only read below, and several other keys
     * here are only written; this class pairs neither set with its counterpart.
     */
    private static final String KEY_ABOUT_REMINDER = "key_about_reminder";
    private static final String KEY_AD_DISABLED_LOCAL = "key_ad_disabled_local";
    private static final String KEY_SHOW_UNLOCKER = "key_show_unlocker";
    private static final String KEY_SHOW_STATUS_BAR = "key_show_status_bar";
    private static final String KEY_HOTSEAT_ENABLED = "key_hotseat_enabled";
    private static final String KEY_NEGATIVE_SCREEN_ENABLED = "key_negative_screen_enabled";
    private static final String KEY_SHORTCUT_SEARCH_ENABLED = "key_shortcut_search_enabled";
    private static final String KEY_SHOW_CALL_RECEIVER_REPORT = "key_show_call_receiver_report";
    private static final String KEY_WEATHER_FORECAST_ENABLED = "key_weather_forecast_enabled";
    private static final String KEY_SECURITY_ENABLED = "key_security_enabled";

    public boolean isNotiManagerClicked() {
        // False until setNotiManagerClicked(true) is stored.
        return loadBoolean(KEY_NOTI_MANAGER_CLICKED, false);
    }

    public void setNotiManagerClicked(boolean clicked) {
        saveBoolean(KEY_NOTI_MANAGER_CLICKED, clicked);
    }

    public boolean shouldShowArrowGuide() {
        // Defaults to true, so the guide shows until a false is stored.
        return loadBoolean(KEY_SHOW_ARROW_GUIDE, true);
    }

    public void setShowArrowGuide(boolean show) {
        saveBoolean(KEY_SHOW_ARROW_GUIDE, show);
    }

    public boolean shouldShowAboutReminder() {
        // Read-only in this class, default false.
        return loadBoolean(KEY_ABOUT_REMINDER, false);
    }

    public boolean isAdDisabledLocal() {
        // Read-only in this class, default false.
        return loadBoolean(KEY_AD_DISABLED_LOCAL, false);
    }

    public boolean isShowUnlocker() {
        // Defaults to true.
        return loadBoolean(KEY_SHOW_UNLOCKER, true);
    }

    public void setShowUnlocker(boolean show) {
        saveBoolean(KEY_SHOW_UNLOCKER, show);
    }

    public void setShowStatusBar(boolean show) {
        // Stored as given; this class has no getter for it.
        saveBoolean(KEY_SHOW_STATUS_BAR, show);
    }

    public void setHotseatEnabled(boolean enabled) {
        // The setters from here to the end store their flag under their own key, with no matching
        // getter in this class.
        saveBoolean(KEY_HOTSEAT_ENABLED, enabled);
    }

    public void setNegativeScreenEnabled(boolean enabled) {
        saveBoolean(KEY_NEGATIVE_SCREEN_ENABLED, enabled);
    }

    public void setShortcutSearchEnabled(boolean enabled) {
        saveBoolean(KEY_SHORTCUT_SEARCH_ENABLED, enabled);
    }

    public void setShowCallReceiverReport(boolean show) {
        saveBoolean(KEY_SHOW_CALL_RECEIVER_REPORT, show);
    }

    public void setWeatherForecastEnabled(boolean enabled) {
        saveBoolean(KEY_WEATHER_FORECAST_ENABLED, enabled);
    }

    public void setSecurityEnabled(boolean enabled) {
        saveBoolean(KEY_SECURITY_ENABLED, enabled);
    }
}
