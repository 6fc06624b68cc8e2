package com.telbenex.launcher.extrascreen.extrapage.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces by name for the card page's texts: a font file of the assets ("fonts/Name.otf", or
 * just its name under fonts/), else the system family of that name. Each is loaded once.
 */
public class TypefaceLoader {

    private static final Map<String, Typeface> CACHE = new HashMap<String, Typeface>();

    public static synchronized Typeface loadTypeface(Context context, String name) {
        Typeface typeface = CACHE.get(name);
        if (typeface != null) {
            return typeface;
        }
        String path = name.indexOf('/') >= 0 ? name : "fonts/" + name;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
        } catch (RuntimeException e) {
            typeface = Typeface.create(name, Typeface.NORMAL);
        }
        CACHE.put(name, typeface);
        return typeface;
    }
}
