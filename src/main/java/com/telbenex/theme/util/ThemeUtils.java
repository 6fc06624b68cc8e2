/*
 * Static helpers for theme packages. They read flags and strings from an installed package's
 * manifest metadata through PackageManager, locate a theme's saved wallpaper file on external
 * storage, read one key from a JSON config file, read the saved wallpaper choice type, broadcast a
 * theme apply result and open the system live wallpaper chooser. The package lists are filled once
 * in the static initializer. Missing packages, absent metadata and unreadable files give false or
 * null rather than an exception.
 */
package com.telbenex.theme.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cmcm.launcher.utils.FileUtils;
import com.cmcm.launcher.utils.ScreenUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.google.android.collect.Lists;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.theme.ThemeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
*   Theme Utils
*/

public class ThemeUtils {

    /**
     * Packages listed here are rejected by isThemeSupported before their metadata is read.
     */
    private static final List<String> builtinThemePackages = Lists.newArrayList();
    /**
     * Filled once when the class loads; the list is public and mutable.
     */
    public static List<String> liveWallpaperPackages;

    static {
        builtinThemePackages.add("com.telbenex.launcher.theme.material");
        builtinThemePackages.add("com.telbenex.launcher.theme.neonlife");
        liveWallpaperPackages = new ArrayList<String>();
        //livewallpaper
        liveWallpaperPackages.add("live.wallpaper.nature.summer.theme");//Nature summer
        liveWallpaperPackages.add("live.wallpaper.cute.dog");//cute dog
        liveWallpaperPackages.add("live.wallpaper.shark.sea.theme");//shark sea
        liveWallpaperPackages.add("live.wallpaper.cute.cat.soft");//cute cat soft
        liveWallpaperPackages.add("live.wallpaper.girl.butt.rump");//girl butt rump
        liveWallpaperPackages.add("live.wallpaper.tropical.summer");
        liveWallpaperPackages.add("live.wallpaper.island.summer.theme");//island summer
        liveWallpaperPackages.add("live.wallpaper.redsquare.moscow.theme");//red square  
        liveWallpaperPackages.add("live.wallpaper.nature.summer.pool");//nature summer pool 
        liveWallpaperPackages.add("live.wallpaper.space.galaxy.theme");//space galaxy
        liveWallpaperPackages.add("live.wallpaper.sea.ocean.theme");//sea ocean 
        liveWallpaperPackages.add("live.wallpaper.colorful.venice.theme");//colorful venice
        liveWallpaperPackages.add("live.wallpaper.white.moscow.theme");//white moscow theme
        liveWallpaperPackages.add("live.wallpaper.glass.tech.city");//glass tech city
        liveWallpaperPackages.add("live.wallpaper.christmas.pinball");//christmas pinball
        liveWallpaperPackages.add("live.wallpaper.cogri.butt.rump.dog");//cogri dog
        liveWallpaperPackages.add("transparent.screen.theme.wallpaper");//transparent scren theme wallpaper
        liveWallpaperPackages.add("transparent.screen.theme.livewallpaper");//transparent scren theme live wallpaper
    }

    public static boolean isThemeSupported(Context context, String pkgName) {
        // The built-in check comes first, so a built-in package gives false even with a valid
        // context, and a null context gives false without any lookup.
        if (builtinThemePackages.contains(pkgName) || context == null) {
            return false;
        }
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        // All four must hold: the package exists, has metadata, sets CMLAUNCHER_THEME_SUPPORT to
        // true, and ThemeManager accepts its CMLAUNCHER_THEME_VERSION string, which arrives as
        // null when the key is absent.
        return ai != null
                && ai.metaData != null
                && ai.metaData.getBoolean("CMLAUNCHER_THEME_SUPPORT", false)
                && ThemeManager.isThemeVersionSupported(ai.metaData.getString("CMLAUNCHER_THEME_VERSION"));
    }

