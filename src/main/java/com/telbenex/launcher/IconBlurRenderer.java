package com.telbenex.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Shared single instance with radii fixed by the density at first creation; the context argument
 * is not used.
 */
public class IconBlurRenderer {
    static IconBlurRenderer instance = null;

    /**
     * These match the tiny and large outer blur radii in pixels, truncated. At density 1.5 they
     * are 1 and 18.
     */
    public int minRadius;
    public int maxRadius;

    // Blur filters
    private BlurMaskFilter outerLargeBlur;
    private BlurMaskFilter outerMediumBlur;
    private BlurMaskFilter outerSmallBlur;
    private BlurMaskFilter outerTinyBlur;
    private BlurMaskFilter innerLargeBlur;
    private BlurMaskFilter innerMediumBlur;
    private BlurMaskFilter innerSmallBlur;

    private final Paint fillPaint = new Paint();
    private final Paint blurPaint = new Paint();
    private final Paint clearPaint = new Paint();

    private IconBlurRenderer(Context context) {
        final float scale = LauncherHolder.getInstance().getDensity();
        // Mask filters
        minRadius = (int) (1.0f * scale);
        maxRadius = (int) (12.0f * scale);
        outerLargeBlur = new BlurMaskFilter(12.0f * scale, BlurMaskFilter.Blur.OUTER);
        outerMediumBlur = new BlurMaskFilter(6.0f * scale, BlurMaskFilter.Blur.OUTER);
        outerSmallBlur = new BlurMaskFilter(2.0f * scale, BlurMaskFilter.Blur.OUTER);
        outerTinyBlur = new BlurMaskFilter(1.0f * scale, BlurMaskFilter.Blur.OUTER);
        // The inner radii are 6 dp for innerMediumBlur, 4 dp for innerLargeBlur and 2 dp for
        // innerSmallBlur; renderShadow picks them by thickness.
        innerMediumBlur = new BlurMaskFilter(6.0f * scale, BlurMaskFilter.Blur.NORMAL);
        innerLargeBlur = new BlurMaskFilter(4.0f * scale, BlurMaskFilter.Blur.NORMAL);
        innerSmallBlur = new BlurMaskFilter(2.0f * scale, BlurMaskFilter.Blur.NORMAL);

        fillPaint.setFilterBitmap(true);
        fillPaint.setAntiAlias(true);

        blurPaint.setFilterBitmap(true);
        blurPaint.setAntiAlias(true);

        // DST_OUT erases the destination wherever the drawn source is opaque.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        clearPaint.setFilterBitmap(true);
        clearPaint.setAntiAlias(true);
    }

    public static IconBlurRenderer getInstance(Context context) {
        if (instance == null) {
            instance = new IconBlurRenderer(context);
        }
        return instance;
    }

    /**
     * Replaces the icon in the given bitmap with its blurred outline, clipping low alpha first.
     *
     * @param srcDst A bitmap that contains the icon, where the result will also be drawn to
     * @param dst A canvas used for drawing the intermediate and final bitmaps
     * @param blurThickness N of 0-2. A value of 0 selects the medium blur,
     *                      1 the small blur and 2 the large blur
     */
    void drawOutline(final Bitmap srcDst, final Canvas dst,
                     final int colorFill, final int colorOutline, int blurThickness) {
        renderShadow(srcDst, dst, colorFill, colorOutline, true, blurThickness);
    }

