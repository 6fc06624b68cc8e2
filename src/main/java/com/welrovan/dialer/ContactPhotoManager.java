/*
 * Loads contact photos synchronously on the calling thread and caches decoded bitmaps in one
 * LruCache, keyed by photo Uri or by boxed photo id. Each loadPhoto checks the cache, loads on a
 * miss, caches only non-null results and hands the bitmap to show. show draws a circular
 * RoundedBitmapDrawable, the plain bitmap, or a LetterTileDrawable built from the PhotoRequest. A
 * null result from either loader falls back to the letter tile. The manager is a lazily built
 * singleton.
 */
package com.welrovan.dialer;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Puts contact photos into image views, from a photo uri or a photo data row, cached by key.
 * Contacts without a photo get a coloured tile with the first letter of their name.
 */
public class ContactPhotoManager {
    private static ContactPhotoManager instance;

    private final Context context;
    /**
     * With the default sizeOf, LruCache counts entries, so 64 is a number of bitmaps, not bytes.
     * Uri keys and Long ids never match each other because they differ in type.
     */
    private final LruCache<Object, Bitmap> cache = new LruCache<>(64);

    /**
     * What to draw when there is no photo: the name's first letter on a colour picked by the
     * lookup key (or the name).
     */
    public static class PhotoRequest {
        final String name;
        final String identifier;
        final int contactType;
        final boolean isCircular;

        public PhotoRequest() {
            // Defaults are no name or identifier, type 1 and circular; a tile made from them shows
            // "#".
            this(null, null, 1, true);
        }

        public PhotoRequest(String name, String identifier, int contactType, boolean isCircular) {
            this.name = name;
            this.identifier = identifier;
            this.contactType = contactType;
            this.isCircular = isCircular;
        }
    }

    public static synchronized ContactPhotoManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to a caller's
            // activity.
            instance = new ContactPhotoManager(context.getApplicationContext());
        }
        return instance;
    }

    private ContactPhotoManager(Context context) {
        this.context = context;
    }

    public void loadPhoto(ImageView view, Uri photoUri, int requestedSize, boolean darkTheme,
                          boolean isCircular, PhotoRequest request) {
        Bitmap bitmap = null;
        // Without a uri nothing is looked up, and the letter tile is shown.
        if (photoUri != null) {
            bitmap = cache.get(photoUri);
            if (bitmap == null) {
                bitmap = decode(photoUri);
                if (bitmap != null) {
                    cache.put(photoUri, bitmap);
                }
            }
        }
        show(view, bitmap, isCircular, request);
    }

    public void loadPhoto(ImageView view, long photoId, boolean darkTheme, boolean isCircular, PhotoRequest request) {
        Bitmap bitmap = null;
        // Ids of 0 or less are treated as having no photo.
        if (photoId > 0) {
            bitmap = cache.get(photoId);
            if (bitmap == null) {
                bitmap = loadPhotoRow(photoId);
                if (bitmap != null) {
                    cache.put(photoId, bitmap);
                }
            }
        }
        show(view, bitmap, isCircular, request);
    }

    /**
     * Forgets the cached photos, e.g. after a contact's photo changed.
     */
    public void refreshCache() {
        cache.evictAll();
    }

    /**
     * Photos are put in place at once, so no request is ever left to cancel.
     */
    public void cancelRequest(View view) {
    }

    private void show(ImageView view, Bitmap bitmap, boolean isCircular, PhotoRequest request) {
        if (bitmap == null) {
            // A null request is replaced by the default one, so the tile always has a request to
            // read.
            view.setImageDrawable(new LetterTileDrawable(request == null ? new PhotoRequest() : request));
        } else if (isCircular) {
            // setCircular crops the drawn bitmap to a circle.
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
            drawable.setCircular(true);
            view.setImageDrawable(drawable);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    private Bitmap decode(Uri photoUri) {
        // try-with-resources closes the stream. A null stream, or any exception while opening or
        // decoding, gives null.
        try (InputStream in = context.getContentResolver().openInputStream(photoUri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    private Bitmap loadPhotoRow(long photoId) {
        Cursor c;
        try {
            // Reads the PHOTO blob of the Data row with this id. A SecurityException from the
            // query, for example without contacts permission, gives null.
            c = context.getContentResolver().query(ContentUris.withAppendedId(Data.CONTENT_URI, photoId),
                    new String[]{Photo.PHOTO}, null, null, null);
        } catch (SecurityException e) {
            return null;
        }
        if (c == null) {
            return null;
        }
        try {
            // No row means no photo.
            if (!c.moveToFirst()) {
                return null;
            }
            byte[] bytes = c.getBlob(0);
            return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } finally {
            // Once the query has returned a cursor, it is closed on every path.
            c.close();
        }
    }

    /**
     * The default photo: a circle in one of a few colours with the name's first letter.
     */
    static class LetterTileDrawable extends Drawable {
        /**
         * Six tile colours; the key's hash picks one of them.
         */
        private static final int[] COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA, 0xFFFB8C00, 0xFF00897B};
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String letter;
        private final int color;

        LetterTileDrawable(PhotoRequest request) {
            String name = request.name == null ? "" : request.name.trim();
            // Only a leading letter is kept, upper-cased. An empty name, or one starting with a
            // digit or symbol, leaves letter null, and draw then shows "#".
            letter = name.length() > 0 && Character.isLetter(name.charAt(0))
                    ? name.substring(0, 1).toUpperCase() : null;
            // The identifier takes priority when it is present, so a contact keeps its colour even
            // if its display name changes.
            String key = TextUtils.isEmpty(request.identifier) ? name : request.identifier;
            // A negative hash gives a negative remainder, so abs keeps the index in 0..5. Example:
            // -7 % 6 is -1, and abs gives index 1.
            color = COLORS[Math.abs(key.hashCode() % COLORS.length)];
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The circle fits the shorter side of the bounds, and the text size equals its radius.
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            paint.setColor(color);
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
            paint.setColor(0xFFFFFFFF);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(radius);
            String text = letter == null ? "#" : letter;
            // ascent is negative, so subtracting half of descent plus ascent lowers the baseline
            // and centres the glyph vertically.
            canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because the area outside the circle stays transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
