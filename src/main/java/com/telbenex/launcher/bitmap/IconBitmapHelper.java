package com.telbenex.launcher.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.cmcm.launcher.utils.LauncherUtils;
import com.telbenex.launcher.IconRenderer;
import com.telbenex.launcher.R;
import com.telbenex.theme.ThemeManager;

import java.lang.ref.SoftReference;

/**
 * All state is static: the scratch bitmaps, tempDestRect and maskPaint are shared by every call,
 * so calls must not overlap across threads.
 */
public class IconBitmapHelper {

    /**
     * Scratch bitmaps for tinting; the soft references let the collector reclaim them, after which
     * they are created again.
     */
    static SoftReference<Bitmap> cachedBitmapA;
    static SoftReference<Bitmap> cachedBitmapB;

    /**
     * Threshold 1 treats only fully transparent pixels as empty; used by the Theme and NormalV2
     * styles.
     */
    private static AlphaProbe alphaProbe = new MinimalAlphaProbe();
    //A nearly square content may differ in width and height by less than this many pixels.
    private static final int WIDTH_MINUS_HEIGHT_LIMIT = 10;

    //default AlphaProbe used by the normal style to judge an effective content area.
    private static AlphaProbe defaultAlphaProbe = new DefaultAlphaProbe();

    private static Bitmap defaultIconBackground;
    private static Bitmap defaultMaskBackground;

    private static Rect tempDestRect = new Rect();
    private static Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

    /*
     * Styles an icon can be rendered with.
     * Normal: masked with or placed on a background.
     * Theme: masked and layered with the current theme's bitmaps.
     * NormalV2: content cropped and centered, without any background.
     */
    public enum IconStyle {Normal, Theme, NormalV2}

    /**
     * Combine icon's original bitmap with shader and themed layers.
     *
     * @param icon         original bitmap
     * @param style        style to render the icon with
     * @param context      app context
     * @return icon bitmap with shader and themed layers
     */
    public static Bitmap applyIconStyle(Bitmap icon, IconStyle style, Context context) {
        // A null icon returns null before any theme styling.
        if (icon == null) {
            return null;
        } else {
            //Add Theme tint and mask
            icon = styleIcon(icon);

            switch (style) {
                case Normal:
                    return applyNormalStyle(icon, context);

                case Theme:
                    return applyThemeStyle(icon, context);

                case NormalV2:
                    return createNormalV2Icon(icon);

                // A null style throws NullPointerException at the switch before reaching here.
                default:
                    return null;
            }
        }
    }

    private static Bitmap applyNormalStyle(Bitmap icon, Context context) {
        OpaqueBounds opaqueBounds = computeOpaqueBounds(icon, defaultAlphaProbe);
        // A recognised shape is cropped to its bounds and cut by the mask; anything else is placed
        // whole on the plain background.
        if (opaqueBounds.valid) {
            return maskWithBackground(icon, opaqueBounds.bounds, getMaskBackground(context));
        }

        return composeLayers(icon, getIconBackground(context), null);
    }

