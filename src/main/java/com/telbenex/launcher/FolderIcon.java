/*
 * Shows a folder on the home screen as a tile with up to four of its icons in a two-by-two grid,
 * and its title as text. bind registers the icon as a listener on one FolderInfo. From then on,
 * every item change redraws the tile through updatePreview, and a title change updates only the
 * text. The preview size is cached in a static field shared by all folder icons until
 * resetIconSize clears it.
 */
package com.telbenex.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder on the home screen: a rounded tile with the first four icons of the folder and the folder's name under
 * it. It follows the folder's changes.
 */
public class FolderIcon extends BubbleTextView implements FolderInfo.FolderListener {
    /**
     * Only four slots exist in the two-by-two grid of updatePreview, so items past the fourth are
     * never drawn.
     */
    private static final int PREVIEW_ITEMS = 4;
    /**
     * Shared by every folder icon; -1 means the size has not been read, so the next getPreviewSize
     * fetches it.
     */
    private static int previewSize = -1;

    private FolderInfo info;

    public FolderIcon(Context context) {
        this(context, null);
    }

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static FolderIcon fromInfo(Context context, FolderInfo info, ThemeResolver resolver) {
        FolderIcon icon = new FolderIcon(context);
        icon.bind(info, resolver);
        return icon;
    }

    void bind(FolderInfo info, ThemeResolver resolver) {
        // Detaches from any folder bound before, so that folder's later changes stop redrawing
        // this icon.
        if (this.info != null) {
            this.info.removeListener(this);
        }
        this.info = info;
        info.addListener(this);
        // The tag lets code holding only the view reach its FolderInfo.
        setTag(info);
        setText(info.title);
        setContentDescription(info.title);
        updatePreview();
        refreshStyle();
    }

    public FolderInfo getFolderInfo() {
        return info;
    }

    /** The icon size changed: previews are drawn again at the new size. */
    public static void resetIconSize() {
        previewSize = -1;
    }

    private static int getPreviewSize() {
        // Any value of zero or less, the -1 reset marker included, triggers a fresh read; if that
        // read is also zero or less, the next call tries again.
        if (previewSize <= 0) {
            previewSize = IconUtils.getIconSize();
        }
        return previewSize;
    }

    /** Draws the tile with the first icons of the folder, two by two. */
    void updatePreview() {
        int size = getPreviewSize();
        // Without a known size or a bound folder the previous drawable stays as it is.
        if (size <= 0 || info == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x66ffffff);
        // Translucent white background with corners rounded at a fifth of the side.
        float corner = size / 5f;
        canvas.drawRoundRect(new RectF(0, 0, size, size), corner, corner, paint);
        List<ShortcutInfo> items;
        // The items are copied while holding the list's own lock, so drawing works on a snapshot
        // and not on the live list.
        synchronized (info.items) {
            items = new ArrayList<ShortcutInfo>(info.items);
        }
        ThemeResolver resolver = LauncherHolder.getInstance().getThemeResolver();
        float pad = size / 10f;
        // Two cells and three gaps of pad fill the side: for size 100, pad is 10 and cell is 35.
        float cell = (size - 3 * pad) / 2f;
        Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < Math.min(PREVIEW_ITEMS, items.size()); i++) {
            Bitmap icon = items.get(i).getIcon(resolver);
            if (icon == null) {
                continue;
            }
            // Item i goes to column i%2 and row i/2; for size 100, item 3 starts at 55,55 and ends
            // at 90, leaving a 10 pixel margin. An item without an icon leaves its slot empty
            // instead of shifting later items forward.
            float left = pad + (i % 2) * (cell + pad);
            float top = pad + (i / 2) * (cell + pad);
            canvas.drawBitmap(icon, null, new RectF(left, top, left + cell, top + cell), iconPaint);
        }
        // Detaches the canvas from the bitmap before the bitmap is handed on.
        canvas.setBitmap(null);
        // The tile is set as the top drawable, above the title text.
        setIconDrawables(null, IconDrawableUtils.createIconDrawable(bitmap), null, null);
    }

    @Override
    public void onItemsAdded(List<ShortcutInfo> shortcutInfos) {
        updatePreview();
    }

    @Override
    public void onItemsRemoved(List<ShortcutInfo> shortcutInfos) {
        updatePreview();
    }

    @Override
    public void onItemAdded(ShortcutInfo shortcutInfo) {
        updatePreview();
    }

    @Override
    public void onItemRemoved(ShortcutInfo shortcutInfo) {
        updatePreview();
    }

    @Override
    public void onItemsChanged() {
        updatePreview();
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void onTitleChanged(CharSequence title) {
        // A title change touches only the text and the accessibility description; the preview is
        // not redrawn.
        setText(title);
        setContentDescription(title);
    }
}
