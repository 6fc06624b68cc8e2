/*
 * Sets up a single-line tag label with 15dp by 6dp padding, a drawable background, a color state
 * list for its text, 14sp centered text ending in an ellipsis when cut, and a light sans-serif
 * typeface.
 */
package com.telbenex.launcher.theme.search;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.cmcm.launcher.utils.DisplayUtils;
import com.telbenex.launcher.R;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class TagTextView extends TextView {

    private Typeface typeface;
    private int horizontalPadding = 0;
    private int verticalPadding = 0;

    public TagTextView(Context context) {
        super(context);

        horizontalPadding = DisplayUtils.toPixelsInt(context, 15);
        verticalPadding = DisplayUtils.toPixelsInt(context, 6);

        this.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        applyTypeface();
        this.setBackgroundResource(R.drawable.theme_search_tag_bg);
        this.setTextColor(getResources().getColorStateList(R.color.theme_search_tag_color));
        this.setTextSize(14);
        this.setGravity(Gravity.CENTER);
        this.setSingleLine();
        this.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Loads the typeface from assets on the first call and keeps it in the field, so later calls
     * reuse the same instance.
     */
    private void applyTypeface() {
        if (typeface == null) {
            typeface = TypefaceUtils.load(getContext().getAssets(), "sans-serif-light");
        }

        setTypeface(typeface);
    }

}
