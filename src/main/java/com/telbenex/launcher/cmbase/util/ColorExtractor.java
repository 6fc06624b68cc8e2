/*
 * Measures a bitmap's colors to judge whether it is light. getAverageColorInfo shrinks the bitmap
 * to about 80 pixels wide, samples every third pixel for the average color and the share of
 * near-black pixels, and asks ColorQuantizer for a dominant color. isLightColorInfo then rules on
 * the dark share first and on the average color's hue, saturation and brightness after.
 */
package com.telbenex.launcher.cmbase.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.cmcm.launcher.utils.logging.Logger2;

public class ColorExtractor {
    private static final String TAG = "b";

    /**
     * Returns {average, dark share, dominant} packed as floats. It returns {0, 1} for a null or
     * recycled bitmap or when scaling runs out of memory, and null when anything else throws. The
     * caller's bitmap is never recycled.
     */
    public static float[] getAverageColorInfo(Bitmap sampled) {
        try {
            if ((sampled == null) || (sampled.isRecycled())) {
                return new float[]{0, 1};
            }
            Bitmap bitmap = sampled;
            // A 1080x1920 bitmap gives i = 13 and an 83x147 sample; bitmaps under 80 pixels wide
            // keep i = 1 and are read unscaled.
            int i = sampled.getWidth() / 80;
            if (i == 0) i = 1;
            int W = Math.max(sampled.getWidth() / i, 0);
            int H = Math.max(sampled.getHeight() / i, 0);
            if (i != 1)
                try {
                    sampled = Bitmap.createScaledBitmap(sampled, W, H, false);
                } catch (OutOfMemoryError e) {
                    return new float[]{0, 1};
                }
            int length = W * H;
            int pixels[] = new int[length];
            sampled.getPixels(pixels, 0, W, 0, 0, W, H);

            int sumRed = 0, sumGreen = 0, sumBlue = 0;
            int darkColor = 0;
            int pixel, alpha, red, green, blue;
            // The sample count rounds up: 10 pixels give positions 0, 3, 6 and 9, and (10 + 2) / 3
            // = 4. An empty sample divides by zero, and the catch turns that into null.
            int pixelSkip = 3;
            // number of sampled pixels (every third one)
            int allSamplePixelCount = (length + pixelSkip - 1) / pixelSkip;
            for (int pos = 0; pos < length; pos += pixelSkip) {
                pixel = pixels[pos];
                alpha = Color.alpha(pixel);
                red = Color.red(pixel);
                green = Color.green(pixel);
                blue = Color.blue(pixel);
                sumRed += red;
                sumGreen += green;
                sumBlue += blue;

                // 几乎不透明且接近黑色的像素
                if (alpha > 230 && red < 50 && green < 50 && blue < 50) {
                    darkColor++;
                }
            }


            int avgRed = sumRed / allSamplePixelCount;
            int avgGreen = sumGreen / allSamplePixelCount;
            int avgBlue = sumBlue  /allSamplePixelCount;
            // Only the scaled copy is recycled; pixels already holds its colors for the quantizer.
            if (sampled != bitmap) {
                sampled.recycle();
            }

            //------------------------------------------------
            // GET DOMINANT COLOR
            final int[] dominantColors = ColorQuantizer.quantize(pixels, W, 1);

            int dominantColor = 0;
            if (null != dominantColors && dominantColors.length > 0) {
                dominantColor = dominantColors[0];
            }

            // turple:
            //   [0] 平均色,
            //   [1] 深色像素比例,
            //   [2] 主色
            final float[] turple = new float[]{
                    Color.rgb(avgRed, avgGreen, avgBlue),
                    darkColor * 1.0f / allSamplePixelCount,
                    dominantColor,
            };
            return turple;
        } catch (Exception e) {
            Logger2.debug(TAG, "getAverageColorInfoForBitmap e:" + e);
            return null;
        }
    }

    public static boolean isLightColorInfo(float[] colorInfo) {
        int aveargeColor = (int) colorInfo[0];
        float dartRate = colorInfo[1];
        // A dark share above 0.2 decides dark before the color is checked, which is where the {0,
        // 1} fallback ends up.
        if (dartRate > 0.2f) {
            // the wallpaper has more than 20% dark pixels, treat it as dark
            return false;
        }

        float[] hsv = new float[3];
        Color.RGBToHSV(Color.red(aveargeColor), Color.green(aveargeColor), Color.blue(aveargeColor), hsv);
        return isLightHsv(hsv[0], hsv[1], hsv[2]);
    }

    /**
     * Hues from 35 to 190 are light at brightness 0.78 or more; other hues also need saturation
     * 0.4 or less. So white (s 0) counts as light, and pure red (h 0, s 1) never does.
     */
    public static boolean isLightHsv(float h, float s, float v) {
        // hues between 35 and 190 only need to be bright enough
        if (h <= 190 && h >= 35) {
            return v >= 0.78f;
        }

        // other hues must also be weakly saturated
        if (s <= 0.4f) {
            return v >= 0.78f;
        }

        // for all other colors
        return false;
    }
}
