// Stand-in for com.android.volley.extra.ImageDecoder of the maker's Volley fork (no registry serves it).
package com.android.volley.extra;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps from files, content or resource URIs and app icons, scaled down to a maximum
 * size (0 means no limit) the way the scale type needs.
 */
public class ImageDecoder {
    private ImageDecoder() {
    }

    /** The power-of-two sample size that keeps the image at least as large as wanted. */
    static int sampleSize(int width, int height, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        if (width <= 0 || height <= 0 || (maxWidth <= 0 && maxHeight <= 0)) {
            return 1;
        }
        float ratioW = maxWidth > 0 ? (float) width / maxWidth : 0;
        float ratioH = maxHeight > 0 ? (float) height / maxHeight : 0;
        // CENTER_CROP fills the box, so the smaller limit decides; the others fit inside it.
        float ratio;
        if (scaleType == ImageView.ScaleType.CENTER_CROP && ratioW > 0 && ratioH > 0) {
            ratio = Math.min(ratioW, ratioH);
        } else {
            ratio = Math.max(ratioW, ratioH);
        }
        int sample = 1;
        while (sample * 2 <= ratio) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap decodeFile(File file, int maxWidth, int maxHeight, ImageView.ScaleType scaleType,
                                    BitmapFactory.Options options) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxWidth, maxHeight, scaleType);
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public static Bitmap decodeUri(Context context, Uri uri, int maxWidth, int maxHeight,
                                   ImageView.ScaleType scaleType, BitmapFactory.Options options) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return decodeFile(new File(uri.getPath()), maxWidth, maxHeight, scaleType, options);
        }
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxWidth, maxHeight, scaleType);
        in = resolver.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** The launcher icon of an installed app, as a bitmap. */
    public static Bitmap decodePackageIcon(Context context, String packageName, int maxWidth, int maxHeight,
                                           ImageView.ScaleType scaleType) throws Exception {
        Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : Math.max(1, maxWidth);
        int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : Math.max(1, maxHeight);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, width, height);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Degrees the image at the uri must turn to stand upright, from its EXIF data; 0 if none. */
    public static int getOrientation(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(uri.getPath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
