package com.cmcm.game.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

/**
 * The dark veil over the bedroom while the pet sleeps.
 */
public class MaskImageView extends ImageView {

    public MaskImageView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(0x99, 0x10, 0x10, 0x30));
    }
}
