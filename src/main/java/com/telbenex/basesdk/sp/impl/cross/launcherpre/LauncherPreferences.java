/*
 * Typed launcher settings, with fixed keys, stored in LauncherPrefStore, so every call follows
 * that store's main-process or provider routing. Some getters first check CommonPrefs for a legacy
 * copy of their key. If one is found, they copy it into this store, delete it, and answer from it,
 * so the move happens once as a side effect of reading. The spread profile list is kept as one
 * comma-joined string, and its synchronized methods read, change and write back that whole string.
 */
package com.telbenex.basesdk.sp.impl.cross.launcherpre;

import android.text.TextUtils;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LauncherPreferences {

    /**
     * Fetched once in the constructor. Every setting below reads and writes through this store.
     */
    private LauncherPrefStore store;

    private LauncherPreferences() {
        store = LauncherPrefStore.getInstance();
    }

    /**
     * Being volatile lets a thread that skips the lock see a fully built instance.
     */
    private static volatile LauncherPreferences instance;

    public static LauncherPreferences getInstance() {
        if (instance == null) {
            synchronized (LauncherPreferences.class) {
                if (instance == null) {
                    instance = new LauncherPreferences();
                }
            }
        }
        return instance;
    }

    /**
     * Finding the legacy key alone means the app has run before, whatever value it holds. The flag
     * is then stored as false, the legacy key is deleted, and false is returned.
     */
    public boolean isFirstLaunch() {
        if (CommonPrefs.getInstance().contains("first_launch")) {
            clearFirstLaunch();
            CommonPrefs.getInstance().remove("first_launch");
            return false;
        }
        // Reading the flag does not clear it, so it stays true until clearFirstLaunch runs.
        return store.getBooleanValue("first_launch", true);
    }

    public void clearFirstLaunch() {
        store.setBooleanValue("first_launch", false);
    }

    public boolean isFirstSetWallpaper() {
        return store.getBooleanValue("is_first_set_wallpaper", true);
    }

    public void setFirstSetWallpaper(boolean firstSetWallpaper) {
        store.setBooleanValue("is_first_set_wallpaper", firstSetWallpaper);
    }

    // Values still held in the common prefs are moved over to this store first.
    public boolean isFirstRunOfVersion(int versionCode) {
        // For a positive versionCode, a legacy int is moved into this store before the comparison.
        // saveLauncherVersion ignores values of 0 or less, so a legacy -1 is deleted but not
        // copied.
        int savedVersion;
        if (versionCode > 0) {
            if (CommonPrefs.getInstance().contains("is_first_run_launcher_of_version")) {
                savedVersion = CommonPrefs.getInstance().getStore().getInt("is_first_run_launcher_of_version", -1);
                saveLauncherVersion(savedVersion);
                CommonPrefs.getInstance().remove("is_first_run_launcher_of_version");
            } else {
                savedVersion = store.getIntValue("is_first_run_launcher_of_version", -1);
            }
        } else {
            // For 0 or a negative code, no stored version is read, and the result below depends on
            // the sign of versionCode and on the wallpaper flag.
            savedVersion = versionCode;
        }
        boolean firstSetWallpaper;
        // The wallpaper flag is moved out of CommonPrefs the same way, and this step comes after
        // the version step.
        if (CommonPrefs.getInstance().contains("is_first_set_wallpaper")) {
            firstSetWallpaper = CommonPrefs.getInstance().getStore().getBoolean("is_first_set_wallpaper", true);
            setFirstSetWallpaper(firstSetWallpaper);
            CommonPrefs.getInstance().remove("is_first_set_wallpaper");
        } else {
            firstSetWallpaper = isFirstSetWallpaper();
        }
        // The result needs the wallpaper flag to be true. For example, code 5 with stored 5 gives
        // true, and code 5 with nothing stored (-1) gives false. Code -1 gives true, and code 0
        // always gives false.
        return (firstSetWallpaper && versionCode < 0) || (firstSetWallpaper && versionCode > 0 && savedVersion == versionCode);
    }

    public void saveLauncherVersion(int launcherVersion) {
        // Only positive versions are stored, so 0 or a negative value leaves the existing entry as
        // it is.
        if (launcherVersion > 0) {
            store.setIntValue("is_first_run_launcher_of_version", launcherVersion);
        }
    }

    public boolean hasLoadedFavorites() {
        // Reads under the key from getFavoritesKey, and false means the favorites were never
        // marked as loaded.
        return store.getBooleanValue(getFavoritesKey(), false);
    }

    public void markFavoritesLoaded() {
        setFavoritesLoaded(true);
    }

    public void setFavoritesLoaded(boolean hasLoaded) {
        store.setBooleanValue(getFavoritesKey(), hasLoaded);
    }

    public int getDefaultWorkspaceResId(int defaultResourceId) {
        return store.getIntValue("DEFAULT_WORKSPACE_RESOURCE_ID", defaultResourceId);
    }

    public void setDefaultWorkspaceResId(int resId) {
        store.setIntValue("DEFAULT_WORKSPACE_RESOURCE_ID", resId);
    }

    public int getDefaultMoveWorkspaceResId(int defaultResourceId) {
        return store.getIntValue("DEFAULT_MOVE_WORKSPACE_RESOURCE_ID", defaultResourceId);
    }

    public void setDefaultMoveWorkspaceResId(int resId) {
        store.setIntValue("DEFAULT_MOVE_WORKSPACE_RESOURCE_ID", resId);
    }

    public int getBoostPushValue(String launcherVersion, int defaultValue) {
        // The key embeds the version string, so "3.1" gives "boost_push_3.1". A null version gives
        // "boost_push_null" by string concatenation.
        String key = "boost_push_" + launcherVersion;
        return store.getIntValue(key, defaultValue);
    }

    public void setBoostPushValue(String launcherVersion, int value) {
        String key = "boost_push_" + launcherVersion;
        store.setIntValue(key, value);
    }

    public void recordFirstInstallTime() {
        // Overwrites the stored time on every call with the current epoch milliseconds.
        store.setLongValue("first_install_time", System.currentTimeMillis());
    }

    public long getFirstInstallTime() {
        // Returns -1 until recordFirstInstallTime has run.
        return store.getLongValue("first_install_time", -1);
    }
    /*************广告投放开关*******************/

    public void setLpSpreadAd(boolean needLpSpreadAd) {
        store.setBooleanValue("key_lp_spread_ad", needLpSpreadAd);
    }

    public boolean getLpSpreadAd(boolean defaultValue) {
        return store.getBooleanValue("key_lp_spread_ad", defaultValue);
    }

    public void setLpSpreadSettingUpdate(boolean needUpdateLpSpreadAdSetting) {
        store.setBooleanValue("key_lp_spread_setting_update", needUpdateLpSpreadAdSetting);
    }

    public boolean getLpSpreadSettingUpdate(boolean defaultValue) {
        return store.getBooleanValue("key_lp_spread_setting_update", defaultValue);
    }
    /*************广告投放开关*******************/

    public synchronized List<String> getSpreadProfileList() {
        // The stored form is the names joined by commas. An empty or missing value makes this
        // method return null rather than an empty list.
        String content = store.getStringValue("key_lp_spread_profile_list", "");
        if (!TextUtils.isEmpty(content)) {
            // A name containing a comma would be read back as two entries, so profile names must
            // not contain commas.
            String[] nameArray = content.split(",");
            if (nameArray != null && nameArray.length > 0) {
                // The array is copied into an ArrayList, so callers can add to or remove from the
                // list.
                return new ArrayList<String>(Arrays.asList(nameArray));
            }
        }
        return null;
    }

    public synchronized void addSpreadProfile(String profile) {
        List<String> profileList = getSpreadProfileList();
        StringBuilder sb = new StringBuilder();
        if (profileList != null) {
            // Already listed names are skipped, so the stored string holds no duplicates.
            if (profileList.contains(profile)) {
                return;
            }
            // Rebuilds the string with a comma after each old name and then the new one: "a,b"
            // plus "c" gives "a,b,c".
            for (int i = 0; i < profileList.size(); ++i) {
                sb.append(profileList.get(i));
                sb.append(",");
            }
            sb.append(profile);
        } else {
            sb.append(profile);
        }

        store.setStringValue("key_lp_spread_profile_list", sb.toString());
    }

    public synchronized void removeSpreadProfile(String profile) {
        List<String> profileList = getSpreadProfileList();
        if (profileList != null) {
            StringBuilder sb = new StringBuilder();
            // Removes the first match. A missing name leaves the list as it was, but it is still
            // written back.
            profileList.remove(profile);
            for (int i = 0; i < profileList.size(); ++i) {
                sb.append(profileList.get(i));
                // No comma follows the last name: removing "b" from "a,b,c" gives "a,c". Removing
                // the only name stores "", which reads back as null.
                if (i < profileList.size() - 1) {
                    sb.append(",");
                }
            }
            store.setStringValue("key_lp_spread_profile_list", sb.toString());
        }
    }

    /**
     * The favorites getter and setter both use this key, and outside callers must use it too to
     * reach the same entry.
     */
    public static String getFavoritesKey() {
        return "has_load_favorities";
    }

    /**
     * Must match LauncherPrefStore.PREFS_NAME, since that is the file the store opens.
     */
    public static String getPrefsName() {
        return "com.telbenex.launcher.prefs";
    }
}
