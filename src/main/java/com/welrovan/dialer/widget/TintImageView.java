/*
 * An ImageView that tints its drawable from a ColorStateList, resolved to one color for the
 * current drawable state. The list comes from android:tint through the TintImage styleable or from
 * setColorFilter(ColorStateList), and is stored so drawableStateChanged can pick the color again
 * when the state changes.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welrovan.dialer.R;

public class TintImageView extends ImageView {
    private ColorStateList tintList;

    public TintImageView(final Context context) {
        // A null attribute set finds no tint resource, so the view starts untinted.
        this(context, null);
    }

    public TintImageView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);

        final TypedArray a = context.obtainStyledAttributes(attributeSet,
                R.styleable.TintImage, 0, 0);
        final int colorStateList = a.getResourceId(R.styleable.TintImage_android_tint, 0);
        a.recycle();

        // Only a nonzero resource id is loaded as a color state list.
        if (colorStateList > 0) {
            setColorFilter(getResources().getColorStateList(colorStateList));
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A stateful list needs recomputing on every state change; a single-color list does not.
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
        // Passes an int, so this resolves to ImageView's setColorFilter(int) overload, leaving
        // tintList unchanged and avoiding recursion.
        setColorFilter(tintList.getColorForState(getDrawableState(), 0));
    }
}
