package panda.keyboard.emoji.commercial.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Shapes, colours and text styling of the earn-coin screens.
 */
public final class ViewStyleUtils {

    private ViewStyleUtils() {
    }

    /** A rounded rectangle filled with fillColor, outlined strokeWidth px in strokeColor (none when 0). */
    public static GradientDrawable createShapeDrawable(int fillColor, int strokeColor, int strokeWidth, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setCornerRadius(radius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    public static GradientDrawable createRoundRectDrawable(int fillColor, int strokeWidth, int strokeColor, int radius) {
        return createShapeDrawable(fillColor, strokeColor, strokeWidth, radius);
    }

    /** color with its alpha scaled to alpha (0 to 1). */
    public static int withAlpha(int color, float alpha) {
        return Color.argb((int) (Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** drawable (null clears it) left of the text, padding px apart. */
    public static void setLeftDrawable(TextView view, Drawable drawable, int padding) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        view.setCompoundDrawablesRelative(drawable, null, null, null);
        view.setCompoundDrawablePadding(padding);
    }

    /** Shows text with the first occurrence of highlight in color. */
    public static void setHighlightText(TextView view, String text, String highlight, int color) {
        SpannableString spannable = new SpannableString(text);
        int start = highlight == null ? -1 : text.indexOf(highlight);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + highlight.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spannable);
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
