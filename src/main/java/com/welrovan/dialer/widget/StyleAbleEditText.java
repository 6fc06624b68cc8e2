/*
 * An EditText that tints its cursor for the current theme and switches to the light typeface when
 * constructed. Non-custom themes use a fixed resource color, and custom themes reuse the text
 * color. The cursor is tinted by reflection: it reads TextView's cursor drawable resource and the
 * editor object, then stores two tinted drawables into the editor's cursor drawable field. Any
 * exception, including a missing field, is swallowed and leaves the stock cursor.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.theme2.ThemeManager;
import com.welrovan.dialer.util.TypefaceUtils;

import java.lang.reflect.Field;

public class StyleAbleEditText extends EditText {
    public StyleAbleEditText(Context context) {
        this(context, null);
    }

    public StyleAbleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyCursorColor();
    }

    private void applyCursorColor() {
        if (!ThemeManager.getInstance().isCustomTheme()) {
            setCursorDrawableColor(getResources().getColor(R.color.dialer_theme_detail_btn_default));
        } else {
            // The super constructor has already applied the XML attributes, so this is the text
            // color set in the layout.
            setCursorDrawableColor(getCurrentTextColor());
        }

        applyTypeface();
    }

    private void applyTypeface() {
        setTypeface(TypefaceUtils.getLightTypeface());
    }

    // Tints the cursor drawables through TextView internals; failures are ignored.
    private void setCursorDrawableColor(int color) {
        try {
            Field fCursorDrawableRes =
                    TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            // If this resource id is 0, getDrawable throws and the catch leaves the cursor
            // untouched.
            int mCursorDrawableRes = fCursorDrawableRes.getInt(this);
            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(this);
            // The field is looked up on the editor's runtime class.
            Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            fCursorDrawable.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            Resources res = getContext().getResources();
            drawables[0] = res.getDrawable(mCursorDrawableRes);
            drawables[1] = res.getDrawable(mCursorDrawableRes);
            // SRC_IN keeps the cursor's shape and replaces its pixels with the color.
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            fCursorDrawable.set(editor, drawables);
        } catch (Throwable ignored) {
        }
    }
}
