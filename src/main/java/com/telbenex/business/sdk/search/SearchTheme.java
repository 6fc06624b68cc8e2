package com.telbenex.business.sdk.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenex.business.sdk.R;

/**
 * Colours and backgrounds of the search views, read from the theme style of the host product
 * (attributes of SearchThemeAttr). Views ask for an attribute by its styleable index; an
 * attribute the theme leaves out keeps the view's own look.
 */
public class SearchTheme {

    public static class ThemeAttr {
        public final int type;
        public final int data;
        public final int resourceId;

        ThemeAttr(TypedValue value) {
            type = value.type;
            data = value.data;
            resourceId = value.resourceId;
        }

        public boolean isColor() {
            return type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT;
        }
    }

    private static final SearchTheme INSTANCE = new SearchTheme();

    private Context context;
    private ThemeAttr[] attrs = new ThemeAttr[0];

    public static SearchTheme getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the theme; sourceType picks the host product's style (only the default one exists).
     */
    public void apply(Context context, int sourceType) {
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(R.style.SearchThemeDefault, R.styleable.SearchThemeAttr);
        ThemeAttr[] read = new ThemeAttr[R.styleable.SearchThemeAttr.length];
        for (int i = 0; i < R.styleable.SearchThemeAttr.length; i++) {
            TypedValue value = new TypedValue();
            if (array.getValue(i, value)) {
                read[i] = new ThemeAttr(value);
            }
        }
        array.recycle();
        attrs = read;
    }

    public ThemeAttr getThemeAttr(int index) {
        return index >= 0 && index < attrs.length ? attrs[index] : null;
    }

    public void applyTextColor(TextView view, int index) {
        ThemeAttr attr = getThemeAttr(index);
        if (view == null || attr == null) {
            return;
        }
        if (attr.isColor()) {
            view.setTextColor(attr.data);
        } else if (attr.resourceId != 0 && context != null) {
            view.setTextColor(context.getResources().getColorStateList(attr.resourceId));
        }
    }

    public void applyBackground(View view, int index) {
        applyBackground(view, getThemeAttr(index));
    }

    public void applyBackground(View view, ThemeAttr attr) {
        if (view == null || attr == null) {
            return;
        }
        if (attr.isColor()) {
            view.setBackgroundColor(attr.data);
        } else if (attr.resourceId != 0) {
            view.setBackgroundResource(attr.resourceId);
        }
    }

    /**
     * Text views get the attribute as text colour, other views as background.
     */
    public void applyThemeAttr(View view, int index) {
        if (view instanceof TextView && getThemeAttr(index) != null && getThemeAttr(index).isColor()) {
            applyTextColor((TextView) view, index);
        } else {
            applyBackground(view, index);
        }
    }

    /**
     * Shows the themed icon; without one, the given drawable (or the default resource) tinted
     * with the default colour.
     */
    public void applyIcon(ImageView view, Drawable icon, int index, int defaultRes, int defaultColor) {
        if (view == null) {
            return;
        }
        ThemeAttr attr = getThemeAttr(index);
        if (attr != null && attr.resourceId != 0 && !attr.isColor()) {
            view.setImageResource(attr.resourceId);
            return;
        }
        if (icon != null) {
            view.setImageDrawable(icon);
        } else if (defaultRes != 0) {
            view.setImageResource(defaultRes);
        }
        view.setColorFilter(attr != null && attr.isColor() ? attr.data : defaultColor, PorterDuff.Mode.SRC_IN);
    }
}
