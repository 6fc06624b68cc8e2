/*
 * Keeps one process-wide theme state. init and applyTheme(Context) read the saved theme package
 * and folder from preferences. load parses theme.json into config and a text style, and the
 * getters answer from those fields. Applying a theme works out its folder by type (none, a DIY
 * folder, or assets unpacked from a package), saves the package and folder, reloads under the
 * instance lock, and then sets the wallpaper through the WallpaperEffect callback. Pictures are
 * decoded on first use and cached by folder/name until the next load. A Context must first arrive
 * through init(Context) or one of the applyTheme methods; until then init reads nothing and
 * sendNotification posts nothing.
 */
package com.telbenex.theme;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.cmcm.launcher.utils.FileUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CrossProcessPrefs;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.R;
import com.telbenex.theme.core.ThemeManagerService;
import com.telbenex.theme.effect2.WallpaperEffect;
import com.telbenex.theme.texture.TextureProvider;
import com.telbenex.theme.util.ThemeUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The current home-screen theme. A theme is a folder of files: {@code theme.json} (its settings),
 * {@code wallpaper.jpg}, {@code click.ogg} and one sub-folder per part ({@code icons/},
 * {@code search/}, {@code alert_widget_weather/} ...). An installed theme package ships that folder
 * as its assets under {@code theme/}, which applying copies to the app's storage; a DIY theme is
 * such a folder already. No theme (the app's own look) gives null for every resource.
 */
public class ThemeManager {

    /** Highest theme and widget-skin format this launcher reads. */
    private static final int MAX_THEME_VERSION = 3;
    private static final int MAX_WIDGET_SKIN_VERSION = 2;
    /**
     * These keys are written through CrossProcessPrefs by applyTheme, commit and setCurrentTheme,
     * and read through CommonPrefs by init and applyTheme(Context).
     */
    private static final String PREF_CURRENT_THEME = "current_theme_package";
    private static final String PREF_THEME_DIR = "current_theme_dir";
    /**
     * This holds milliseconds from System.currentTimeMillis; getLastNotifyTime gives 0 when
     * nothing has been saved yet.
     */
    private static final String PREF_NOTIFY_TIME = "theme_notify_time";
    private static final String PREF_NOTIFY_ID = "theme_notify_id";

    /**
     * Each flag is its own bit, so several can share one int. For example, CustomFont|ClickSound
     * is 6, and hasFeature finds either of them in it.
     */
    public enum ThemeFeatureType {
        IconCombV2(1), CustomFont(2), ClickSound(4), LiveWallpaper(8);

        private final int flag;

        ThemeFeatureType(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }
    }

    /**
     * getIconCombType picks this from theme.json's "icon_layout". Any value other than
     * "IconCombV2", or no theme at all, gives IconCombV1.
     */
    public enum ThemeLayoutType {
        IconCombV1, IconCombV2
    }

    /**
     * getInstance creates this lazily under the class lock, so every caller shares one instance.
     */
    private static ThemeManager instance;

    private Context context;
    private String appName;
    private WallpaperEffect callback;
    private TextureProvider textureProvider;
    /**
     * This is volatile so other threads see it once init has finished. Nothing in this class sets
     * it back to false.
     */
    private volatile boolean initialized;
    /**
     * This becomes true only after a successful apply of the folder, before the wallpaper step,
     * and stays true for the life of the instance.
     */
    private boolean applied;
    /**
     * This is the package whose folder is loaded right now. applyTheme(Context) compares it with
     * the saved package to notice a theme applied elsewhere. currentTheme can move ahead of it
     * through setCurrentTheme, which does not reload.
     */
    private String loadedTheme;
    private String currentTheme;
    private File themeDir;
    private JSONObject config;
    private ThemeTextStyle textStyle;
    /**
     * Keys look like "icons/iconback". A null value is cached too, so a missing picture is not
     * looked up on disk again. load empties the cache.
     */
    private final Map<String, Bitmap> bitmapCache = new HashMap<>();

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public static boolean isThemeVersionSupported(String version) {
        return isVersionSupported(version, MAX_THEME_VERSION);
    }

    public static boolean isWidgetSkinVersionSupported(String version) {
        return isVersionSupported(version, MAX_WIDGET_SKIN_VERSION);
    }

    /**
     * Only the major number before the first dot counts. "2.5" gives 2, which both kinds accept.
     * "3.0" is a valid theme version (max 3) but not a widget-skin version (max 2). "0.9" fails
     * the lower bound. Null, empty and non-numeric text give false.
     */
    private static boolean isVersionSupported(String version, int max) {
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        try {
            // The text is trimmed first, so " 2.1" passes. ".5" splits into an empty first part,
            // parseInt throws on it, and the result is false.
            int major = Integer.parseInt(version.trim().split("\\.")[0]);
            return major >= 1 && major <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A null type gives false. With flags 9 (IconCombV2|LiveWallpaper), LiveWallpaper is found and
     * CustomFont is not.
     */
    public static boolean hasFeature(ThemeFeatureType type, int flags) {
        return type != null && (flags & type.getFlag()) != 0;
    }

    /**
     * Tells the rest of the app that a theme has been applied.
     */
    public static void onThemeApplied(Context ctx) {
        // The broadcast carries state 0 and the current theme, which is null when the launcher's
        // own look is applied.
        Intent intent = new Intent("com.telbenex.theme.action.APPLY_THEME");
        intent.putExtra("state", 0);
        intent.putExtra("theme", getInstance().getCurrentTheme());
        ctx.sendBroadcast(intent);
    }

    public void init(Context ctx) {
        // The application context is kept when there is one, so the singleton does not hold an
        // activity. Otherwise the given context is used.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        init();
    }

    /**
     * Reads the saved theme and its settings.
     */
    public synchronized void init() {
        // Without a context nothing is read, and initialized stays false.
        if (context == null) {
            return;
        }
        currentTheme = CommonPrefs.getInstance().getString(PREF_CURRENT_THEME, null);
        String dir = CommonPrefs.getInstance().getString(PREF_THEME_DIR, null);
        // A missing or empty saved folder loads no theme, which is the launcher's own look.
        load(TextUtils.isEmpty(dir) ? null : new File(dir));
        loadedTheme = currentTheme;
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setAppName(String name) {
        appName = name;
    }

    public void setCallback(WallpaperEffect effect) {
        callback = effect;
    }

    /**
     * This is created lazily under the instance lock and is not reset by load, so the shaders and
     * textures outlive theme changes.
     */
    private RenderResources renderResources;

    /** The 3-D scenes' shared shaders and textures (the 3-D weather widget's models use them). */
    public synchronized RenderResources getRenderResources() {
        if (renderResources == null) {
            renderResources = new RenderResources();
        }
        return renderResources;
    }

    public void setTextureProvider(TextureProvider provider) {
        textureProvider = provider;
    }

    public TextureProvider getTextureProvider() {
        return textureProvider;
    }

    /**
     * Brings the loaded resources up to the saved theme (another process may have applied one).
     */
    public void applyTheme(Context ctx) {
        // On the first call, initializing already reads the saved state, so there is nothing left
        // to compare.
        if (context == null) {
            init(ctx);
            return;
        }
        String saved = CommonPrefs.getInstance().getString(PREF_CURRENT_THEME, null);
        // A reload happens only when the saved package differs. TextUtils.equals counts two nulls
        // as equal, so staying on the own look reloads nothing. Re-applying the same package name
        // does not reload either.
        if (!TextUtils.equals(saved, loadedTheme)) {
            init();
        }
    }

    /**
     * 1 package theme, 2 DIY theme (data is its folder), 3 the launcher's own look (no data or
     * this app's package).
     */
    public int getApplyType(int defaultType, String data) {
        // Examples: null, "" or this app's package give 3; "/sdcard/MyTheme" starts with the
        // separator and gives 2; "com.some.theme" gives defaultType. Before a context is set, this
        // app's package is not recognized and falls through to defaultType.
        if (TextUtils.isEmpty(data) || (context != null && data.equals(context.getPackageName()))) {
            return 3;
        }
        if (data.startsWith(File.separator)) {
            return 2;
        }
        return defaultType;
    }

    public void applyTheme(Context ctx, ThemeManagerService.ApplyCallback cb, int type, String data) {
        if (context == null) {
            init(ctx);
        }
        try {
            File dir;
            // Data is cleared so that null is saved and loaded, which means no theme.
            if (type == 3) {
                dir = null;
                data = null;
            } else if (type == 2) {
                dir = new File(data);
                if (!dir.isDirectory()) {
                    cb.onError();
                    return;
                }
            } else {
                // Any other type is taken as a package name. A missing package, or one without
                // theme assets, gives null and onError. A copy failure throws and reaches the
                // catch.
                dir = unpackTheme(ctx, data);
                if (dir == null) {
                    cb.onError();
                    return;
                }
            }
            // The lock keeps the synchronized readers, init and getBitmap, from seeing the fields
            // half changed. The preferences are written before load, so they name the new theme
            // even if load throws.
            synchronized (this) {
                currentTheme = data;
                CrossProcessPrefs.getInstance().setStringValue(PREF_CURRENT_THEME, data);
                CrossProcessPrefs.getInstance().setStringValue(PREF_THEME_DIR, dir != null ? dir.getAbsolutePath() : null);
                load(dir);
                loadedTheme = data;
                applied = true;
            }
            // This runs after the lock is released. If it throws, the catch still calls onError,
            // although the new theme is already saved and loaded.
            applyWallpaper(ctx);
            cb.onSuccess();
        } catch (Exception e) {
            Logger2.warnWithThrowable("ThemeManager", "apply failed " + data, e);
            cb.onError();
        }
    }

    /** Copies the package's assets under theme/ to the storage folder; null when it has none. */
    private File unpackTheme(Context ctx, String pkg) throws IOException {
        // The theme package is opened with flags 0, just to read its assets.
        Context themeContext;
        try {
            themeContext = ctx.createPackageContext(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        AssetManager assets = themeContext.getAssets();
        String[] files = assets.list("theme");
        if (files == null || files.length == 0) {
            return null;
        }
        // For example, package com.some.theme with no app name goes to
        // files/Launcher/com.some.theme. Each copied file is written over, whatever it held
        // before.
        File dir = new File(new File(ctx.getFilesDir(), getStorageDirName()), pkg);
        copyAssets(assets, "theme", dir);
        return dir;
    }

    /**
     * AssetManager.list gives no entries for a file, so such a path is copied byte for byte, after
     * its parent folders are made. A path that has entries is a folder, and each entry is copied
     * recursively. For example, theme/icons/iconback.png lands at target/icons/iconback.png.
     */
    private static void copyAssets(AssetManager assets, String path, File target) throws IOException {
        String[] children = assets.list(path);
        if (children == null || children.length == 0) {
            target.getParentFile().mkdirs();
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return;
        }
        target.mkdirs();
        for (String child : children) {
            copyAssets(assets, path + "/" + child, new File(target, child));
        }
    }

    private void load(File dir) {
        // The cache is emptied first, so pictures of the previous theme are never returned after a
        // switch.
        bitmapCache.clear();
        // A saved folder that no longer exists falls back to no theme, and every resource then
        // gives null.
        themeDir = dir != null && dir.isDirectory() ? dir : null;
        config = null;
        textStyle = null;
        if (themeDir == null) {
            return;
        }
        // An empty or unparsable theme.json becomes an empty config, so the theme still applies,
        // with every setting at its default.
        String json = FileUtils.readFileToString(new File(themeDir, "theme.json"));
        try {
            config = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (Exception e) {
            config = new JSONObject();
        }
        // -1 stands for no color when "text_color" is absent, empty, or not something
        // Color.parseColor accepts, such as "#80FFFFFF" or "red".
        int textColor = -1;
        String color = config.optString("text_color", null);
        if (!TextUtils.isEmpty(color)) {
            try {
                textColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                textColor = -1;
            }
        }
        // A custom font is recognized only by the presence of font.ttf in the theme folder.
        textStyle = new ThemeTextStyle(textColor, new File(themeDir, "font.ttf").exists());
    }

    /** Sets the theme's wallpaper.jpg, if it has one, through the wallpaper callback. */
    private void applyWallpaper(Context ctx) throws IOException {
        if (themeDir == null || callback == null) {
            return;
        }
        File wallpaper = new File(themeDir, "wallpaper.jpg");
        if (!wallpaper.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(wallpaper)) {
            callback.loadFromStream(ctx, false, in, 0, 1, true, true);
        }
    }

    /** Makes the applied theme the saved one for every process. */
    public void commit(Context ctx) {
        // This saves what is in memory now, for example a package set through setCurrentTheme,
        // together with the folder that is still loaded.
        CrossProcessPrefs.getInstance().setStringValue(PREF_CURRENT_THEME, currentTheme);
        CrossProcessPrefs.getInstance().setStringValue(PREF_THEME_DIR, themeDir != null ? themeDir.getAbsolutePath() : null);
    }

    public void setCurrentTheme(String pkgName) {
        // Only the name changes. themeDir, config and the cache stay as they were until a later
        // load.
        currentTheme = pkgName;
        CrossProcessPrefs.getInstance().setStringValue(PREF_CURRENT_THEME, pkgName);
    }

    public String getCurrentTheme() {
        return currentTheme;
    }

    public String getCurrentThemePkg() {
        return currentTheme;
    }

    /**
     * This gives null whenever no folder is loaded, even if a package name has been set.
     */
    public String getAppliedThemePackage() {
        return themeDir != null ? currentTheme : null;
    }

    public String getThemeName() {
        // The name comes from theme.json's "name" and falls back to the package. With no theme it
        // is null.
        return config != null ? config.optString("name", currentTheme) : null;
    }

    public boolean isApplied() {
        return applied;
    }

    public Map getApplyStatus() {
        Map<String, Object> status = new HashMap<>();
        status.put("theme", currentTheme);
        status.put("applied", applied);
        return status;
    }

    public boolean isDefaultTheme() {
        return themeDir == null;
    }

    public boolean isThemeApplied() {
        return themeDir != null;
    }

    /** Themes of format 1 have no text style and use the old icon layout. */
    public boolean isLegacyTheme() {
        // A missing "version" counts as 1, so it is legacy. "version": 2 is not. With no theme the
        // result is false.
        return config != null && config.optInt("version", 1) < 2;
    }

    /**
     * This copies only the top-level keys. Nested values stay JSONObject or JSONArray. With no
     * theme the result is null.
     */
    public Map<String, Object> getThemeConfig() {
        if (config == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, config.opt(key));
        }
        return map;
    }

    private boolean flag(String key) {
        return config != null && config.optBoolean(key, false);
    }

    /**
     * Example: "features": 4 plus "icon_layout": "IconCombV2" gives 4|1 = 5.
     */
    public int getFeatureFlags() {
        int flags = config != null ? config.optInt("features", 0) : 0;
        if (getIconCombType() == ThemeLayoutType.IconCombV2) {
            flags |= ThemeFeatureType.IconCombV2.getFlag();
        }
        return flags;
    }

    public ThemeLayoutType getIconCombType() {
        return config != null && "IconCombV2".equals(config.optString("icon_layout"))
                ? ThemeLayoutType.IconCombV2 : ThemeLayoutType.IconCombV1;
    }

    public ThemeTextStyle getTextStyle() {
        return textStyle;
    }

    public boolean isIconInsetEnabled() {
        return flag("icon_inset");
    }

    /**
     * "icon_tint" is parsed like text_color. Absent, empty or unparsable values give -1.
     */
    public int getIconTintColor() {
        if (config == null || TextUtils.isEmpty(config.optString("icon_tint", null))) {
            return -1;
        }
        try {
            return Color.parseColor(config.optString("icon_tint"));
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    /**
     * "mask_content" is read as [left, top, right, bottom], so [8, 8, 184, 184] gives that Rect.
     * Missing entries read as 0.
     */
    public Rect getMaskContentRect() {
        if (config == null || config.optJSONArray("mask_content") == null) {
            return null;
        }
        org.json.JSONArray r = config.optJSONArray("mask_content");
        return new Rect(r.optInt(0), r.optInt(1), r.optInt(2), r.optInt(3));
    }

    public Bitmap getIconBackground() {
        return getBitmap("icons", "iconback");
    }

    public Bitmap getMaskBackground() {
        return getBitmap("icons", "maskback");
    }

    public Bitmap getIconForeground() {
        return getBitmap("icons", "iconupon");
    }

    public Bitmap getIconMask() {
        return getBitmap("icons", "iconmask");
    }

    /**
     * This decodes both pictures on the first call, and both results are cached afterwards.
     */
    public boolean hasIconStyle() {
        return getIconBackground() != null || getIconMask() != null;
    }

    /** The theme's own icon for an activity, icons/&lt;class name&gt;.png. */
    public Bitmap getIconBitmap(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        return getBitmap("icons", className);
    }

    /**
     * The path is built even when no such file exists. Only a missing theme gives null.
     */
    public String getResourcePath(String folder, String file) {
        if (themeDir == null) {
            return null;
        }
        return new File(new File(themeDir, folder), file).getAbsolutePath();
    }

    /** The theme's folder/name.png (or the file as named), decoded once; null when absent. */
    /** A weather picture of the theme ("qing_upgrade" ...), from its weather folder. */
    public Bitmap getBitmap(String name) {
        // Weather pictures live in the theme's "weather" folder, so "qing_upgrade" is looked up as
        // weather/qing_upgrade.png first.
        return getBitmap("weather", name);
    }

    /**
     * ("icons", "iconback") tries icons/iconback.png, then icons/iconback as named. The result is
     * cached under "icons/iconback", including null for an absent or undecodable file, until the
     * next load.
     */
    public synchronized Bitmap getBitmap(String folder, String name) {
        if (themeDir == null) {
            return null;
        }
        String key = folder + "/" + name;
        if (bitmapCache.containsKey(key)) {
            return bitmapCache.get(key);
        }
        File file = new File(new File(themeDir, folder), name + ".png");
        if (!file.exists()) {
            file = new File(new File(themeDir, folder), name);
        }
        // isFile skips a folder that happens to carry the name.
        Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        bitmapCache.put(key, bitmap);
        return bitmap;
    }

    /**
     * Each call wraps the shared cached bitmap in a new drawable, using the context's resources
     * for density. This needs a context.
     */
    public Drawable getDrawable(String folder, String name) {
        Bitmap bitmap = getBitmap(folder, name);
        if (bitmap == null || context == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public boolean isEffectDisabled() {
        return flag("effect_disabled");
    }

    public boolean isCurrentThemeEffectFixed() {
        return flag("effect_fixed");
    }

    public boolean isEffectBubbleHidden() {
        return flag("effect_bubble_hidden");
    }

    public boolean isWallpaperSettingDisabled() {
        return flag("wallpaper_setting_disabled");
    }

    /**
     * A live wallpaper is known from the package list in ThemeUtils, not from theme.json, so it
     * can hold even for a theme whose folder is not loaded.
     */
    public boolean hasLiveWallpaper() {
        return currentTheme != null && ThemeUtils.liveWallpaperPackages.contains(currentTheme);
    }

    public boolean isWidgetThemeEnabled() {
        // Widget skinning is enabled by the presence of the alert_widget_weather folder alone.
        return themeDir != null && new File(themeDir, "alert_widget_weather").isDirectory();
    }

    public boolean isRefectionEnabled() {
        return flag("reflection");
    }

    public boolean hasCustomClickSound() {
        return themeDir != null && new File(themeDir, "click.ogg").exists();
    }

    /**
     * This, isSoundEffectDisabled and getSoundEffectKey all return whether click.ogg exists.
     */
    public boolean hasSoundEffect() {
        return hasCustomClickSound();
    }

    public boolean isSoundEffectDisabled() {
        return hasCustomClickSound();
    }

    /** The setting key the sound-effect switch is read with: on by default for a theme with sound. */
    public boolean getSoundEffectKey() {
        return hasSoundEffect();
    }

    public void playClickSound(Context ctx) {
        if (!hasCustomClickSound()) {
            return;
        }
        // A new player is made for each click. It frees itself on completion, or is released here
        // when setup fails.
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            player.setDataSource(new File(themeDir, "click.ogg").getAbsolutePath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            // prepare is synchronous, so the file is loaded on the calling thread before playback
            // starts.
            player.prepare();
            player.start();
        } catch (Exception e) {
            Logger2.warnWithThrowable("ThemeManager", "click sound", e);
            if (player != null) {
                player.release();
            }
        }
    }

    /** A click of the menu or a settings row: the theme's click sound, while its sound effect is on. */
    public void openThemeSettings(Context ctx) {
        // The sound plays only while the user setting is on. Its default is whether the theme
        // brings click.ogg.
        if (UpgradeSettings.getInstance().isThemeSoundEffect(getSoundEffectKey())) {
            playClickSound(ctx);
        }
    }

    /** Folder name under the storage root for the app's files (themes, wallpapers). */
    public String getStorageDirName() {
        // This name is also the middle folder that unpackTheme uses for copied themes.
        return TextUtils.isEmpty(appName) ? "Launcher" : appName;
    }

    public long getLastNotifyTime() {
        // This is 0 when the theme notification has never been saved.
        return CommonPrefs.getInstance().getLong(PREF_NOTIFY_TIME, 0L);
    }

    public void saveNotifyTime() {
        CommonPrefs.getInstance().putLong(PREF_NOTIFY_TIME, System.currentTimeMillis());
    }

    public void setNotifyId(String id) {
        CrossProcessPrefs.getInstance().setStringValue(PREF_NOTIFY_ID, id);
    }

    /** Posts the "theme applied" notification; id is the notify id saved with setNotifyId. */
    public void sendNotification(String id, int type) {
        if (context == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(context.getString(R.string.theme_applied_title))
                .setContentText(getThemeName())
                .setAutoCancel(true);
        // The id is the notification tag and the type is its number, so posting the same pair
        // again replaces the earlier notification. It cancels itself when tapped, and its text is
        // the theme name, which is null without a theme.
        nm.notify(id, type, builder.build());
    }
}
