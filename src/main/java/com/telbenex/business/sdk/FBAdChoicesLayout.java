package com.telbenex.business.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FBAdChoicesLayout extends LinearLayout {
    public FBAdChoicesLayout(Context context) {
        super(context);
    }

    public FBAdChoicesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FBAdChoicesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * createView runs before the old children are removed, so at most one icon is ever attached.
     * The layout hides itself when the item yields no view.
     */
    public void setNativeAd(BusinessItem businessItem) {
        View adChoiceIcon = businessItem.createView(getContext());
        removeAllViews();
        if (adChoiceIcon != null) {
            addView(adChoiceIcon);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

}
