/*
 * Renders launcher items into off-screen cell bitmaps and lays out the GL layer renderers that
 * split those bitmaps into an icon region and label regions. renderItem dispatches on the key's
 * type. Each render path points one shared Canvas at a softly cached cell-sized bitmap, clears it,
 * draws the centered icon at the top and two stacked label lines below it. Cell metrics are
 * computed lazily into static fields, with -1 meaning not yet computed, and resetAll drops them
 * together with the built flags. Because the bitmap is reused, a returned bitmap is overwritten by
 * the next render of the same size.
 */
package com.telbenex.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import com.alterel.common.Commons;
import com.cmcm.gl.engine.c3dengine.text.TextTexture;
import com.cmcm.gl.engine.display.node.DisplayNode;
import com.cmcm.gl.engine.layout.texture.TextureLayout;
import com.cmcm.gl.engine.render.Renderable;
import com.telbenex.launcher.cmbase.WallpaperUtils;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.theme.ThemeManager;
import com.telbenex.theme.ThemeTextStyle;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

import java.lang.ref.SoftReference;

public class IconRenderer {

    /**
     * One Canvas reused by every render path, which retargets it with setBitmap before drawing.
     */
    private static Canvas sharedCanvas = new Canvas();

    /**
     * A value of -1 marks a metric that is not computed yet. The getters fill it on first use and
     * resetAll sets it back to -1.
     */
    private static int cellWidth = -1;
    private static int cellHeight = -1;
    private static float labelSpacing = -1;
    private static float textSize = -1;
    private static float lineHeight = -1;
    /**
     * A soft reference lets the reusable bitmap be collected under memory pressure; obtainBitmap
     * then allocates a new one.
     */
    private static SoftReference<Bitmap> cachedBitmap;
    private static SoftReference<Bitmap> spareBitmap;

    /**
     * Loaded on the first label draw and kept afterwards; resetAll does not clear it.
     */
    private static Typeface typeface;
    
    /**
     * Passing true gives a second layer at index 1 whose visibility onBind follows. The page
     * renderer is built with false, so it has only layer 0.
     */
    private static LayerRenderer folderRenderer = new LayerRenderer(true);
    private static LayerRenderer folderOpenRenderer = new LayerRenderer(true);
    private static LayerRenderer indicatorRenderer = new LayerRenderer(true);
    private static LayerRenderer pageRenderer = new LayerRenderer(false);
    private static LayerRenderer scaledRenderer = new LayerRenderer(true);
    
    /**
     * Each flag makes its build method lay out its renderer only once. resetAll, resetBuiltFlags
     * and resetPageFlags clear the flags, so the next build recomputes from the current metrics.
     */
    private static boolean folderBuilt = false;
    private static boolean folderOpenBuilt = false;
    private static boolean indicatorBuilt = false;
    private static boolean pageBuilt = false;
    private static boolean scaledBuilt = false;

    /**
     * Returns null for any other type. renderShortcut and renderCustomShortcut also return null
     * when there is no icon, so a caller can receive a null bitmap.
     */
    public static Bitmap renderItem(LauncherItemKey key) {
        if (key.getType() == LauncherItemCache.ItemType.TYPE_FOLDER) {
            return renderFolder(key);
        }

        if (key.getType() == LauncherItemCache.ItemType.TYPE_SHORTCUT) {
            return renderShortcut(key);
        }

        if (key.getType() == LauncherItemCache.ItemType.TYPE_CUSTOM_SHORTCUT) {
            return renderCustomShortcut(key);
        }

        return null;
    }

