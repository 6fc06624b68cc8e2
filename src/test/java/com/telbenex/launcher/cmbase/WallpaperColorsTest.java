package com.telbenex.launcher.cmbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.telbenex.launcher.cmbase.util.ColorExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * LH-67: the colours read off a wallpaper picture: a light picture gets dark label shadows, a dark one white
 * ones. (refreshWallpaperDark reads the picture from android's WallpaperManager, which holds none under
 * Robolectric, so the test hands the picture to the extractor as refreshWallpaperDark does.)
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperColorsTest {

    private static boolean light(int color) {
        Bitmap wallpaper = Bitmap.createBitmap(240, 400, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(color);
        float[] info = ColorExtractor.getAverageColorInfo(wallpaper);
        assertEquals(3, info.length);
        return ColorExtractor.isLightColorInfo(info);
    }

    @Test
    public void lightWallpaperGetsDarkShadowsAndDarkOneWhite() {
        WallpaperUtils.setWallpaperDark(false);
        assertTrue(WallpaperUtils.setWallpaperDark(light(Color.WHITE)));
        assertEquals(0x99000000, WallpaperUtils.labelShadowColor);
        // The same answer again changes nothing.
        assertFalse(WallpaperUtils.setWallpaperDark(light(Color.rgb(250, 250, 240))));

        assertTrue(WallpaperUtils.setWallpaperDark(light(Color.BLACK)));
        assertEquals(0xffffffff, WallpaperUtils.labelShadowColor);
        assertEquals(0xffffffff, WallpaperUtils.titleShadowColor);
    }
}
