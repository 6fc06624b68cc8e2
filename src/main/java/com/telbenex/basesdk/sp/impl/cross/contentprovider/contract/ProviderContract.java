package com.telbenex.basesdk.sp.impl.cross.contentprovider.contract;

import android.net.Uri;

/**
 * Addresses of the preference providers (authorities as declared in the manifest), one per
 * cross-process store.
 */
public final class ProviderContract {
    private ProviderContract() {
    }

    /** CMLauncherPrefProvider: the cm_launcher_pref file (CrossProcessPrefs). */
    public static final class PrefType {
        public static final Uri CM_LAUNCHER_PREF = Uri.parse("content://com.telbenex.provider.cmlauncher.pref");
    }

    /** TelbeNexLauncherProvider: LauncherPrefStore. */
    public static final class LauncherPrefs {
        public static final Uri URI = Uri.parse("content://com.telbenex.provider.launcher.prefs");
    }

    /** NCManagerSettingPrefProvider: NcManagerConfig, in the service process. */
    public static final class NcManagerSpec {
        public static final Uri uri = Uri.parse("content://com.telbenex.provider.cmlauncherncmanager.config");
    }

    /** INCConfigSpProvider: NcSettingConfig. */
    public static final class NcSettingSpec {
        public static final Uri uri = Uri.parse("content://com.telbenex.provider.ncsetting.config");
    }

    /** SettingForInterProcessConfigProvider: InterProcessSettings. */
    public static final class SettingForInterProcess {
        public static final Uri URI = Uri.parse("content://com.telbenex.provider.setting_for_inter_process");
    }

    /** SettingsConfigProvider: SettingsPrefsConfig. */
    public static final class SettingsTable {
        public static final Uri PREFS_TABLE = Uri.parse("content://com.telbenex.provider.settings.config");
    }

    /** DependsConfigProvider: DependsConfigStore. */
    public static final class DependsConfig {
        public static final Uri URI = Uri.parse("content://com.telbenex.provider.depends.config");
    }
}
