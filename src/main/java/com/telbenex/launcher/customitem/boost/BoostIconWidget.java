/*
 * Draws a boost icon from four GL children: the icon, a fill plane that grows up from the bottom
 * with progress, a badge and a percentage label. setProgress stores progress and draws it on the
 * GL thread unless a boost animation is running. setRange starts a boost: the fill drains from its
 * current level to zero over 1300 ms, then refills to the latest progress over another 1300 ms.
 * After that the launcher is notified on the UI thread with the touch point. The fill bitmap
 * depends on the progress band and is reloaded only when the band changes.
 */
package com.telbenex.launcher.customitem.boost;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.Engine;
import com.cmcm.gl.engine.c3dengine.Engine3D;
import com.cmcm.gl.engine.c3dengine.tween.ObjectTween;
import com.cmcm.gl.engine.c3dengine.tween.TweenManager;
import com.cmcm.gl.engine.c3dengine.objects.RenderContext;
import com.cmcm.gl.engine.c3dengine.util.Units;
import com.cmcm.gl.engine.model.Position;
import com.telbenex.launcher.DensityScaler;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.cmbase.WallpaperUtils;
import com.telbenex.launcher.customitem.BoostIconThemeView;

public class BoostIconWidget extends ProgressAnimator {

    private com.cmcm.gl.engine.c3dengine.objects.Plane fillSprite;
    private com.cmcm.gl.engine.c3dengine.objects.TextLabel percentLabel;
    private com.cmcm.gl.engine.c3dengine.objects.Plane iconSprite;
    private com.cmcm.gl.engine.c3dengine.objects.Plane badgeSprite;
    private com.cmcm.gl.engine.texture.BitmapTexture fillTexture;

    private BoostIconThemeView themeView;
    private int iconSize;
    /**
     * The band currentState() returned the last time the fill bitmap was fetched; updateTexture
     * compares against it to decide whether to reload.
     */
    private int lastState;
    private float progress;
    /**
     * True from setRange until the refill tween ends; while it is set, setRange is ignored and
     * setProgress only stores the value.
     */
    private boolean animating = false;
    /**
     * Touch point saved by setRange and handed to the launcher when the boost ends.
     */
    private Position touchPosition = new Position();

    public BoostIconWidget(BoostIconThemeView themeView){
        super(themeView);
        this.themeView = themeView;

        iconSize = DensityScaler.getInstance().getIconSize();

        iconSprite = new com.cmcm.gl.engine.c3dengine.objects.Plane(iconSize, iconSize);
        addChild(iconSprite);

        fillSprite = new com.cmcm.gl.engine.c3dengine.objects.Plane(iconSize, iconSize);
        fillSprite.moveAllPoints(0, iconSize/2f, 0);
        fillSprite.position().y = -iconSize / 2f; // anchor at the bottom edge so vertical scaling fills upwards
        addChild(fillSprite);

        badgeSprite = new com.cmcm.gl.engine.c3dengine.objects.Plane(iconSize, iconSize);
        addChild(badgeSprite);

        percentLabel = new com.cmcm.gl.engine.c3dengine.objects.TextLabel();
        int size = (int)Units.dp(33);
        percentLabel.setTextSize(size);
        percentLabel.setTextColor(WallpaperUtils.titleShadowColor);
        percentLabel.setText("0%");
        addChild(percentLabel);

        // Bitmaps are supplied through providers, so each load or reload of a texture asks the
        // theme view for its current bitmap.
        com.cmcm.gl.engine.texture.BitmapTexture.BitmapProvider src = new com.cmcm.gl.engine.texture.BitmapTexture.BitmapProvider() {
            @Override
            public Bitmap getBitmap() {
                // Records the band as a side effect so updateTexture knows which bitmap is loaded;
                // band 2 (progress below 0.8) and any other value use the low bitmap.
                switch (lastState = currentState()) {
                    case 2:
                    default:
                        return themeView.getLowFillBitmap();
                    case 1:
                        return themeView.getMediumFillBitmap();
                    case 0:
                        return themeView.getHighFillBitmap();
                }
            }
        };
        fillTexture = new com.cmcm.gl.engine.texture.BitmapTexture(src);
        fillSprite.texture(fillTexture);

        src = new com.cmcm.gl.engine.texture.BitmapTexture.BitmapProvider() {
            @Override
            public Bitmap getBitmap() {
                return themeView.getIconBitmap();
            }
        };
        iconSprite.texture(new com.cmcm.gl.engine.texture.BitmapTexture(src));

        src = new com.cmcm.gl.engine.texture.BitmapTexture.BitmapProvider() {
            @Override
            public Bitmap getBitmap() {
                return themeView.getBadgeBitmap();
            }
        };
        badgeSprite.texture(new com.cmcm.gl.engine.texture.BitmapTexture(src));
    }

