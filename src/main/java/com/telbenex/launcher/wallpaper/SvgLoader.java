/*
 * Reads the whole asset as text, takes the picture size from the first width and height attributes
 * found in it, then paints each rect element in document order onto a transparent bitmap of that
 * size as a solid box of its fill colour. Attributes are found with regular expressions, not an
 * XML parser.
 */
package com.telbenex.launcher.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws a small SVG picture from the assets into a bitmap. It knows the plain shapes the launcher's
 * pictures use: the svg's width and height and its filled rect elements.
 */
public class SvgLoader {
    /**
     * The \b after rect keeps tags such as rectangle from matching; group 1 is everything between
     * the tag name and the closing bracket.
     */
    private static final Pattern RECT = Pattern.compile("<rect\\b([^>]*)>");

    /** Null when the asset is missing or is no SVG with a size. */
    public static Bitmap load(Context context, String assetName) {
        String svg;
        try {
            InputStream in = context.getAssets().open(assetName);
            try {
                // The \A delimiter makes the whole stream one token; an empty asset throws here
                // and ends in the null below.
                svg = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
        // Searched over the whole text, so the first width attribute wins, and a fraction is cut
        // off: "24.5px" gives 24.
        int width = (int) number(svg, "width");
        int height = (int) number(svg, "height");
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Matcher m = RECT.matcher(svg);
        while (m.find()) {
            String rect = m.group(1);
            int color;
            try {
                // A rect without fill is drawn black; a colour that Color can't parse skips that
                // rect.
                color = Color.parseColor(text(rect, "fill", "#000000"));
            } catch (IllegalArgumentException e) {
                continue;
            }
            paint.setColor(color);
            float x = number(rect, "x");
            float y = number(rect, "y");
            canvas.drawRect(x, y, x + number(rect, "width"), y + number(rect, "height"), paint);
        }
        return bitmap;
    }

    private static String text(String element, String attr, String fallback) {
        // The leading \b keeps x from matching inside rx.
        Matcher m = Pattern.compile("\\b" + attr + "=\"([^\"]*)\"").matcher(element);
        return m.find() ? m.group(1) : fallback;
    }

    private static float number(String element, String attr) {
        try {
            // Only a px suffix is removed, so "50%" or a missing attribute gives 0.
            return Float.parseFloat(text(element, attr, "0").replace("px", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
