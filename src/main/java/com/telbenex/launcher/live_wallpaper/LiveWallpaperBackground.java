/*
 * Wallpaper item that shows a sequence of images with random effects. It reads and writes its
 * image paths as attributes of an Image XML node and hands them to the shared
 * WallpaperImageCycler. setupView must run before play, because it creates the ImageDrawable that
 * the bitmap callbacks draw into; without it they do nothing. play shows the first image, and each
 * animation end calls cycleImage for the next one, so the loop runs until stop clears playing and
 * drops the drawable. Duration and delay can change while playing through WallPaperDebugHelper.
 */
package com.telbenex.launcher.live_wallpaper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.cmcm.gl.widget.GLImageView;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.live_wallpaper.effect.ImageDrawable;
import com.telbenex.launcher.live_wallpaper.effect.WallpaperEffectFactory;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class LiveWallpaperBackground extends LiveWallpaperItem implements WallPaperDebugHelper.OnValueChangedListener {
    private ArrayList<String> imagePaths;
    private ImageDrawable imageDrawable;
    private Context context;
    /**
     * Read by the animation callbacks; stop clears it to end the image cycle.
     */
    boolean playing = false;
    private long durationMs = 7000;  //动画持续的时间
    private long delayMs = 1000;    //停顿的间隔

    public LiveWallpaperBackground() {
        super(LiveWallpaperItem.ITEM_NODE_IMAGE);
        context = LauncherApplication.getInstance().getApplicationContext();
    }

    /**
     * Reads only the attributes of the parser's current tag. Paths go into a fresh list that
     * replaces any earlier one, and attributes with other names are skipped.
     */
    public void readObject(XmlPullParser xmlPullParser) {
        // <Image imagePath="a"/> <Image imagePath="b"/> <Image imagePath="c"/>
        int count = xmlPullParser.getAttributeCount();
        imagePaths = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            if (xmlPullParser.getAttributeName(i).equals("imagePath")) {
                imagePaths.add(xmlPullParser.getAttributeValue(i));
            }
        }

        // 将image放入WallpaperImageCycler处理
        WallpaperImageCycler.getInstance().setPaths(imagePaths);
    }

    @Override
    public void writeObject(XmlSerializer xmlSerializer) {
        try {
            xmlSerializer.startTag(null, ITEM_NODE_IMAGE);
            // 从WallpaperImageCycler取得image路径
            if (imagePaths == null) {
                imagePaths = WallpaperImageCycler.getInstance().getPaths();
            }

            if (imagePaths != null) {
                for (String imagePath : imagePaths) {
                    xmlSerializer.attribute(null, "imagePath", imagePath);
                }
            }

            xmlSerializer.endTag(null, ITEM_NODE_IMAGE);
        } catch (IOException e) {
            // The abstract writeObject declares no checked exceptions, so the IOException is
            // rethrown unchanged through sneakyThrow.
            throw sneakyThrow(e);
        }
    }

    @Override
    public void play() {
        playing = true;
        WallPaperDebugHelper.getInstance().addListener(this);
        // The first image is shown with showImage; later ones are swapped in with switchImage by
        // cycleImage.
        WallpaperImageCycler.getInstance().loadNextImage(new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // imageDrawable is null before setupView and after stop, so a bitmap arriving then
                // is dropped.
                if (imageDrawable != null) {
                    imageDrawable.showImage(WallpaperEffectFactory.createRandom(context.getResources(), bitmap), new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // 动画结束以后调用此方法，那么将执行cycleImage();
                            if (!playing) {
                                return;
                            }
                            cycleImage(0);
                        }
                    }, durationMs);
                }
            }
        });
    }

    @Override
    public void pause() {
        if (imageDrawable != null) {
            imageDrawable.pause();
        }
    }

    @Override
    public void resume() {
        if (imageDrawable != null) {
            imageDrawable.resume();
        }
    }

    @Override
    public GLView setupView(GLViewGroup extraViewForLiveWallpaperRoot) {
        GLImageView glImageView = new GLImageView(extraViewForLiveWallpaperRoot.getContext());
        imageDrawable = new ImageDrawable();
        glImageView.setImageDrawable(imageDrawable);
        return glImageView;
    }

    @Override
    public void destroy() {
        // stop is posted through ThreadUtils.post, so destroy returns before the listener is
        // removed and the drawable cleared.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        });
    }

    /**
     * Returns at once when stopped; otherwise it loads the next bitmap and switches to it with a
     * new random effect. Each animation end re-enters this method, so every image schedules the
     * next.
     */
    private void cycleImage(int step) {
        if (!playing) {
            return;
        }

        //动作完成，开始下一个动作
        WallpaperImageCycler.getInstance().loadNextImage(new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap newBitmap) {
                if (imageDrawable != null) {
                    imageDrawable.switchImage(WallpaperEffectFactory.createRandom(context.getResources(), newBitmap), new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            cycleImage(0);
                        }
                    }, durationMs);
                    // Runs after switchImage starts, so a delay changed through onValueChanged
                    // applies from the next switch on.
                    imageDrawable.setDelay(delayMs);
                }
            }
        });
    }

    @Override
    public void onValueChanged(int debugId, int value) {
        // Seek bar values are used directly as milliseconds. For example, 3000 from seekbar1 makes
        // later animations last three seconds, and other ids are ignored.
        switch (debugId) {
            case R.id.wallpaper_debug_seekbar1:
                durationMs = value;
                break;
            case R.id.wallpaper_debug_seekbar2:
                delayMs = value;
                break;
            default:
                break;
        }
    }

    @Override
    public void stop() {
        // The listener is removed first so debug changes stop reaching this item, then clearing
        // playing makes pending callbacks return early.
        WallPaperDebugHelper.getInstance().removeListener(this);

        playing = false;

        if (imageDrawable != null) {
            imageDrawable.stop();
        }

        imageDrawable = null;
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Callback passed to WallpaperImageCycler.loadNextImage; onBitmapReady receives the loaded
     * image.
     */
    public static interface BitmapCallback {
        public void onBitmapReady(Bitmap bitmap);
    }
}