    /**
     * Replaces the icon in the given bitmap with its blurred outline.
     *
     * @param srcDst A bitmap that contains the icon, where the result will also be drawn to
     * @param dst A canvas used for drawing the intermediate and final bitmaps
     * @param clipAlpha Whether pixels with an alpha below 188 are cleared first
     * @param blurThickness N of 0-2. A value of 0 selects the medium blur,
     *                      1 the small blur and 2 the large blur
     */
    void renderShadow(final Bitmap srcDst, final Canvas dst,
                      final int colorFill, final int colorOutline, boolean clipAlpha, int blurThickness) {

        if (clipAlpha) {
            // Clear pixels whose alpha is below 188 to reduce jagged edges in the blur
            int[] pixels = new int[srcDst.getWidth() * srcDst.getHeight()];
            srcDst.getPixels(pixels, 0, srcDst.getWidth(), 0, 0, srcDst.getWidth(), srcDst.getHeight());
            for (int i = 0; i < pixels.length; i++) {
                // The unsigned shift yields alpha as 0-255 without sign extension; an alpha of 128
                // is cleared.
                if ((pixels[i] >>> 24) < 188) {
                    pixels[i] = 0;
                }
            }
            srcDst.setPixels(pixels, 0, srcDst.getWidth(), 0, 0, srcDst.getWidth(), srcDst.getHeight());
        }

        // extractAlpha reports where each blurred mask's top-left lies relative to the source.
        // Because the blur spreads outward this is usually negative, and each mask is drawn back
        // at its own offset.
        final int[] blurOffset = new int[2];
        final Bitmap alpha = srcDst.extractAlpha();

        // Render the outer glow effect
        final BlurMaskFilter blur;
        // Thickness 0 pairs the medium outer glow with the tiny outline and 4 dp inner glow. 1
        // pairs small, tiny and 2 dp; 2 pairs large, small and 6 dp. Any other value throws.
        switch (blurThickness) {
            case 0: blur = outerMediumBlur; break;
            case 1: blur = outerSmallBlur; break;
            case 2: blur = outerLargeBlur; break;
            default:
                throw new RuntimeException("Invalid blur thickness");
        }
        blurPaint.setMaskFilter(blur);
        final Bitmap outerBlurMask = alpha.extractAlpha(blurPaint, blurOffset);

        // Render the outline of the icon
        if (blurThickness == 2) {
            blurPaint.setMaskFilter(outerSmallBlur);
        } else {
            blurPaint.setMaskFilter(outerTinyBlur);
        }
        final int[] outlineOffset = new int[2];
        final Bitmap outerOutline = alpha.extractAlpha(blurPaint, outlineOffset);

        // Render the inner glow of the icon
        dst.setBitmap(alpha);
        // SRC_OUT with opaque black inverts the mask: it is opaque where the icon was transparent,
        // so the inner glow spreads inward from the edges.
        dst.drawColor(0xFF000000, PorterDuff.Mode.SRC_OUT);

        final BlurMaskFilter innerGlow;
        switch (blurThickness) {
            case 0: innerGlow = innerLargeBlur; break;
            case 1: innerGlow = innerSmallBlur; break;
            case 2: innerGlow = innerMediumBlur; break;
            default:
                throw new RuntimeException("Invalid blur thickness");
        }
        blurPaint.setMaskFilter(innerGlow);
        final int[] blurOffset2 = new int[2];
        final Bitmap innerBlurMask = alpha.extractAlpha(blurPaint, blurOffset2);

        // Remove blur from the area outside the icon
        dst.setBitmap(innerBlurMask);
        // The inverted mask is drawn at the negated offset so it lines up with the blurred mask,
        // leaving only blur inside the icon. The two rects clear the left and top margins the
        // alpha bitmap does not cover.
        dst.drawBitmap(alpha, -blurOffset2[0], -blurOffset2[1], clearPaint);
        dst.drawRect(0, 0, -blurOffset2[0], innerBlurMask.getHeight(), clearPaint);
        dst.drawRect(0, 0, innerBlurMask.getWidth(), -blurOffset2[1], clearPaint);

        // Draw the wanted blurs onto the source bitmap
        dst.setBitmap(srcDst);
        // The original icon is erased here; srcDst afterwards holds only the glow and outline.
        dst.drawColor(0, PorterDuff.Mode.CLEAR);

        fillPaint.setColor(colorFill);
        dst.drawBitmap(innerBlurMask, blurOffset2[0], blurOffset2[1], fillPaint);
        dst.drawBitmap(outerBlurMask, blurOffset[0], blurOffset[1], fillPaint);

        fillPaint.setColor(colorOutline);
        // The outline colour is drawn last, over both glows.
        dst.drawBitmap(outerOutline, outlineOffset[0], outlineOffset[1], fillPaint);

        // Clear the bitmap that we no longer need
        dst.setBitmap(null);
        // The canvas is detached first so it never targets a recycled bitmap; srcDst holds the
        // result and is kept.
        outerOutline.recycle();
        outerBlurMask.recycle();
        innerBlurMask.recycle();
        alpha.recycle();
    }

    void renderShadowDefault(final Bitmap srcDst, final Canvas dst,
                             final int colorFill, final int colorOutline, boolean clipAlpha) {
        // Always uses the large blur.
        renderShadow(srcDst, dst, colorFill, colorOutline, clipAlpha, 2);
    }

    void drawOutlineDefault(final Bitmap srcDst, final Canvas dst,
                            final int colorFill, final int colorOutline) {
        // Always clips alpha and uses the small blur.
        drawOutline(srcDst, dst, colorFill, colorOutline, 1);
    }
}
