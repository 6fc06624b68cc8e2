/*
 * Turns cached icon, title and last-update data for favorites rows into ContentProviderOperation
 * updates, applies such operations as one batch, and reads the same three columns back from a
 * Cursor. buildUpdateOperation encodes the bitmap as PNG bytes through compressIcon and returns
 * null for entries that carry nothing to write.
 */
package com.telbenex.launcher;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class IconCacheDbHelper {
    private static final Uri contentUri = LauncherSettings.FavoritesContract.CONTENT_URI;

    /**
     * One row's cache data: a row id plus any of icon, title and last-update time; fields left
     * null or 0 are not written.
     */
    public static class IconCacheEntry {
        public int id;
        public Bitmap icon;
        public long lastUpdate;
        public String title;

        public IconCacheEntry(int rowId) {
            this.id = rowId;
        }

        public IconCacheEntry(int rowId, String newTitle, Bitmap newIcon, long newLastUpdate) {
            this.id = rowId;
            this.title = newTitle;
            this.icon = newIcon;
            this.lastUpdate = newLastUpdate;
        }
    }

    public static void applyOperations(ContentResolver cr, ArrayList<ContentProviderOperation> updateOperations) {
        // A null or empty list does nothing; a RemoteException or OperationApplicationException is
        // logged and the method returns normally.
        if (updateOperations != null && !updateOperations.isEmpty()) {
            try {
                cr.applyBatch("neon.black.blue.future.hd.launcher.settings", updateOperations);
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.w("IconCacheForDBHelper", "Could not update db due to RemoteException");
            } catch (OperationApplicationException e) {
                e.printStackTrace();
                Log.w("IconCacheForDBHelper", "Could not update db due to OperationApplicationException");
            }
        }
    }

    private static boolean shouldSkip(IconCacheEntry launcherEntry) {
        // An entry is skipped when its id is 0 or less, or when it has neither icon nor title.
        // Example: id 0 with an icon is skipped, while id 7 with only a title becomes an update.
        boolean hasId = launcherEntry.id > 0;
        boolean hasIcon = launcherEntry.icon != null;
        boolean hasTitle = launcherEntry.title != null;
        return !hasId || (!hasIcon && !hasTitle);
    }

    public static ContentProviderOperation buildUpdateOperation(IconCacheEntry entry) {
        if (shouldSkip(entry)) {
            return null;
        }
        ContentValues values = new ContentValues();
        if (entry.icon != null) {
            byte[] blob = compressIcon(entry.icon);
            // If compression fails the column is set to SQL NULL rather than left unchanged.
            if (blob != null) {
                values.put("processedIcon", blob);
            } else {
                values.putNull("processedIcon");
            }
        }
        if (entry.title != null) {
            values.put("displayTitle", entry.title);
        }
        // A lastUpdate of 0 leaves appLastUpdate untouched.
        if (entry.lastUpdate != 0) {
            values.put("appLastUpdate", Long.valueOf(entry.lastUpdate));
        }
        // Targets the single row whose _id matches, and withYieldAllowed lets the provider yield
        // between operations of the batch.
        return ContentProviderOperation.newUpdate(contentUri).withValues(values).withSelection("_id = ?", new String[]{String.valueOf(entry.id)}).withYieldAllowed(true).build();
    }

    public static long readLastUpdate(Cursor cur) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the column.
        return readLastUpdateAt(cur, cur.getColumnIndexOrThrow("appLastUpdate"));
    }

    public static long readLastUpdateAt(Cursor cur, int columnIndex) {
        return cur.getLong(columnIndex);
    }

    public static Bitmap readIconAt(Cursor cur, int columnIndex) {
        byte[] iconBytes = cur.getBlob(columnIndex);
        // A null blob gives null, and bytes that BitmapFactory cannot decode also yield null.
        if (iconBytes == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
    }

    public static Bitmap readIcon(Cursor cur) {
        return readIconAt(cur, cur.getColumnIndexOrThrow("processedIcon"));
    }

    public static String readTitleAt(Cursor cur, int columnIndex) {
        return cur.getString(columnIndex);
    }

    public static String readTitle(Cursor cur) {
        return readTitleAt(cur, cur.getColumnIndexOrThrow("displayTitle"));
    }

    private static byte[] compressIcon(Bitmap icon) {
        // The buffer is presized at 4 bytes per pixel, e.g. 48 by 48 gives 9216 bytes; quality 100
        // has no effect because PNG is lossless.
        ByteArrayOutputStream iconBytes = new ByteArrayOutputStream(icon.getWidth() * icon.getHeight() * 4);
        try {
            icon.compress(Bitmap.CompressFormat.PNG, 100, iconBytes);
            iconBytes.flush();
            iconBytes.close();
            return iconBytes.toByteArray();
        } catch (IOException e) {
            Log.w("IconCacheForDBHelper", "Could not convert icon to bytes");
            return null;
        }
    }
}
