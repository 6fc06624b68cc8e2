/*
 * A TextView that takes a font name either from its XML attributes or from setTypeface(String),
 * and applies the typeface that TypefaceLoader returns for that name. The shorter constructors
 * chain into the three-argument one, so XML parsing runs on every construction path.
 */
package com.telbenex.launcher.extrascreen.extrapage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.extrapage.utils.TypefaceLoader;

public class TypeFaceTextView extends TextView {
    private static int[] ATTRS = new int[] {android.R.attr.typeface};

    public TypeFaceTextView(Context context) {
        this(context, null);
    }

    public TypeFaceTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypeFaceTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypeFaceTextView);
        // Index 0 of the TypeFaceTextView styleable. When the attribute is absent this returns
        // null and the default typeface stays.
        String typefaceName = typedArray.getString(0);
        if (typefaceName != null) {
            setTypeface(typefaceName);
        }

        // The TypedArray is recycled after its single value has been read.
        typedArray.recycle();
    }



    public void setTypeface(String typefaceName) {
        // A null name is ignored, so the current typeface is kept.
        if (typefaceName == null) {
            return;
        }

        Typeface typeface = TypefaceLoader.loadTypeface(getContext(), typefaceName);
        setTypeface(typeface);
    }
}
