/*
 * Shows the page of seven toggles that DialerPermissionMulti7HelperView fades in and steps
 * through. It inflates the layout, looks up all seven toggles, and resets them on request.
 */
package com.welrovan.dialer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.welrovan.dialer.R;
import com.welrovan.dialer.widget.ToggleView;

public class DialerPermissionMulti7LastView extends FrameLayout {
    private ToggleView firstToggle;
    private ToggleView secondToggle;
    private ToggleView thirdToggle;
    private ToggleView fourthToggle;
    private ToggleView fifthToggle;
    private ToggleView sixthToggle;
    private ToggleView seventhToggle;

    /**
     * Each constructor calls initViews, so every way of creating the view ends with all seven
     * toggle fields set.
     */
    public DialerPermissionMulti7LastView(Context context) {
        super(context);

        initViews(context);
    }

    public DialerPermissionMulti7LastView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public DialerPermissionMulti7LastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * Inflates into this view with attachToRoot true, so findViewById finds the toggles among its
     * children.
     */
    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.dialer_layout_permission_toggle_multi_7,this,true);

        firstToggle = findViewById(R.id.toggleView);
        secondToggle = findViewById(R.id.toggleView2);
        thirdToggle =  findViewById(R.id.toggleView3);
        fourthToggle =  findViewById(R.id.toggleView4);
        fifthToggle = findViewById(R.id.toggleView5);
        sixthToggle = findViewById(R.id.toggleView6);
        seventhToggle = findViewById(R.id.toggleView7);
    }

    /**
     * The helper calls this before each fade-in. It clears translationY and calls stopAnimation on
     * each of the seven toggles, so every cycle starts from the same state.
     */
    public void resetToggles() {
        setTranslationY(0);
        firstToggle.stopAnimation();
        secondToggle.stopAnimation();
        thirdToggle.stopAnimation();
        fourthToggle.stopAnimation();
        fifthToggle.stopAnimation();
        sixthToggle.stopAnimation();
        seventhToggle.stopAnimation();
    }
}