    /**
     * The icon comes from the launcher's icon cache, looked up by the key's intent. A key without
     * an intent, or without a cached icon, yields null rather than an empty cell. The icon is
     * drawn at the top, and the label starts getIconPadding pixels down.
     */
    public static Bitmap renderShortcut(LauncherItemKey key) {
        final Bitmap icon;

        if (key.getIntent() != null) {
            icon = LauncherHolder.getInstance().getIconCache().getIcon(key.getIntent());
        } else {
            icon = null;
        }

        if (icon == null) {
            return null;
        }

        // obtainBitmap may hand back a new bitmap when the cell size changed, so it runs before
        // the canvas is pointed at the result.
        Bitmap bitmap = obtainBitmap();
        Canvas canvas = sharedCanvas;
        canvas.setBitmap(bitmap);

        // The reused bitmap still holds the previous item's pixels until it is cleared.
        clearCanvas(canvas);

        float x = 0;
        float y = 0;

        drawIconCentered(canvas, IconDrawableUtils.createIconDrawable(icon), x, y);
        
        // forceRefresh also acts as the flag that whitens both label passes in drawLabel.
        drawLabel(canvas, key.getTitle(), x, y + getIconPadding(), key.forceRefresh);

        return bitmap;
    }

    /**
     * Draws the icon drawable set on the key and the title from the FolderInfo. key.getInfo must
     * be a FolderInfo and key.getIcon must be non-null, because neither is checked here.
     */
    private static Bitmap renderFolder(LauncherItemKey key) {
        FolderInfo item = (FolderInfo) key.getInfo();
        Paint p = new Paint();
        p.setAntiAlias(true);

        Bitmap bitmap = obtainBitmap();

        Canvas canvas = sharedCanvas;
        canvas.setBitmap(bitmap);

        clearCanvas(canvas);

        float x = 0;
        float y = 0;

        drawIconCenteredUnchecked(canvas, key.getIcon(), x, y);

        drawLabel(canvas, item.title, x, y + getIconPadding(), key.forceRefresh);

        return bitmap;
    }

    private static void clearCanvas(Canvas canvas) {
        // CLEAR mode ignores the color and makes every pixel transparent.
        canvas.drawColor(0xffffffff, PorterDuff.Mode.CLEAR);
    }

    /**
     * Uses the drawable and title that were set on the key. It returns null before touching the
     * shared bitmap when no icon is set.
     */
    private static Bitmap renderCustomShortcut(LauncherItemKey key) {

        if (key.getIcon() == null) {
            return null;
        }

        Bitmap bitmap = obtainBitmap();
        Canvas canvas = sharedCanvas;
        canvas.setBitmap(bitmap);

        clearCanvas(canvas);

        float x = 0;
        float y = 0;

        drawIconCentered(canvas, key.getIcon(), x, y);

        drawLabel(canvas, key.getTitle(), x, y + getIconPadding(), key.forceRefresh);

        return bitmap;
    }
    
    /**
     * Computed once as the first workspace page's cell width minus 24 pixels, so a 160px cell
     * gives 136. It falls back to 80dp when the launcher, the workspace or its first page is
     * missing. The fallback is cached too, so it stays in place until resetAll.
     */
    public static int getCellWidth() {
        if (cellWidth == -1) {
            final Launcher launcher = LauncherHolder.getInstance().getLauncher();

            final Workspace workspace = launcher == null ? null : launcher.getWorkspace();

            if (workspace != null && workspace.getChildAt(0) != null) {
                CellLayout cellLayout = (CellLayout) workspace.getChildAt(0);
                cellWidth = cellLayout.getCellWidth() - 24;
            } else {
                cellWidth = Commons.dip2px(LauncherHolder.getInstance().getContext(), 80f);
            }
        }
        return cellWidth;
    }

    /**
     * Not cached, so each call recomputes it. Example: a 96px icon size, a 42px line and a 4px
     * shadow radius give round(96 + 84 + 8) = 188.
     */
    public static int getCellHeight() {
        // icon area + two label lines with shadow
        return Math.round(getIconPadding() + getLineHeight() * 2 +
                WallpaperUtils.titleShadow.radius * 2);
    }
    
    /**
     * This single value serves as the icon height, as the y offset where the label starts, and as
     * the icon width in the layer layouts.
     */
    public static float getIconPadding() {
        return DensityScaler.getInstance().getIconSize();
    }
    
