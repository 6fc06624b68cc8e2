/*
 * Shows the page with two toggles that DialerPermissionHelperView fades in and animates. It only
 * inflates the layout and resets both toggles.
 */
package com.welrovan.dialer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.welrovan.dialer.R;
import com.welrovan.dialer.widget.ToggleView;

public class DialerPermissionLastView extends FrameLayout {
    private ToggleView firstToggle;
    private ToggleView secondToggle;

    public DialerPermissionLastView(Context context) {
        this(context, null);
    }

    public DialerPermissionLastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here, so each way of creating the view inflates the
     * layout and looks up both toggles.
     */
    public DialerPermissionLastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.dialer_layout_permission_toggle,this,true);

        firstToggle = findViewById(R.id.toggleView);
        secondToggle = findViewById(R.id.toggleView2);
    }

    /**
     * The helper calls this before each fade-in. It clears any translationY and calls
     * stopAnimation on both toggles, so a new cycle starts with them unchanged.
     */
    public void resetToggles() {
        setTranslationY(0);
        firstToggle.stopAnimation();
        secondToggle.stopAnimation();
    }
}
