package com.telbenex.launcher;

import android.net.Uri;

/**
 * The tables of the launcher's own database, served by {@link LauncherProvider}.
 */
public class LauncherSettings {
    public static final String AUTHORITY = "neon.black.blue.future.hd.launcher.settings";

    /** The home-screen items: apps, shortcuts, folders and custom items, with their place. */
    public static final class FavoritesContract {
        public static final String TABLE = "favorites";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

        public static Uri getContentUri(long id) {
            return Uri.parse("content://" + AUTHORITY + "/" + TABLE + "/" + id);
        }
    }

    /** The action assigned to each gesture. */
    public static final class ActionsContract {
        public static final String TABLE = "action";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }
}
