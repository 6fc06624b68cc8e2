/*
 * Decodes, rotates, tints and scales bitmaps, and picks decode sample sizes. A caller can read a
 * photo's shorter side with getImageSize, turn it into a power-of-two factor with
 * computeInSampleSize, and pass that factor to decodeSampledBitmap so that only a reduced bitmap
 * is allocated. scaleBitmapTo hands the size math to computeScaledSize, which keeps the aspect
 * ratio, and returns the source itself when there is no usable target. The rotate and tint helpers
 * each build a new ARGB_8888 bitmap the size of the source and draw the source into it through a
 * Canvas. No state is kept between calls.
 */
package com.welrovan.dialer.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {
    /**
     * Reads only the image header (inJustDecodeBounds), so no pixels are allocated, and returns
     * the shorter side; a 1200x800 photo gives 800. If decoding fails, the library reports -1 for
     * both sizes, so the result is -1.
     */
    public static int getImageSize(byte[] data) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        return Math.min(opts.outWidth, opts.outHeight);
    }

    /** Decodes a photo byte array with an inSampleSize option. */
    public static Bitmap decodeSampledBitmap(byte[] data, int inSampleSize) {
        final BitmapFactory.Options opts;
        // A factor of 1 or less means full size, so null options are passed. Larger values shrink
        // each side by about that factor: 4 turns 2000x1500 into roughly 500x375.
        if (inSampleSize <= 1) {
            opts = null;
        } else {
            opts = new BitmapFactory.Options();
            opts.inSampleSize = inSampleSize;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    public static Drawable createRotatedDrawable(Resources resources, int id,
            float degree) {
        Bitmap src = BitmapFactory.decodeResource(resources, id);
        Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        // Rotation is about the centre, so the image turns in place. The output keeps the source's
        // width and height, so corners rotated outside that area are cut off.
        canvas.rotate(degree, src.getWidth() / 2, src.getHeight() / 2);

        canvas.drawBitmap(src, 0, 0,  null);
        return new BitmapDrawable(resources, bmp);
    }


    /**
     * A null bitmap returns null before targetSize is read. A non-null bitmap with a null
     * targetSize throws NullPointerException.
     */
    public static Bitmap scaleBitmapTo(Bitmap bitmap, ImageSize targetSize, boolean pad) {
        if (bitmap == null) {
            return null;
        }
        return scaleBitmapTo(bitmap, targetSize.width, targetSize.height, pad);
    }

    /**
     * Scale bitmap to given size, will not change bitmap view ratio.
     */
    private static Bitmap scaleBitmapTo(Bitmap srcBitmap, int width, int height, boolean pad) {
        Bitmap bitmap;

        ImageSize scaledSize = computeScaledSize(srcBitmap, width, height, pad);
        // A null size means there is no usable target, so the caller gets the original bitmap
        // object back rather than a copy.
        if (scaledSize == null) {
            return srcBitmap;
        }

        try {
            bitmap = Bitmap.createScaledBitmap(srcBitmap, scaledSize.width, scaledSize.height, true);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * A mutable pixel width and height pair, used both as the requested target and as the computed
     * output size.
     */
    public static class ImageSize {
        public int width;

        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Fits the source inside the target and keeps its aspect ratio, trying width first. A 400x300
     * source with target 200x100 gives scale 2 and height 150, which is over 100, so it refits by
     * height: scale 3 and width 133, giving 133x100. A side of zero or less is unconstrained. If
     * both sides are unconstrained, or rounding leaves a side at 0, it returns null.
     */
    private static ImageSize computeScaledSize(Bitmap srcBitmap, int width, int height,
                                               boolean pad) {
        if (width <= 0 && height <= 0) {
            return null;
        }
        if (width > 0) {
            float scale = (float) srcBitmap.getWidth() / (float) width;
            int newHeight = (int) ((float) srcBitmap.getHeight() / scale);
            if (newHeight > height && height > 0) {
                scale = (float) srcBitmap.getHeight() / (float) height;
                width = (int) ((float) srcBitmap.getWidth() / scale);
            } else {
                height = newHeight;
            }
        } else {
            float scale = (float) srcBitmap.getHeight() / (float) height;
            width = (int) ((float) srcBitmap.getWidth() / scale);
        }
        if (width <= 0 || height <= 0) {
            return null;
        }

        // Without pad, a result larger than the source on both sides is capped at the source size,
        // so small images are not enlarged. A 100x50 source with target 400x400 gives 400x200 with
        // pad and 100x50 without.
        if (!pad && width > srcBitmap.getWidth() && height > srcBitmap.getHeight()) {
            width = srcBitmap.getWidth();
            height = srcBitmap.getHeight();
        }
        return new ImageSize(width, height);
    }

    public static Bitmap tintBitmap(Bitmap src, int color) {
        Paint paint = new Paint();
        // SRC_IN keeps the source's alpha and replaces its colour, so the shape stays and every
        // visible pixel takes the given colour.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, paint);
        return bitmap;
    }


    /**
     * Returns the largest power-of-two sample size that keeps the sampled width
     * at least 80% of minSideLength.
     */
    public static int computeInSampleSize(int originWidth, int minSideLength) {

        // Non-positive inputs return 1, which means no subsampling.
        if (minSideLength < 1) return 1;
        if (originWidth < 1) return 1;

        // Halves the width each round and doubles the factor while the halved width is still at
        // least 0.8 times minSideLength. With width 1000 and minSideLength 200 the limit is 160:
        // 500 and 250 pass, 125 fails, so the result is 4.
        int roundedSize = 1;
        while (true) {
            originWidth >>= 1;
            if (!((float) originWidth >= (float) minSideLength * 0.8f)) {
                return roundedSize;
            }
            roundedSize <<= 1;
        }
    }
}