    /**
     * Caches the cell width in cellHeight, so it returns getCellWidth as it was on first call. The
     * folder renderers use it as the width of their label layer.
     */
    private static float getIconSize() {
        if (cellHeight == -1) {
            cellHeight = getCellWidth();
        }
        return cellHeight;
    }

    /**
     * Converts the device profile's icon text size from sp to pixels using the display's scaled
     * density; 12sp at a scaled density of 3 gives 36px.
     */
    static float getFontSizePx() {
        if (textSize == -1) {
            LauncherHolder holder = LauncherHolder.getInstance();
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    holder.getDynamicGrid().getDeviceProfile().iconTextSize,
                    holder.getContext().getResources().getDisplayMetrics());
        }
        return textSize;
    }

    /**
     * Ascent is negative, so descent minus ascent is the full height of one line without extra
     * leading.
     */
    static float getLineHeight() {
        if (lineHeight == -1) {
            Paint paint = new Paint();
            paint.setTextSize(getFontSizePx());
            Paint.FontMetrics metrics = paint.getFontMetrics();
            lineHeight = metrics.descent - metrics.ascent;
        }
        return lineHeight;
    }

    /**
     * Centering uses the drawable's bounds, so those bounds must already be set. The operands are
     * ints, so the offset rounds down: a 136px cell with a 96px icon gives 20, and a 137px cell
     * also gives 20. save and restore keep the translation from reaching the label draw.
     */
    private static void drawIconCentered(Canvas canvas, Drawable icon, float x, float y) {
        if (icon == null) {
            return;
        }

        canvas.save();
        canvas.translate(x + (getCellWidth() - icon.getBounds().width()) / 2 , y);
        icon.draw(canvas);
        canvas.restore();
    }

    /**
     * The same as drawIconCentered but without the null guard, so a null icon throws a
     * NullPointerException.
     */
    private static void drawIconCenteredUnchecked(Canvas canvas, Drawable icon, float x, float y) {
        canvas.save();
        canvas.translate(x + (getCellWidth() - icon.getBounds().width()) / 2 , y);
        icon.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws the title twice. The first line uses the text color with no shadow; the second line,
     * one line-height lower, uses the shadow color and the shadow layer when showShadow holds.
     * Colors default to white text with the wallpaper shadow color, and forceRefresh turns both
     * white. A theme text color other than -1 replaces both. Any theme style turns the shadow back
     * on, even over a dark wallpaper. A null title is drawn as the literal NULL.
     */
    private static void drawLabel(Canvas canvas, CharSequence title,  float x, float y,
            boolean isShowFontAndShadow) {

        if (typeface == null) {
            typeface = TypefaceUtils.load(LauncherHolder.getInstance().getContext().getAssets(),
                    "sans-serif-light");
        }

        ThemeTextStyle textStyle = ThemeManager.getInstance().getTextStyle();
        boolean showShadow = true;
        int shadowColor = WallpaperUtils.titleShadowColor;
        int textColor = Color.WHITE;
        if (isShowFontAndShadow) {
            textColor = Color.WHITE;
            shadowColor = Color.WHITE;
        }
        boolean customFont = false;

        // Over a dark wallpaper the second line is drawn without the shadow layer, unless a theme
        // style re-enables it below.
        if (WallpaperUtils.isDarkWallpaper) {
            showShadow = false;
        }

        if (textStyle != null) {
            if (textStyle.getTextColor() != -1) {
                textColor = textStyle.getTextColor();
                shadowColor = textStyle.getTextColor();
            }

            customFont = textStyle.hasCustomFont();
            showShadow = true;
        }

        canvas.save();
        canvas.translate(x, y);

        // A fresh renderer is made per label. With a one-line height and autoHeight off,
        // drawTextLayout takes the single-line, ellipsizing path.
        TextRenderer label = new TextRenderer();

        label.setCenterHorizontal(true);
        label.setCenterVertical(true);
        label.setTextSize(getFontSizePx());
        label.setTextColor(textColor);
        label.setAutoHeight(false);

        // The light typeface is applied only when the theme has no custom font.
        if (!customFont) {
            label.setTypeface(typeface);
        }

        label.setWidth(getCellWidth());
        // The height must be nonzero, because drawText returns without drawing when the width or
        // height is 0.
        label.setHeight(Math.round(getLineHeight()));

        if (title == null) {
            label.drawText(canvas, false, "NULL");
        } else {
            label.drawText(canvas, false, title.toString());
        }

        // second line repeats the label in the shadow color
        canvas.translate(0, getLineHeight());

        // Only the color changes for the second pass; the size, typeface and bounds stay as set
        // above.
        label.setTextColor(shadowColor);

        if (title == null) {
            label.drawText(canvas, showShadow, "NULL");
        } else {
            label.drawText(canvas, showShadow, title.toString());
        }

        canvas.restore();
    }

    /**
     * Reuses the soft-cached bitmap when it is alive and exactly the current cell size; otherwise
     * it allocates a new ARGB_8888 bitmap and caches that. A 136x188 cell needs 136 * 188 * 4 =
     * 102,272 bytes. Non-positive metrics fall back to 200x200. Since the size check then never
     * matches, a new bitmap is made on each call while the metrics stay non-positive.
     */
    private static Bitmap obtainBitmap() {
        Bitmap bitmap = getCachedBitmap();
        int cellHeight = getCellHeight();
        int cellWidth = getCellWidth();

        if (bitmap == null
                || bitmap.isRecycled()
                || cellHeight != bitmap.getHeight()
                || cellWidth != bitmap.getWidth()) {
            if (cellWidth <= 0 || cellHeight <= 0) {
                cellWidth = 200;
                cellHeight = 200;
            }
            bitmap = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
            cachedBitmap = new SoftReference<Bitmap>(bitmap);
        }
        return bitmap;
    }

    /**
     * Returns null when no bitmap was ever made, or when it was collected or recycled.
     */
    private static Bitmap getCachedBitmap() {
        if (cachedBitmap != null) {
            Bitmap bitmap = cachedBitmap.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Extends the text texture so it can draw onto a caller's canvas, reading the width, height,
     * paint and layout fields configured through its setters.
     */
    private static class TextRenderer extends TextTexture {
        /**
         * setText runs before the size check. With autoHeight on and a nonzero maxWidth, the
         * layout width is maxWidth; otherwise it is the set width. bh is 0 when autoHeight is on,
         * which selects the multi-line path.
         */
        public void drawText(Canvas canvas, boolean drawShadow, String text) {
            TextPaint paint = getPaint();
          
            setText(text);
            if (this.width == 0 || height == 0) {
                return;
            }

            int bw = autoHeight && maxWidth != 0 ? maxWidth : this.width;
            int bh =  autoHeight ? 0 : height;
            drawTextLayout(canvas, text, drawShadow, bw, bh, fudge, border,
                    paint, centerHorizontal, centerVertical, textOffsetX, textOffsetY, hasBackground,
                    backgroundColor, cornerRadius);
        }

        /**
         * A bh of 0 means multi-line: a StaticLayout wraps the text to bw + fudge and supplies the
         * height. Otherwise the text stays on one line and is shortened when wider than bw.
         * baseline is passed through as an x offset and y as a y offset.
         */
        public void drawTextLayout(Canvas canvas, String text, boolean drawShadow,
                int bw, int bh, int fudge, int border, TextPaint paint, boolean centerX,
               boolean centerY, int baseline, int y, boolean hasBackgroud,
               int bgColor, float radius) {
            boolean isMultiLine = bh == 0;
            String ellipsizedText = text == null ? " " : text;
            StaticLayout layout = null;
            if (isMultiLine) {
                Layout.Alignment alignStyle = centerX ? Layout.Alignment.ALIGN_CENTER :
                        Layout.Alignment.ALIGN_NORMAL;
                layout = new StaticLayout(ellipsizedText, paint, bw + fudge, alignStyle,
                        1.0f, 0.0f, false);

                bh = layout.getHeight();
            }
            // Fills the whole bw by bh area, then narrows bw by twice the corner radius, so the
            // text is fitted against the inner width.
            if (hasBackgroud) {

                Rect rect = new Rect(0, 0, bw, bh);
                RectF rectF = new RectF(rect);
                Paint bgPaint = new Paint();
                bgPaint.setAntiAlias(true);
                bgPaint.setColor(bgColor);
                canvas.drawRoundRect(rectF, radius, radius, bgPaint);
                bw = (int) (bw - 2 * radius);
            }
            // The paint persists across both label passes, so the shadow is set or cleared
            // explicitly each time. Otherwise the second pass's shadow would carry into the next
            // first pass.
            if (drawShadow) {
                paint.setShadowLayer(WallpaperUtils.titleShadow.radius,
                        WallpaperUtils.titleShadow.offsetX,
                        WallpaperUtils.titleShadow.offsetY,
                        WallpaperUtils.titleShadow.color);
            } else {
                paint.clearShadowLayer();
            }
            float textWidth = paint.measureText(ellipsizedText, 0, ellipsizedText.length());
            // Keeps the longest prefix that still fits once ... is appended. Example: bw 100 and
            // Calculator at 12px per character: Calcu... (8 chars, 96px) fits and Calcul...
            // (108px) does not, so Calcu... is drawn at width 96. If even one character plus ...
            // is too wide, the text becomes empty.
            if (!isMultiLine && textWidth > bw) {
                int ellipsize = ellipsizedText.length();
                String oneShorter = "";
                for (int j = 0; j < ellipsize; j++) {
                    String shorter = ellipsizedText.substring(0, j+1) + "...";
                    float shorterWidth = paint.measureText(shorter, 0, shorter.length());
                    if (shorterWidth > bw) {
                        break;
                    } else {
                        textWidth = shorterWidth;
                        oneShorter = shorter;
                    }
                }
                ellipsizedText = oneShorter;
            }
            if (isMultiLine) {
                if (centerY) {
                    // bh was set to the layout height above, so this offset is zero on this path.
                    y += (bh - layout.getHeight()) / 2.0f;
                }
                canvas.translate(0.0f, y);
                layout.draw(canvas);
            } else {
                // ty starts as the full font height. When centered, s is half the spare height and
                // ty becomes the baseline. Example: bh 42, top -40, bottom 10 give ty 50, s -4,
                // and a baseline of 42 + 4 - 10 - 1 = 35.
                Paint.FontMetrics metrics = paint.getFontMetrics();
                float ty = metrics.bottom - metrics.top;
                if (centerY) {
                    float s = ((bh - ty) / 2.0f);
                    ty = bh - s - metrics.bottom - 1;
                }
                if (centerX) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.save();
                    // The text is left-aligned and shifted by half of maxWidth minus the measured
                    // width. baseline and y are then applied inside that translation.
                    float tx = (maxWidth - textWidth) / 2.0f;
                    canvas.translate(tx, ty);
                    canvas.drawText(ellipsizedText, baseline, y, paint);
                    canvas.restore();
                } else {
                    canvas.drawText(ellipsizedText, baseline, ty + y, paint);
                }
            }
        }
    }

    /**
     * A texture layout with an icon layer at index 0, plus a label layer at index 1 when hasShadow
     * is true. onBind makes layer 1 follow the node's label visibility whenever the node reports a
     * label change.
     */
    static class LayerRenderer extends TextureLayout {
        private boolean hasShadow;
        public LayerRenderer(boolean hasShadow) {
            // The argument is the layer count: 2 with the label layer, 1 without it.
            super(hasShadow ? 2 : 1);
            this.hasShadow = hasShadow;
        }

        @Override
        public void onBind(Renderable c) {
            DisplayNode node = (DisplayNode) c;
            if (node.labelChanged && hasShadow) {
                node.layout.setLayerEnabled(1, node.labelVisible);
            }
        }
    }

    /**
     * Clears every lazily computed metric and every built flag, so the next render and the next
     * build recompute from the current grid. The typeface and the cached bitmap are kept, although
     * the bitmap is replaced once the size changes.
     */
    public static void resetAll() {
        folderBuilt = false;
        folderOpenBuilt = false;
        indicatorBuilt = false;
        pageBuilt = false;
        scaledBuilt = false;
        
        cellHeight = -1;
        cellWidth = -1;
        textSize = -1;
        lineHeight = -1;
        labelSpacing = -1;
    }
    /**
     * Switches only layer 0, the icon layer; a null renderer is ignored.
     */
    public static void setRendererEnabled(LayerRenderer r, boolean enabled) {
        if (r != null) {
            r.setLayerEnabled(0, enabled);
        }
    }
    
    public static void setAllRenderersEnabled(boolean enabled) {
        setRendererEnabled(folderRenderer, enabled);
        setRendererEnabled(folderOpenRenderer, enabled);
        setRendererEnabled(indicatorRenderer, enabled);
        setRendererEnabled(pageRenderer, enabled);
        setRendererEnabled(scaledRenderer, enabled);
    }
    
    /**
     * Layer 0's last four arguments span glTextRowX,0 to glTextRowX + glIconSize,paddingHeight,
     * the bitmap area of the centered icon. Layer 1's span from 0,paddingHeight across the cell
     * width and one line down, the first label line. Example: cell 136 and icon 96 give glTextRowX
     * 20. paddingHeight is 96, or 98 above 480 dpi. Under a legacy theme layer 0 starts disabled.
     */
    public static LayerRenderer buildFolderRenderer() {
        if (!folderBuilt) {
            folderBuilt = true;
            final int totalWidth = IconRenderer.getCellWidth();
            final int totalHeight = IconRenderer.getCellHeight();
            final float glIconSize = IconRenderer.getIconPadding();
            final float paddingHeight = IconRenderer.getIconPadding() + 
                    (com.cmcm.launcher.utils.ScreenUtils.getDensityDpi() <= 480 ? 0 : 2);
            final float glTextRowX = (totalWidth - glIconSize) / 2;
            final float glTextRowWidth = IconRenderer.getIconSize();
            final float glTextRowHeight = IconRenderer.getLineHeight();
            final float textRowX = 0f;
            final float textRowY = paddingHeight
                    + com.alterel.common.Commons.dip2px(LauncherHolder.getInstance().getContext(), 5f);
            final float textRowWidth = IconRenderer.getCellWidth();
            final float textRowHeight = IconRenderer.getLineHeight();

            folderRenderer.setSize(totalWidth, totalHeight);
            folderRenderer.setLayer(0, glIconSize, paddingHeight, glTextRowX, 0, 0,
                            glTextRowX, 0, glTextRowX + glIconSize, paddingHeight);
            folderRenderer.setLayer(1, glTextRowWidth, glTextRowHeight, textRowX, textRowY, 0,
                    textRowX, paddingHeight,
                    textRowX + textRowWidth, paddingHeight + textRowHeight);
            if (ThemeManager.getInstance().isLegacyTheme()) {
                setRendererEnabled(folderRenderer, false);
            }
        }
        return folderRenderer;
    }
    
    /**
     * Layer 1's source span starts one line below textTop and reaches two lines plus the shadow
     * radius. That is the second, shadow-colored label line from drawLabel, offset 5dp down in its
     * row position.
     */
    public static LayerRenderer buildFolderOpenRenderer() {
        if (!folderOpenBuilt) {
            folderOpenBuilt = true;
            final int totalWidth = IconRenderer.getCellWidth();
            final int totalHeight = IconRenderer.getCellHeight();
            final float glIconSize = IconRenderer.getIconPadding();
            final float paddingHeight = IconRenderer.getIconPadding() + 
                    (com.cmcm.launcher.utils.ScreenUtils.getDensityDpi() <= 480 ? 0 : 2);
            final float glTextRowX = (totalWidth - glIconSize) / 2;
            final float glTextRowWidth = IconRenderer.getIconSize();
            final float glTextRowHeight = IconRenderer.getLineHeight();
            final float textTop = paddingHeight + 1;
            final float textRowX = 0f;
            final float textRowY = textTop + DimenUtils.dpToPx(5f);
            final float textRowWidth = IconRenderer.getCellWidth();
            final float textRowHeight = IconRenderer.getLineHeight() + WallpaperUtils.titleShadow.radius;

            folderOpenRenderer.setSize(totalWidth, totalHeight);
            folderOpenRenderer.setLayer(0, glIconSize, paddingHeight, glTextRowX, 0, 0,
                            glTextRowX, 0, glTextRowX + glIconSize, paddingHeight);
            folderOpenRenderer.setLayer(1, glTextRowWidth, textRowHeight, textRowX, textRowY, 0,
                    textRowX, textTop + glTextRowHeight, 
                    textRowX + textRowWidth,
                    (textTop + (glTextRowHeight * 2) + WallpaperUtils.titleShadow.radius));
            if (ThemeManager.getInstance().isLegacyTheme()) {
                setRendererEnabled(folderOpenRenderer, false);
            }
        }
        return folderOpenRenderer;
    }
    
    /**
     * Layer 1's source span is widened by 5dp and starts 5dp left of the cell edge. Its height is
     * scaled by the same widening ratio: with a 136px width, 5dp = 15px and a 42px line, it is 151
     * * 42 / 136 ≈ 46.6, counted twice plus the shadow radius from textTop.
     */
    public static LayerRenderer buildIndicatorRenderer() {
        if (!indicatorBuilt) {
            indicatorBuilt = true;
            final int totalWidth = IconRenderer.getCellWidth();
            final int totalHeight = IconRenderer.getCellHeight();
            final float glIconSize = IconRenderer.getIconPadding();
            final float paddingHeight = IconRenderer.getIconPadding() + 
                    (com.cmcm.launcher.utils.ScreenUtils.getDensityDpi() <= 480 ? 0 : 2);
            final float glTextRowX = (totalWidth - glIconSize) / 2;
            final float glTextRowHeight = IconRenderer.getLineHeight();
            final float textTop = paddingHeight + 1;
            final float textRowX = 0f;
            final float textRowY = textTop + DimenUtils.dpToPx(3f);
            final float textRowWidth = IconRenderer.getCellWidth();
            final float textRowHeight = IconRenderer.getLineHeight() + WallpaperUtils.titleShadow.radius;
            final float textRowBackgroundPaddingX = -DimenUtils.dpToPx(5f);
            final float textRowBackgroundWidth = textRowWidth + DimenUtils.dpToPx(5f);
            final float textRowBackgroundHeight = (textRowWidth + DimenUtils.dpToPx(5f))
                    * glTextRowHeight / textRowWidth;

            indicatorRenderer.setSize(totalWidth, totalHeight);
            indicatorRenderer.setLayer(0, glIconSize, paddingHeight, glTextRowX, 0, 0,
                            glTextRowX, 0, glTextRowX + glIconSize, paddingHeight);
            indicatorRenderer.setLayer(1, textRowWidth, textRowHeight, textRowX, textRowY, 0,
                    textRowBackgroundPaddingX, textTop + glTextRowHeight,
                    textRowBackgroundWidth,
                    (textTop + textRowBackgroundHeight + textRowBackgroundHeight
                            + WallpaperUtils.titleShadow.radius));
            if (ThemeManager.getInstance().isLegacyTheme()) {
                setRendererEnabled(indicatorRenderer, false);
            }
        }
        return indicatorRenderer;
    }
    
    public static void resetCaches() {
        resetAll();
    }
    
    /**
     * Only the page and scaled renderers are laid out again; the other flags and all metrics stay.
     */
    public static void resetPageFlags() {
        pageBuilt = false;
        scaledBuilt = false;
    }
    
    /**
     * Clears the flags but keeps the cached metrics, so the rebuilt layouts reuse the current
     * sizes.
     */
    public static void resetBuiltFlags() {
        folderBuilt = false;
        folderOpenBuilt = false;
        indicatorBuilt = false;
        pageBuilt = false;
        scaledBuilt = false;
    }
    
    /**
     * Only the icon layer. Unlike the other builds, its first position arguments are 0 rather than
     * glTextRowX.
     */
    public static LayerRenderer buildPageRenderer() {
        if (!pageBuilt) {
            pageBuilt = true;
            final int totalWidth = IconRenderer.getCellWidth();
            final int totalHeight = IconRenderer.getCellHeight();
            final float glIconSize = IconRenderer.getIconPadding();
            final float paddingHeight = IconRenderer.getIconPadding();
            final float glTextRowX = (totalWidth - glIconSize) / 2;

            pageRenderer.setSize(totalWidth, totalHeight);
            pageRenderer.setLayer(0, glIconSize, paddingHeight, 0, 0, 0,
                            glTextRowX, 0, glTextRowX + glIconSize, paddingHeight);
            if (ThemeManager.getInstance().isLegacyTheme()) {
                setRendererEnabled(pageRenderer, false);
            }
        }
        return pageRenderer;
    }
    
    /**
     * Shrinks the cell width by 3.33dp and scales the other metrics by the same ratio; the height
     * uses integer math and truncates. Example: a 136x188 cell with a 10px shrink gives 126 wide,
     * 188 * 126 / 136 = 174 high and a scale of about 0.926. paddingHeight subtracts 1 and textTop
     * adds it back. The shadow radius in the row height is not scaled.
     */
    public static LayerRenderer buildScaledRenderer() {
        if (!scaledBuilt) {
            scaledBuilt = true;
            final int sourceWidth = IconRenderer.getCellWidth();
            final int sourceHeight = IconRenderer.getCellHeight();
            final int totalWidth = sourceWidth - DimenUtils.dpToPx(3.33f);
            final int totalHeight = sourceHeight * totalWidth / sourceWidth;
            final float scale = (float) totalWidth / sourceWidth;
            final float glIconSize = IconRenderer.getIconPadding() * scale;
            final float paddingHeight = (IconRenderer.getIconPadding()
                    + (com.cmcm.launcher.utils.ScreenUtils.getDensityDpi() <= 480 ? 0 : 2)) * scale - 1;
            final float glTextRowX = (totalWidth - glIconSize) / 2;
            final float glTextRowHeight = IconRenderer.getLineHeight() * scale;
            final float textTop = paddingHeight + 1;
            final float textRowX = 0f;
            final float textRowY = textTop + DimenUtils.dpToPx(5f);
            final float textRowWidth = IconRenderer.getCellWidth() * scale;
            final float textRowHeight = IconRenderer.getLineHeight() * scale
                    + WallpaperUtils.titleShadow.radius;

            scaledRenderer.setSize(totalWidth, totalHeight);
            scaledRenderer.setLayer(0, glIconSize, paddingHeight, glTextRowX, 0, 0,
                            glTextRowX, 0, glTextRowX + glIconSize, paddingHeight);
            scaledRenderer.setLayer(1, textRowWidth, textRowHeight, textRowX, textRowY, 0,
                    textRowX, textTop + glTextRowHeight, 
                    textRowX + textRowWidth,
                    (textTop + (glTextRowHeight * 2) + WallpaperUtils.titleShadow.radius));
            if (ThemeManager.getInstance().isLegacyTheme()) {
                setRendererEnabled(scaledRenderer, false);
            }
        }
        return scaledRenderer;
    }
    
}
