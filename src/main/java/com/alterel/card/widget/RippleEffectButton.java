package com.alterel.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The ad card's call-to-action button (the platform's ripple marks a press).
 */
public class RippleEffectButton extends Button {

    public RippleEffectButton(Context context) {
        super(context);
    }

    public RippleEffectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
