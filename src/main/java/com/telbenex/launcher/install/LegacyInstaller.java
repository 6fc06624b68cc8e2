package com.telbenex.launcher.install;

import android.content.Context;
import android.database.Cursor;

import com.telbenex.launcher.LauncherSettings;

/**
 * Sets up the launcher's data on old Android (below 5) as the process starts: the home-screen database is made
 * ahead of the first home screen.
 */
public final class LegacyInstaller {
    private LegacyInstaller() {
    }

    public static void install(Context context) {
        Cursor c = context.getContentResolver().query(LauncherSettings.FavoritesContract.CONTENT_URI,
                new String[]{"_id"}, null, null, null);
        if (c != null) {
            c.close();
        }
    }
}
