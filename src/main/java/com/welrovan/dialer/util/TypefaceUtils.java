/*
 * Holds a regular and a light sans-serif typeface, created once at class load, and applies the
 * light one to text views.
 */
package com.welrovan.dialer.util;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.Hashtable;

public class TypefaceUtils {

    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();
    private static Typeface regularTypeface = Typeface.DEFAULT;

    public static Typeface getRegularTypeface() {
        return regularTypeface;
    }

    private static Typeface lightTypeface = Typeface.DEFAULT;

    public static Typeface getLightTypeface() {
        return lightTypeface;
    }

    static {
        // If the platform returns null for a family, the default typeface is used instead, so
        // neither getter returns null.
        regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);

        if (regularTypeface == null)
            regularTypeface = Typeface.DEFAULT;
        if (lightTypeface == null)
            lightTypeface = Typeface.DEFAULT;

    }

    public static void applyLightTypeface(TextView tv) {
        // A null view is ignored.
        if (tv == null) return;
        tv.setTypeface(lightTypeface);
    }
}
