package com.telbenex.launcher.live_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLImageView;
import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.live_wallpaper.effect.ImageDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A live wallpaper's image layer, read from its config, shows its images in turn, each
 * zooming or sliding for 7 s, with a 1 s pause between them. Nothing in the launcher loads a live
 * wallpaper's config, so the test reads one as the wallpaper's host would.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

    @Test
    public void showsTheConfiguredImagesInTurn() throws Exception {
        File first = image("first");
        File second = image("second");
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<Image imagePath=\"" + first + "\" imagePath=\"" + second + "\"/>"));
        parser.next();
        LiveWallpaperBackground background = new LiveWallpaperBackground();
        background.readObject(parser);
        GLImageView view = (GLImageView) background.setupView(new GLFrameLayout(RuntimeEnvironment.getApplication()));
        ImageDrawable layer = (ImageDrawable) view.getDrawable();

        background.play();
        // the images in the order they come on screen; a worker decodes each, and the animations' frames move the clock
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 3000 && shown.size() < 2; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            Drawable image = layer.getShownImage();
            String path = image == null ? null : shadowOf(((BitmapDrawable) image).getBitmap()).getCreatedFromPath();
            if (path != null && (shown.isEmpty() || !path.equals(shown.get(shown.size() - 1)))) {
                shown.add(path);
            }
            shadowOf(ThreadManager.getHandler(2).getLooper()).idle();
        }
        assertEquals(Arrays.asList(first.getPath(), second.getPath()), shown);
        background.stop();
    }

    private static File image(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
