/*
 * An ImageButton whose color filter comes from a ColorStateList, picking one color for the current
 * drawable state. The list comes from android:tint through the TintImage styleable or from
 * setColorFilter(ColorStateList). drawableStateChanged picks the color again whenever the list is
 * stateful, so pressed or disabled states update the tint.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.welrovan.dialer.R;

public class TintImageButton extends ImageButton {
    private ColorStateList tintList;

    public TintImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray arr = context.obtainStyledAttributes(attrs,
                R.styleable.TintImage, 0, 0);
        // Yields 0 when the attribute is absent, which skips tinting.
        int tintId = arr.getResourceId(R.styleable.TintImage_android_tint, 0);
        arr.recycle();

        if (tintId > 0) {
            setColorFilter(getResources().getColorStateList(tintId));
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A non-stateful list has one color, which setColorFilter already applied.
        if (tintList != null && tintList.isStateful()) {
            applyTint();
        }
    }

    /**
     * list must not be null. If no entry matches the current state, the color is 0.
     */
    public void setColorFilter(final ColorStateList list) {
        tintList = list;
        super.setColorFilter(tintList.getColorForState(getDrawableState(), 0));
    }

    private void applyTint() {
        // Passes an int, so this resolves to ImageView's setColorFilter(int) overload and tintList
        // stays as it is.
        setColorFilter(tintList.getColorForState(getDrawableState(), 0));
    }
}