    /**
     * Draw given background and theme layers with inset on given icon.
     * @param icon      icon to combine with
     * @param background background to combine with
     * @param theme     theme layers to combine with
     * @return background-icon-theme combined bitmap
     */
    public static Bitmap composeLayers(Bitmap icon, Bitmap background, Bitmap theme) {
        // With neither a background nor a theme layer the same icon object is returned unchanged.
        if (icon != null && (background != null || theme != null)) {
            int iconWidth = icon.getWidth();
            int iconHeight = icon.getHeight();

            boolean isThemeInsetOn = ThemeManager.getInstance().isIconInsetEnabled();
            // With the inset on, the icon shrinks by a tenth on each side: 100 wide gives left 10,
            // right 90, so it fills the middle 80x80.
            int iconLeftInset = isThemeInsetOn ? iconWidth / 10 : 0;
            int iconTopInset = isThemeInsetOn ? iconHeight / 10 : 0;
            int iconRightCut = iconWidth - iconLeftInset;
            int iconBottomCut = iconHeight - iconTopInset;

            Rect backgroundSize = new Rect(0, 0, iconWidth, iconHeight);
            Rect iconCutSize = new Rect(iconLeftInset, iconTopInset, iconRightCut, iconBottomCut);

            Bitmap combinedBitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
            Canvas combinedCanvas = new Canvas(combinedBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
            if (background != null) {
                // Drawing order is background, then icon, then the theme layer on top.
                combinedCanvas.drawBitmap(background, null, backgroundSize, paint);
            }
            combinedCanvas.drawBitmap(icon, null, iconCutSize, paint);
            if (theme != null) {
                combinedCanvas.drawBitmap(theme, null, backgroundSize, paint);
            }
            return combinedBitmap;
        }
        return icon;
    }

    private static Bitmap applyThemeStyle(Bitmap icon, Context context) {
        int iconWidth = icon.getWidth();
        int iconHeight = icon.getHeight();
        Rect defaultOpaqueRect = new Rect(0, 0, iconWidth, iconHeight);
        Bitmap maskedIcon;

        // Themes other than IconCombV2, or plain masks when enabled and supported, mask the whole
        // bitmap without fitting its content.
        if (ThemeManager.getInstance().getIconCombType() != ThemeManager.ThemeLayoutType.IconCombV2
                || (context != null && LauncherUtils.isPlainMaskEnabled() && LauncherUtils.isPlainMaskSupported())) {
            maskedIcon = maskWithBackground(icon, defaultOpaqueRect, getMaskBackground(context));
        } else {
            OpaqueBounds opaqueBounds = computeOpaqueBounds(icon, alphaProbe);
            maskedIcon = composeThemeMask(icon, opaqueBounds.bounds, getMaskBackground(context));
        }

        Bitmap reflectFG = ThemeManager.getInstance().getIconForeground();
        return composeLayers(maskedIcon, getIconBackground(context), reflectFG);
    }

    private static Bitmap createNormalV2Icon(Bitmap orignalIcon) {
        if (orignalIcon == null) {
            return orignalIcon;
        }
        // The icon padding, truncated to int, is used as both sides of the square result.
        int iconSizeLimit = (int) IconRenderer.getIconPadding();
        float scale;
        int xdiff;
        int ydiff;
        Bitmap icon;
        OpaqueBounds opaqueBounds = computeOpaqueBounds(orignalIcon, alphaProbe);
        Rect bounds = opaqueBounds.bounds;
        int contentSize = Math.max(bounds.width(), bounds.height());
        // Content is fitted into 95% of the limit by its longer side. Limit 96 and bounds 120x100
        // give scale 0.76, a 91x76 target and offsets 2 and 10.
        float scaleW = 1.0f * iconSizeLimit / contentSize * 0.95f;
        scale = scaleW;
        xdiff = (int) ((iconSizeLimit - bounds.width() * scale) / 2.0f);
        ydiff = (int) ((iconSizeLimit - bounds.height() * scale) / 2.0f);
        tempDestRect.set(xdiff, ydiff,
                (int) (xdiff + bounds.width() * scale),
                (int) (ydiff + bounds.height() * scale));
        icon = Bitmap.createBitmap(iconSizeLimit, iconSizeLimit, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(icon);
        c.drawBitmap(orignalIcon, bounds, tempDestRect, maskPaint);
        return icon;
    }

    /**
     * Draw the given part of the icon into the shape of the mask.
     * The result is at least as large as the icon size of the launcher.
     */
    private static Bitmap maskWithBackground(Bitmap icon, Rect source, Bitmap mask) {
        if (icon != null && mask != null) {
            int width = icon.getWidth();
            int height = icon.getHeight();
            int minSize = (int) IconRenderer.getIconPadding();
            // If either side is below the launcher size the result becomes a minSize square, e.g.
            // 48x60 with minSize 72 gives 72x72.
            if (width < minSize || height < minSize) {
                width = minSize;
                height = width;
            }
            Rect destRect = new Rect(0, 0, width, height);
            Bitmap maskedIcon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(maskedIcon);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(mask, null, destRect, paint);
            // SRC_IN keeps the icon only where the mask already drawn has alpha, taking the mask's
            // shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(icon, source, destRect, paint);
            paint.setXfermode(null);
            return maskedIcon;
        }
        return icon;
    }

    /**
     * Fit the icon's content into the theme's mask content area, then draw it into the shape of the mask.
     */
    private static Bitmap composeThemeMask(Bitmap icon, Rect bounds, Bitmap mask) {
        if (icon != null && mask != null) {
            if (mask.getWidth() != 0 && mask.getHeight() != 0) {
                Rect maskContent = ThemeManager.getInstance().getMaskContentRect();
                // Without a usable content rect the whole mask area is used.
                if (maskContent == null || maskContent.width() == 0 || maskContent.height() == 0) {
                    maskContent = new Rect(0, 0, mask.getWidth(), mask.getHeight());
                }
                int width = icon.getWidth();
                int height = icon.getHeight();
                int minSize = (int) IconRenderer.getIconPadding();
                if (width < minSize || height < minSize) {
                    width = minSize;
                    height = width;
                }
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
                int contentSize = Math.max(maskContent.height(), maskContent.width());
                float scale;
                // Scaling by the longer side makes the content fit the content area: bounds 80x60
                // into 100x100 give scale 1.25, 100x75, top inset 12.
                if (bounds.height() > bounds.width()) {
                    scale = contentSize * 1.0f / bounds.height();
                } else {
                    scale = contentSize * 1.0f / bounds.width();
                }
                int scaledWidth = (int) (bounds.width() * scale);
                int scaledHeight = (int) (bounds.height() * scale);
                int topInset = (maskContent.height() - scaledHeight) / 2;
                int leftInset = (maskContent.width() - scaledWidth) / 2;
                Rect fittedRect = new Rect(leftInset, topInset, scaledWidth + leftInset, scaledHeight + topInset);
                Bitmap fittedIcon = Bitmap.createBitmap(maskContent.width(), maskContent.height(), Bitmap.Config.ARGB_8888);
                new Canvas(fittedIcon).drawBitmap(icon, bounds, fittedRect, paint);

                //scale the mask content area to the size of the result
                float maskScale = width * 1.0f / mask.getWidth();
                Rect scaledContent = new Rect(maskContent);
                scaledContent.top = (int) (maskContent.top * maskScale);
                scaledContent.left = (int) (maskContent.left * maskScale);
                scaledContent.bottom = (int) (maskContent.bottom * maskScale);
                scaledContent.right = (int) (maskScale * maskContent.right);

                Rect destRect = new Rect(0, 0, width, height);
                Bitmap maskedIcon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(maskedIcon);
                canvas.drawBitmap(mask, null, destRect, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                // The fitted content fills only the scaled content area, clipped to the mask's
                // alpha.
                canvas.drawBitmap(fittedIcon, null, scaledContent, paint);
                paint.setXfermode(null);
                return maskedIcon;
            }
            return icon;
        }
        return icon;
    }

    private static class OpaqueBounds {
        /**
         * Indicate if the content has a recognised shape, or the bitmap has no alpha at all.
         */
        public boolean valid = false;

        /**
         * The content area within icon that is not transparent.
         * Transparent here means with alpha below the probe's threshold.
         */
        public Rect bounds = new Rect();
    }

    private static class MinimalAlphaProbe extends DefaultAlphaProbe {
        @Override
        public int getAlphaThreshold() {
            return 1;
        }
    }

    /**
     * Returns the bounds whatever the shape check says; a fully transparent bitmap gives an empty
     * rect.
     */
    public static Rect getOpaqueBounds(Bitmap selfIcon) {
        if (selfIcon == null) {
            return null;
        }
        return computeOpaqueBounds(selfIcon, new MinimalAlphaProbe()).bounds;
    }

    /**
     * Shrink a icon's boundary to where pixels are not transparent in given icon bitmap.
     * Columns are scanned outwards from the middle rows, rows outwards from the middle columns.
     * Transparent here means with alpha below the probe's threshold.
     *
     * this will return immediately with the full bitmap size if the bitmap has no alpha
     * or no probe is given.
     *
     * @param icon the icon bitmap to be processed
     * @param probe the {@link com.telbenex.launcher.bitmap.AlphaProbe} class which will be used in processing
     * @return the {@link OpaqueBounds} object, which includes a {@link Rect} value
     * of the shrunken size
     */
    private static OpaqueBounds computeOpaqueBounds(Bitmap icon, AlphaProbe probe) {
        OpaqueBounds opaqueBounds = new OpaqueBounds();
        Rect targetRect = opaqueBounds.bounds;
        final int width = icon.getWidth();
        final int height = icon.getHeight();

        if (icon.hasAlpha() && probe != null) {

            int[] pixels = new int[width * height];
            icon.getPixels(pixels, 0, width, 0, 0, width, height);

            int alphaThreshold = probe.getAlphaThreshold();

            int lastRow = height - 1;
            // Index of the first pixel of the middle row. For height 5 that is row 2 and the up
            // and down scans share it; for height 4 it is row 1, with row 2 scanned downwards, so
            // each pass checks rows 1,2 then 0,3.
            final int middleRowStartIndex = lastRow / 2 * width;
            //for an even height the row below the middle is scanned downwards as well
            final int middleRowOffset = (height % 2 == 0) ? width : 0;

            int x;

            //find the left-most column within the bitmap
            findLeft:
            for (x = 0; x < width; x++) {
                // Up and down indices move in mirror steps from the middle, so when upIndex passes
                // row 0, downIndex has just left the last row and never goes past the array.
                for (int upIndex = x + middleRowStartIndex, downIndex = upIndex + middleRowOffset;
                        upIndex >= 0;
                        upIndex -= width, downIndex += width) {
                    // The unsigned shift yields the alpha byte as 0..255, so no sign masking is
                    // needed.
                    if (((pixels[upIndex] >>> 24) >= alphaThreshold)
                            || ((pixels[downIndex] >>> 24) >= alphaThreshold)) {
                        targetRect.left = x;
                        break findLeft;
                    }
                }
            }

            // No column holds a pixel at or above the threshold, so the bitmap is empty for this
            // probe; bounds stay an empty rect and valid is false. Once a left column is found,
            // the right, top and bottom scans always find a pixel too, since they cover the same
            // pixels.
            if (x == width) {
                //the whole content is transparent
                opaqueBounds.valid = false;
                return opaqueBounds;
            }

            //find the right-most column within the bitmap
            findRight:
            for (x = width - 1; x >= 0; x--) {
                for (int upIndex = x + middleRowStartIndex, downIndex = upIndex + middleRowOffset;
                        upIndex >= 0;
                        upIndex -= width, downIndex += width) {
                    if (((pixels[upIndex] >>> 24) >= alphaThreshold)
                            || ((pixels[downIndex] >>> 24) >= alphaThreshold)) {
                        targetRect.right = x + 1;
                        break findRight;
                    }
                }
            }

            // For width 6 the scan starts at columns 2 and 3 and moves outwards; for width 5 both
            // sides start at column 2.
            final int middleColumnStart = (width - 1) / 2;
            //for an even width the column right of the middle is scanned rightwards as well
            final int middleColumnOffset = (width % 2 == 0) ? 1 : 0;

            //find the upper-most row
            findTop:
            for (int y = 0, rowStartIndex = 0; y < height; y++, rowStartIndex += width) {
                for (int leftIndex = rowStartIndex + middleColumnStart, rightIndex = leftIndex + middleColumnOffset;
                        leftIndex >= rowStartIndex;
                        leftIndex--, rightIndex++) {
                    if (((pixels[leftIndex] >>> 24) >= alphaThreshold)
                            || ((pixels[rightIndex] >>> 24) >= alphaThreshold)) {
                        targetRect.top = y;
                        break findTop;
                    }
                }
            }

            //find the bottom-most row
            int rowStartIndex = pixels.length;
            // rowStartIndex starts one row past the end and is moved back before use, so the first
            // row checked is lastRow.
            findBottom:
            for (int y = lastRow; y >= 0; y--) {
                rowStartIndex -= width;
                for (int leftIndex = rowStartIndex + middleColumnStart, rightIndex = leftIndex + middleColumnOffset;
                        leftIndex >= rowStartIndex;
                        leftIndex--, rightIndex++) {
                    if (((pixels[leftIndex] >>> 24) >= alphaThreshold)
                            || ((pixels[rightIndex] >>> 24) >= alphaThreshold)) {
                        targetRect.bottom = y + 1;
                        break findBottom;
                    }
                }
            }

            // bounds are kept even when the shape is rejected; only valid tells callers whether to
            // trust them.
            opaqueBounds.valid = isWellFormedShape(pixels, targetRect, probe, width);
        } else {
            // Without alpha or a probe every pixel counts as content: full-size bounds, always
            // valid.
            opaqueBounds.valid = true;
            targetRect.right = width;
            targetRect.bottom = height;
        }

        return opaqueBounds;
    }

    /**
     * Whether the content within the bounds is a nearly square or a symmetric shape
     * with few transparent pixels.
     */
    private static boolean isWellFormedShape(int[] pixels,
                                             Rect bounds, AlphaProbe probe, int pixelPerRow) {
        if (pixels == null || probe == null) {
            return false;
        }
        int idRectWidth = bounds.width();
        int idRectHeight = bounds.height();
        int contentPixelSize = idRectWidth * idRectHeight;
        byte[] matrix = new byte[contentPixelSize];
        int alphaLimit = probe.getAlphaThreshold();
        float circleRatioLimit = probe.getSymmetryLimit();
        float ratioLimit = probe.getRatioLimit();
        int left = bounds.left;
        int top = bounds.top;
        int right = left + idRectWidth;
        int bottom = top + idRectHeight;
        int transparentCounter = 0;
        //mark every pixel within the bounds as transparent (0) or not (1)
        for (int y = top; y < bottom; y++) {
            int rowIndex = y * pixelPerRow;
            for (int x = left; x < right; x++) {
                if ((pixels[x + rowIndex] >>> 24) < alphaLimit) {
                    matrix[(y - top) * idRectWidth + (x - left)] = 0;
                    transparentCounter++;
                } else {
                    matrix[(y - top) * idRectWidth + (x - left)] = 1;
                }
            }
        }
        int contentRectDiff = idRectWidth - idRectHeight;
        // Share of transparent pixels inside the bounds, e.g. 1500 of 100x100 gives 0.15.
        float transparentBounds = transparentCounter / ((float) contentPixelSize);

        // Near-square means the width and height differ by at most 9 pixels, e.g. 100x92 passes
        // and 100x90 fails. Otherwise the content must be symmetric with a transparent share below
        // the symmetry limit.
        return (transparentBounds < ratioLimit && contentRectDiff > -WIDTH_MINUS_HEIGHT_LIMIT && contentRectDiff < WIDTH_MINUS_HEIGHT_LIMIT)
                || (transparentBounds < circleRatioLimit && isSymmetric(matrix, probe, idRectHeight, idRectWidth));
    }

    /**
     * Judging whether the content pattern is symmetric along its diagonal,
     * leaving out the probe's margin.
     * 
     * @param pixels the content patterns of the icon bitmap
     * @param probe the probe object which gives the margin to leave out
     * @param height the valid content height
     * @param width the valid content width
     * @return true if the given pattern is square and symmetric
     */
    private static boolean isSymmetric(byte[] pixels, AlphaProbe probe, int height, int width) {
        if (pixels == null || probe == null) {
            return false;
        }
        //Only a square content can be symmetric along its diagonal:
        //every pixel has to equal its mirror pixel.
        if (height != width) {
            return false;
        }
        int symmetricMargin = probe.getSymmetryMargin();
        int x = 0;
        int y = 0;
        int border = height - symmetricMargin;
        top:
        for (y = symmetricMargin; y < border; y++) {
            // Only pairs below the diagonal are compared with their transposed pixel; diagonal
            // pixels always match themselves.
            for (x = symmetricMargin; x < y; x++) {
                if (pixels[x + width * y] != pixels[y + width * x]) {
                    break top;
                }
            }
        }
        //the scan reached the border only if no pixel pair differed.
        return (y > 0) && ((y >= border) ? true : false);
    }

    /**
     * get background image for the icon, from the theme or the default resource.
     *
     * @param context      used to load the default resource
     * @return the background {@link android.graphics.Bitmap}
     */
    private static Bitmap getIconBackground(Context context) {
        Bitmap themeBackground = ThemeManager.getInstance().getIconBackground();
        if (themeBackground != null) {
            return themeBackground;
        }
        // IconCombV2 themes get no default background, so callers skip that layer.
        if (ThemeManager.hasFeature(ThemeManager.ThemeFeatureType.IconCombV2, ThemeManager.getInstance().getFeatureFlags())) {
            return null;
        }
        if (defaultIconBackground == null && context != null) {
            // Decoded once and kept in a static field; stays null while no context is given.
            defaultIconBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_backgrand);
        }
        return defaultIconBackground;
    }

    private static Bitmap getMaskBackground(Context context) {
        Bitmap themeBackground = ThemeManager.getInstance().getMaskBackground();
        if (themeBackground != null) {
            return themeBackground;
        }
        if (ThemeManager.hasFeature(ThemeManager.ThemeFeatureType.IconCombV2, ThemeManager.getInstance().getFeatureFlags())) {
            return null;
        }
        if (defaultMaskBackground == null && context != null) {
            defaultMaskBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask_backgrand);
        }
        return defaultMaskBackground;
    }

    /**
     * Apply the theme's tint color and then the theme's icon mask to the given bitmap.
     *
     * @param toFlatOpaque the original bitmap
     * @return the tinted and masked bitmap
     */
    public static Bitmap styleIcon(Bitmap toFlatOpaque) {
        // Tint runs before the theme mask, so the mask cuts the already tinted pixels.
        return applyThemeMask(applyGrayscaleTint(toFlatOpaque));
    }

    /**
     * Tint a grayscale version of the given bitmap with the theme's tint color.
     *
     * @param original the original bitmap to tint
     *
     * @return the tinted bitmap, or the original one if no tint color is set
     */
    public static Bitmap applyGrayscaleTint(Bitmap original) {
        int toTintColor = ThemeManager.getInstance().getIconTintColor();
        // -1 marks "no tint". It is also opaque white as an ARGB int, so pure white can never be
        // used as a tint.
        if (toTintColor == -1) {
            return original;
        }
        int h = original.getHeight();
        int w = original.getWidth();

        // Both scratch bitmaps come from soft-referenced caches and may hold pixels from an
        // earlier call, hence the clear before each use.
        Bitmap flat = obtainSizedBitmapAlt(w, h);

        Canvas c = new Canvas(flat);
        clearCanvas(c);
        Paint p = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        p.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(original, 0, 0, p);

        Bitmap flatColored = obtainSizedBitmap(w, h);
        c.setBitmap(flatColored);
        clearCanvas(c);

        p.setColorFilter(null);
        c.drawBitmap(original, 0, 0, p);

        // SRC_IN keeps the tint color only where the just drawn original has alpha, giving a flat
        // colored silhouette.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        p.setColor(toTintColor);
        c.drawPaint(p);
        p.setXfermode(null);

        Bitmap ret = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        c.setBitmap(ret);
        p.setColorFilter(null);
        c.drawBitmap(flat, 0, 0, p);
        // OVERLAY blends the colored silhouette over the grayscale copy, so shading from the gray
        // version shows through the tint.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        c.drawBitmap(flatColored, 0, 0, p);

        return ret;
    }

    /**
     * Return an input icon bitmap after masked with a theme mask.
     * A mutable input bitmap is drawn on in place.
     *
     * @param in input icon bitmap to mask with
     * @return the masked bitmap.
     */
    public static Bitmap applyThemeMask(Bitmap in) {
        Bitmap mask = ThemeManager.getInstance().getIconMask();
        if (in == null || mask == null) {
            return in;
        }
        Bitmap currentIcon = in;

        // Canvas needs a mutable bitmap; an immutable input is copied and left untouched, while a
        // mutable one is changed in place and returned.
        if (!in.isMutable()) {
            Bitmap copy = Bitmap.createBitmap(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas temp = new Canvas(copy);

            temp.drawBitmap(in, 0, 0, null);
            currentIcon = copy;
        }

        Bitmap maskedIcon = Bitmap.createBitmap(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas maskCombineCanvas = new Canvas(maskedIcon);

        Paint paint = new Paint();

        maskCombineCanvas.drawBitmap(currentIcon, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The mask is drawn at its own size from the top-left corner, not scaled to the icon.
        maskCombineCanvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);

        maskCombineCanvas.setBitmap(currentIcon);
        clearCanvas(maskCombineCanvas);
        maskCombineCanvas.drawBitmap(maskedIcon, 0, 0, null);

        // The temporary is recycled here; only currentIcon leaves this method.
        if (maskedIcon != null && !maskedIcon.isRecycled()) {
            maskedIcon.recycle();
        }

        return currentIcon;
    }

    private static Bitmap obtainSizedBitmap(int width, int height) {
        Bitmap currentBitmap = null;
        if (cachedBitmapA != null) {
            currentBitmap = cachedBitmapA.get();
        }
        if (currentBitmap == null || currentBitmap.getWidth() != width || currentBitmap.getHeight() != height) {
            currentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            cachedBitmapA = new SoftReference<Bitmap>(currentBitmap);
        }
        return currentBitmap;
    }

    private static Bitmap obtainSizedBitmapAlt(int width, int height) {
        Bitmap currentBitmap = null;
        if (cachedBitmapB != null) {
            currentBitmap = cachedBitmapB.get();
        }
        if (currentBitmap == null || currentBitmap.getWidth() != width || currentBitmap.getHeight() != height) {
            currentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            cachedBitmapB = new SoftReference<Bitmap>(currentBitmap);
        }
        return currentBitmap;
    }

    /**
     * CLEAR ignores the color and sets every pixel to fully transparent.
     */
    private static void clearCanvas(Canvas canvas) {
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
    }
}
