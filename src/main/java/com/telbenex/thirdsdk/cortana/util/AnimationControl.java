/*
 * Starts or stops the frame animation shown in an image view. A null view is ignored, and the
 * view's drawable must be an AnimationDrawable for the cast to succeed.
 */
package com.telbenex.thirdsdk.cortana.util;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class AnimationControl {

    public static void startAnimation(ImageView imgView) {
        if(imgView == null) return;

        Drawable drawable = imgView.getDrawable();
        ((AnimationDrawable)drawable).start();
    }

    public static void stopAnimation(ImageView imgView) {
        if(imgView == null) return;

        Drawable drawable = imgView.getDrawable();
        ((AnimationDrawable)drawable).stop();
    }

}
