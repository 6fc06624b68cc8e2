package com.telbenex.launcher.cmbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.telbenex.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

/**
 * The colours read off the system wallpaper: at the start and on each change (the system's
 * wallpaper-changed broadcast), a light picture gives dark label shadows, a dark one white ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperColorsTest.SetPicture.class)
public class WallpaperColorsTest {

    /** The host's part: Android's getDrawable hands back the picture that was set; Robolectric's has none. */
    @Implements(WallpaperManager.class)
    public static class SetPicture extends ShadowWallpaperManager {
        @Implementation
        protected Drawable getDrawable() {
            Bitmap picture = getBitmap(WallpaperManager.FLAG_SYSTEM);
            return picture == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), picture);
        }
    }

    private static void setWallpaper(Application app, int color) throws Exception {
        Bitmap picture = Bitmap.createBitmap(240, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        WallpaperManager.getInstance(app).setBitmap(picture);
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aChangedWallpaperSetsTheLabelShadows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a fresh process: the wallpaper follower is not listening yet and nothing is worked out
        WallpaperUtils.reset();
        WallpaperUtils.clearCache();
        ReflectionHelpers.setField(com.telbenex.launcher.wallpaper.WallpaperManager.getInstance(), "receiver", null);
        setWallpaper(app, Color.WHITE);
        Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
                .setup();
        assertTrue(WallpaperUtils.isDarkWallpaper);
        assertEquals(0x99000000, WallpaperUtils.labelShadowColor);

        setWallpaper(app, Color.BLACK);
        assertFalse(WallpaperUtils.isDarkWallpaper);
        assertEquals(0xffffffff, WallpaperUtils.labelShadowColor);
        assertEquals(0xffffffff, WallpaperUtils.titleShadowColor);
    }
}