    @Override
    public void prepare(RenderContext context) {
        super.prepare(context);

        // The badge plane is hidden when the theme has no badge bitmap; nothing in this class
        // makes it visible again.
        if(themeView.getBadgeBitmap() == null){
            badgeSprite.visible(false);
        }
    }

    @Override
    public void setRange(final float x, final float y) {
        // A second call during a running boost is dropped, so the first touch point is the one
        // reported.
        if(animating) return;

        animating = true;
        touchPosition.set(x, y, 0f);
        Runnable action = new Runnable() {
            @Override
            public void run() {
                animateFill();
            }
        };
        // Rendering is requested and the drain runs on the GL thread, where the fill plane's scale
        // and UVs are changed.
        Engine.getInstance().requestRender();
        Engine3D.getScheduler().runOnGLThread(action);
    }

    private void animateFill(){
        // Starts from the current vertical scale, so a half-full icon (scale 0.5) is at 0.25 when
        // the tween is halfway and at 0 at the end.
        float curr = fillSprite.scale().y;
        final float from = curr;
        ObjectTween animation = new ObjectTween() {
            @Override
            public void onUpdate(float percentage) {
                super.onUpdate(percentage);
                setFillLevel(from * (1 - percentage));
            }

            @Override
            public void onEnd() {
                super.onEnd();

                finishBoost();
            }
        };
        // The tween drives the level through onUpdate, and its onEnd starts the refill, so drain
        // and refill always run in sequence.
        TweenManager.start(fillSprite, 1300, animation);
    }

    private void setFillLevel(float level) {
        // The cast truncates toward zero: level 0.456 shows "45%".
        int percent = (int) (100 * level);
        percentLabel.setText(percent + "%");

        fillSprite.scale().y = level;
        // crop the texture so it matches the visible fill height
        float v = 1 - level;
        // For example, level 0.25 puts v at 0.75 on UV entries 3 and 2, so the mapped band of the
        // bitmap matches the quarter-height plane.
        fillSprite.uvs().set(3, 0, v);
        fillSprite.uvs().set(2, 1, v);

        // Uploads the changed UVs so the next frame uses the new crop.
        fillSprite.updateUvsVBO();
    }

    private void finishBoost(){
        ObjectTween animation = new ObjectTween() {
            @Override
            public void onUpdate(float percentage) {
                super.onUpdate(percentage);

                // Reads the progress field on every frame, so values that setProgress stores
                // during the boost are used, and the fill bitmap is reloaded if the band changed.
                updateTexture();

                setFillLevel(BoostIconWidget.this.progress * percentage);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Cleared before the notification so that new setRange and setProgress calls take
                // effect again.
                animating = false;

                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        // If no launcher is available, neither the notification nor the theme view
                        // reset happens.
                        Launcher launcher = LauncherHolder.getInstance().getLauncher();
                        if(launcher!=null){
                            launcher.onBoostFinished(touchPosition.x, touchPosition.y);

                            themeView.resetState();
                        }
                    }
                };
                Engine.getInstance().requestRender();
                Engine3D.getScheduler().runOnUiThread(action);
            }
        };
        TweenManager.start(fillSprite, 1300, animation);
    }


    private void updateTexture(){
        // Reloading only on a band change avoids fetching the bitmap every frame; e.g. going from
        // progress 0.85 (band 1) to 0.92 (band 0) triggers one reload.
        if(currentState() != lastState){
            fillTexture.reload();
        }
    }

    /**
     * Bands: below 0.8 gives 2 (low), from 0.8 up to 0.9 gives 1 (medium), and 0.9 or more gives 0
     * (high); e.g. 0.85 gives 1.
     */
    private int currentState(){
        if(progress < .8f) return 2;
        else if(progress < .9f) return 1;
        else return 0;
    }


    @Override
    public void setProgress(final float progress) {
        // Always stored, even during a boost, so finishBoost refills to the newest value.
        this.progress = progress;

        if(!animating){
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    // The runnable uses the value passed to this call, not the field, so each
                    // queued update draws its own value.
                    updateTexture();
                    setFillLevel(progress);
                }
            };
            Engine.getInstance().requestRender();
            Engine3D.getScheduler().runOnGLThread(action);
        }
    }

    @Override
    public void reset() {
        // Only the label colour is reset; the fill level and the text stay as last set.
        percentLabel.setTextColor(WallpaperUtils.titleShadowColor);
    }

}
