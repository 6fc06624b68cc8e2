package com.telbenex.launcher.theme;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.theme.core.IThemePreference;
import com.telbenex.theme.ThemeManager;

import java.util.Map;

/**
 * Bound service that answers ThemePreferenceManager: the applied theme and its flags, read from
 * the theme engine and the launcher's cross-process preferences. setMode keeps a mode until
 * clearAll; commit saves the applied theme for every process.
 */
public class ThemeService extends Service {
    private int mode;

    private final IThemePreference.Stub binder = new IThemePreference.Stub() {
        @Override
        public String getCurrentThemeId() {
            return ThemeManager.getInstance().getCurrentTheme();
        }

        @Override
        public boolean isDefaultTheme() {
            return ThemeManager.getInstance().isDefaultTheme();
        }

        @Override
        public boolean isWallpaperSet() {
            return !ThemeManager.getInstance().isWallpaperSettingDisabled();
        }

        @Override
        public boolean isIconPackEnabled() {
            return !TextUtils.isEmpty(CommonPrefs.getInstance().getIconPackage());
        }

        /** True when every flag in bits is set in state. */
        @Override
        public boolean isSupported(int state, int bits) {
            return (state & bits) == bits;
        }

        @Override
        public boolean isFirstRun() {
            return CommonPrefs.getInstance().getFirstRunFlag();
        }

        @Override
        public void clearAll() {
            mode = 0;
        }

        @Override
        public void commit() {
            ThemeManager.getInstance().commit(getApplicationContext());
        }

        /** The applied theme's format version; -1 without a theme. */
        @Override
        public int getVersion() {
            Map<String, Object> config = ThemeManager.getInstance().getThemeConfig();
            Object version = config == null ? null : config.get("version");
            return version instanceof Number ? ((Number) version).intValue() : -1;
        }

        @Override
        public void setMode(int m) {
            mode = m;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
