package com.telbenex.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.cmcm.gl.widget.GLTextView;
import com.telbenex.launcher.cmbase.WallpaperUtils;

/**
 * An app icon on the home screen: the icon above its label. Its tag is the {@link ShortcutInfo} it shows. The label
 * is white with a shadow, or dark where the wallpaper is light.
 */
public class BubbleTextView extends GLTextView {
    private static final int LIGHT_TEXT = Color.WHITE;
    private static final int DARK_TEXT = 0xff212121;

    private Drawable[] iconDrawables = new Drawable[4];
    private boolean showDot;
    private boolean darkStyle;
    private int cellHeight;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        getNativeView().setMaxLines(1);
        getNativeView().setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        dotPaint.setColor(0xffff3d00);
        applyLightStyle();
    }

    public void applyFromShortcutInfo(ShortcutInfo info, ThemeResolver resolver) {
        Bitmap b = info.getIcon(resolver);
        setIconDrawables(null, IconDrawableUtils.createIconDrawable(b), null, null);
        setText(info.title);
        setTag(info);
        setContentDescription(info.title);
        refreshStyle();
    }

    public void setIconDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        iconDrawables = new Drawable[]{left, top, right, bottom};
        getNativeView().setCompoundDrawablePadding(Math.round(4 * getResources().getDisplayMetrics().density));
        setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        iconDrawables = new Drawable[]{left, top, right, bottom};
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /** The drawables around the label; the icon is the top one, [1]. */
    public Drawable[] getIconDrawables() {
        return iconDrawables;
    }

    public Drawable getIcon() {
        return iconDrawables[1];
    }

    /** The icon grows a little, to show it takes a drop, while an icon is dragged out of its folder. */
    public void animateIn(int startDelay) {
        animate().scaleX(1.1f).scaleY(1.1f).setStartDelay(startDelay).setDuration(200).start();
    }

    /** Back to its size (the drag ended). */
    public void animateOut(int startDelay) {
        animate().scaleX(1f).scaleY(1f).setStartDelay(startDelay).setDuration(200).start();
    }

    public void setTitle(CharSequence title) {
        setText(title);
    }

    public void setCellHeight(int height) {
        cellHeight = height;
        requestLayout();
    }

    public int getCellHeight() {
        return cellHeight;
    }

    /** A dot at the icon's corner marks something new (an unread message, a new app). */
    public void setShowDot(boolean show) {
        if (showDot != show) {
            showDot = show;
            invalidate();
        }
    }

    public boolean isShowDot() {
        return showDot;
    }

    /** Label for a light wallpaper. */
    public void applyDarkStyle() {
        darkStyle = true;
        setTextColor(DARK_TEXT);
        setShadowLayer(0, 0, 0, 0);
    }

    /** Label for a dark wallpaper. */
    public void applyLightStyle() {
        darkStyle = false;
        setTextColor(LIGHT_TEXT);
        setShadowLayer(4f, 0, 1f, 0xcc000000);
    }

    public boolean isDarkStyle() {
        return darkStyle;
    }

    /** Takes the label style the wallpaper asks for: dark labels where the flag says so (a light wallpaper). */
    public void refreshStyle() {
        if (WallpaperUtils.isDarkWallpaper) {
            applyDarkStyle();
        } else {
            applyLightStyle();
        }
    }

    /** The press state and the dot as the item now is. */
    public void refreshState() {
        setPressed(false);
        refreshDrawableState();
    }

    public void resetState() {
        setPressed(false);
        setAlpha(1f);
        setScaleX(1f);
        setScaleY(1f);
        setVisibility(VISIBLE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Drawable icon = iconDrawables[1];
        if (showDot && icon != null) {
            float r = 4 * getResources().getDisplayMetrics().density;
            float cx = (getWidth() + icon.getBounds().width()) / 2f - r;
            canvas.drawCircle(cx, getPaddingTop() + r, r, dotPaint);
        }
    }
}