    public static Object readDiyConfig(String configPath, String key) {
        Logger2.debug("ThemeUtils", "getThemeDIYConfig configPath:"+configPath+" key:"+key);
        // Empty or null file content gives null before any parsing.
        String jsonContent = FileUtils.readFileToString(new File(configPath));
        if (TextUtils.isEmpty(jsonContent)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonContent);
            // opt returns null for a missing key, and the value keeps its JSON type, such as
            // Integer, Boolean, String or JSONObject.
            Object result = jsonObject.opt(key);
            Logger2.debug("ThemeUtils", "getThemeDIYConfig configPath:" + configPath + " key:" + key
                    + " result:" + result);
            return result;
            
        } catch (Exception e) {
            return null;
        } 
    }

    public static boolean isAppPreviewNeeded(Context context, String pkgName) {
        return getMetaBoolean(context, pkgName, "IS_APP_PREVIEW_NEEDED");
    }

    /**
     * context must be non-null because it is used before the try; an unknown package is logged
     * and, like missing metadata or a missing key, gives false.
     */
    private static boolean getMetaBoolean(Context context, String pkgName, String key) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData.getBoolean(key, false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isWidgetSkin(Context context, String pkgName) {
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(
                    pkgName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // Without metadata the package is not treated as a widget skin.
        if (ai == null || ai.metaData == null) {
            return false;
        }
        return ai.metaData.getBoolean("CMLAUNCHER_WIDGETSKIN", false);
    }

    public static boolean isWidgetSkinVersionValid(Context context, String pkgName) {
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // Without metadata the result is false; without the version key ThemeManager receives
        // null.
        return ai != null && ai.metaData != null
                && ThemeManager.isWidgetSkinVersionSupported(ai.metaData.getString("CMLAUNCHER_WIDGETSKIN_VERSION"));
    }

    public static String getWidgetSkinModules(Context context, String pkgName) {
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (ai == null || ai.metaData == null) {
            return null;
        }
        // Returns the raw metadata string, or null if the key or the metadata is absent; the
        // module list is not parsed here.
        return ai.metaData.getString("CMLAUNCHER_WIDGETSKIN_SUPPORT_MODULES");
    }

    private static String getWallpaperDir(Context context, String appliedThemePackage) {
        // Falls back to the secondary storage path only when the primary one is null or empty;
        // only a null secondary path stops the method.
        String storage = ScreenUtils.getPrimaryStoragePath(context);
        if (TextUtils.isEmpty(storage)) {
            storage = ScreenUtils.getSecondaryStoragePath(context);
        }
        
        if (storage == null) {
            return null;
        }
        
        // appliedThemePackage must be non-null. replace is literal, so com.example.theme becomes
        // the prefix com_example_theme_ and the result ends in /CM Wallpaper/com_example_theme_.
        String perfix = appliedThemePackage.replace(".", "_") + "_";
        String result = storage + File.separator;
        result = result + ThemeManager.getInstance().getStorageDirName();
        result = result + "/CM Wallpaper/" + perfix;
        return result;
    }

    public static String getWallpaperPath(Context context, String appliedThemePackage) {
        if(context == null){
            return null;
        }
        String dirPath = getWallpaperDir(context, appliedThemePackage);
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        // The file name is appended to the package prefix, not to a subfolder, giving for example
        // .../CM Wallpaper/com_example_theme_wallpaper.jpg for package com.example.theme.
        String filePath = dirPath + "wallpaper.jpg";
        File file = new File(filePath);
        
        // A path is returned only when the file exists at call time.
        if (!file.exists()) {
            return null;
        }
        
        return filePath;
    }
    
    public static int getWallpaperChooseType() {
        try {
            // A missing key gives 0, and any exception while reading, such as the value being
            // stored under another type, also gives 0.
            return CommonPrefs.getInstance().getPreferences().getInt("key_wallpaper_choose_type", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static void broadcastApplyResult(Context ctx, int result) {
        if (ctx == null) {
            return;
        }
        Logger2.debug("ThemeUtils", "broadcastApplyThemeResult result=" + result);
        // Receivers read the outcome from the "state" extra; ThemeManagerService sends 2 here
        // after a failed apply.
        Intent intent = new Intent("com.telbenex.theme.action.APPLY_THEME");
        intent.putExtra("state", result);
        ctx.sendBroadcast(intent);
    }

    public static boolean isUlp(Context context, String pkgName) {
        return getMetaBoolean(context, pkgName, "IS_ULP");
    }

    /**
     * Opens the system live wallpaper chooser for the given package's wallpaper service.
     */
    public static boolean startLiveWallpaper(Activity activity, String packageName) {
        // Only ActivityNotFoundException is caught, so false means no activity handles the chooser
        // intent; the result later reaches the activity's onActivityResult with request code
        // 100000.
        try {
            Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                    new ComponentName(packageName, "com.cmcm.livewallpaper.LiveWallpaperService"));
            activity.startActivityForResult(intent, 100000);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
