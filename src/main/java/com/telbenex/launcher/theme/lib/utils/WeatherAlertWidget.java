/*
 * Draws a 3D weather widget from model and texture files in the theme. The constructor builds a
 * scene under one container: a body model, a screen mesh and a hidden detail panel that share one
 * forecast texture, a large icon, six small day icons, and invisible tap rectangles that run
 * callbacks or request a flip. updateWeather pushes new ForecastData into the texture and swaps
 * the icons. A flip request only sets flags, and onDrawStart serves them on the next frame, sways
 * the widget and runs rotation tweens guarded by the flipping and showingBack state.
 */
package com.telbenex.launcher.theme.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.c3dengine.RenderEngine;
import com.cmcm.gl.engine.c3dengine.util.Units;
import com.cmcm.gl.engine.c3dengine.event.ObjectTouchListener;
import com.cmcm.gl.engine.c3dengine.objects.Object3d;
import com.cmcm.gl.engine.c3dengine.objects.Object3dContainer;
import com.cmcm.gl.engine.c3dengine.objects.Rectangle;
import com.cmcm.gl.engine.c3dengine.parser.ModelParser;
import com.cmcm.gl.engine.c3dengine.tween.ObjectTween;
import com.cmcm.gl.engine.c3dengine.tween.TweenInterpolator;
import com.cmcm.gl.engine.c3dengine.tween.TweenManager;
import com.cmcm.gl.engine.shader.custom.normal.NormalMapShader;
import com.cmcm.gl.engine.texture.BitmapTexture;
import com.cmcm.gl.engine.texture.CubemapTexture;
import com.cmcm.gl.engine.texture.ResourceTexture;
import com.cmcm.gl.engine.texture.Texture;
import com.cmcm.gl.engine.widget.Widget3d;
import android.graphics.BitmapFactory;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.R;
import com.telbenex.launcher.weather.data.WeatherData2;
import com.telbenex.theme.ThemeManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class WeatherAlertWidget extends Widget3d {
    /**
     * Created in createScreenModel and shared by the screen and detail meshes, so one forecast
     * update drives both faces.
     */
    private ForecastTexture forecastTexture;
    private CubemapTexture cubemapTexture;
    private Texture normalTexture;
    private Rectangle weatherIcon;
    private Typeface typeface;
    /**
     * Optional tap callbacks; when one is null, its tap does nothing.
     */
    private Runnable bottomClickAction;
    private Runnable leftClickAction;
    private Runnable refreshAction;
    private Runnable secondaryAction;
    private Runnable tertiaryAction;
    private Context context;
    private NormalMapShader customShader;
    /**
     * Copies the guide preference at construction; the first flip request served while it is set
     * schedules the return flip.
     */
    private boolean pendingEntry = false;

    public WeatherAlertWidget(Typeface typeface) {
        this.typeface = typeface;
        context = GLEngine.getInstance().getContext();
        // buildScene must run first, because the guide flip and updateWeather use the groups,
        // sprites and texture it creates.
        buildScene();
        scheduleEntry();
    }

    // Flips the widget once automatically while the preference flag is set, then clears the flag
    private void scheduleEntry() {
        pendingEntry = CommonPrefs.getInstance().isWeatherWidgetGuidePending();

        if (!pendingEntry) {
            return;
        }

        RenderEngine engine = RenderEngine.getInstance();
        // After 3000 ms the widget flips clockwise and the preference is cleared; the clearing
        // happens only if this delayed task actually runs.
        engine.postDelayed(new Runnable() {
           public void run() {
               requestFlip(true);
               CommonPrefs.getInstance().setWeatherWidgetGuidePending(false);
           }
        }, 3000);
    }

    public void setBottomClickAction(Runnable bottomClickAction) {
        this.bottomClickAction = bottomClickAction;
    }

    public void setLeftClickAction(Runnable leftClickAction) {
        this.leftClickAction = leftClickAction;
    }

    public void setRefreshAction(Runnable refreshAction) {
        this.refreshAction = refreshAction;
    }

    public void setSecondaryAction(Runnable secondaryAction) {
        this.secondaryAction = secondaryAction;
    }

    public void setTertiaryAction(Runnable tertiaryAction) {
        this.tertiaryAction = tertiaryAction;
    }

    @Override
    protected void onRelease() {
    }

    /**
     * Asks the forecast texture to refresh; the null check skips this when no texture exists.
     */
    public void pauseTexture() {
        if (forecastTexture != null) {
            forecastTexture.refresh();
        }
    }

    /**
     * Shows the given text with an empty forecast: updateWeather(null) builds ForecastData with no
     * days, so the text stays and all icons reset. A later update that has data clears the text.
     */
    public void setLocationName(String locationName) {
        forecastTexture.setText(locationName);
        updateWeather((WeatherData2) null);
    }

    public void updateWeather(WeatherData2 weatherInfo) {
        // A fresh ForecastData is built for each update, and both the texture and the icons below
        // read from it.
        ForecastData forecastData = new ForecastData(context, weatherInfo);

        forecastTexture.setForecast(forecastData);

        ResourceTexture newTexture;
        // With data, the text is cleared so the texture shows the forecast, and the large icon
        // uses day 0's icon with the location-unit flag.
        if (forecastData.hasForecast()) {
            forecastTexture.setText(null);
            int iconResId = forecastData.getIconRes(0);
            newTexture = ResourceTexture.fromResource(context, iconResId);
        } else {
            newTexture = ResourceTexture.fromResource(context, R.raw.unknown);
        }
        weatherIcon.texture(newTexture);
        // The icon quad is sized from its texture: a 100×80 texture gives 190×152, replacing the
        // 350×350 size set in buildScene.
        weatherIcon.resize(newTexture.getWidth() * 1.9f , newTexture.getHeight() * 1.9f);

        int dayCount = forecastData.getDayCount();
        // The loop is bounded by the six sprites, not by dayCount, so days beyond six are ignored
        // and sprites past dayCount lose their texture. With 4 days, sprites 0-3 get icons and
        // sprites 4-5 are cleaned.
        for (int i = 0 ; i < iconSprites.length ; i++) {
            if (i < dayCount) {
                ResourceTexture texture = ResourceTexture.fromResource(context, forecastData.getSmallIconRes(i));
                iconSprites[i].texture(texture);
            } else {
                iconSprites[i].cleanTexture();
            }
        }
    }

    /**
     * Order matters: the cubemap and normal textures load before any mesh uses them, and
     * createScreenModel creates forecastTexture before createDetailModel hands it to the panel.
     */
    private void buildScene() {
        Object3dContainer groupParent;

        cubemapTexture = loadCubemap("alert_widget_weather", "alert_widget_cubemap");
        normalTexture = loadReflectionTexture("alert_widget_weather", "alert_widget_normal");

        groupParent = new Object3dContainer();
        modelGroup = groupParent;
        // Starting scale only; onSizeChange replaces it once the widget has a nonzero size.
        groupParent.scale().set(Units.scale, Units.scale, Units.scale);

        BitmapTexture weatherReflection = loadReflectionTexture("alert_widget_weather", "alert_widget_weather_reflection");
        Object3d model;
        model = loadModel(context, "alert_widget_weather", "alert_widget_model");
        model.scale().set(10f,
            10f,
            10f);
        model.setCustomShader(ThemeManager.getInstance().getRenderResources().getSceneResources().getDefaults()
                .getReflectionShader());
        model.texture(weatherReflection);
        model.textureCubemap(cubemapTexture);
        model.setLightPosition(0, 200, 1000);
        groupParent.addChild(model);

        Object3d screen = createScreenModel();
        screen.scale().set(10f, 10f, 10f);
        screen.calAABB();
        screen.setMouseEventListener(new ObjectTouchListener(screen) {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // A tap right of the screen's middle flips clockwise, and a tap left of it flips
                // counterclockwise; on a 1080-wide screen, x = 700 counts as right.
                requestFlip(event.getX() > Units.screenWidth / 2.0f);
                return true;
            }
        });
        groupParent.addChild(screen);

        // Weather icon
        weatherIcon = new Rectangle(2.5f * 140, 2.5f * 140);
        // Shows the unknown icon until updateWeather supplies one.
        ResourceTexture texture = ResourceTexture.fromResource(context, R.raw.unknown);
        weatherIcon.texture(texture);
        weatherIcon.position().x = -300;
        weatherIcon.position().y = -20;
        weatherIcon.position().z = 5;

        // detail panel
        Object3d detail = createDetailModel();
        // Taps register on both faces, so the panel still takes taps while the group is turned by
        // 180 degrees.
        detail.doubleSidedClickEnabled(true);
        detail.scale().set(10f,
            10f,
            10f);
        detail.calAABB();
        detail.setMouseEventListener(new ObjectTouchListener(detail) {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                requestFlip(event.getX() > Units.screenWidth / 2.0f);
                return true;
            }
        });
        groupParent.addChild(detail);

        groupParent.addChild(weatherIcon);

        // refresh button
        Rectangle refreshButton = new Rectangle(400, 50);
        refreshButton.position().x = 180;
        refreshButton.position().y = 80;
        refreshButton.position().z = 30;
        refreshButton.calAABB();
        refreshButton.setMouseEventListener(new ObjectTouchListener(refreshButton) {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // With data, a tap flips the widget clockwise; without data, it runs the refresh
                // callback instead.
                if (forecastTexture.hasData()) {
                    requestFlip(true);
                } else {
                    if (refreshAction != null) {
                        refreshAction.run();
                    }
                }
                return true;
            }
        });
        groupParent.addChild(refreshButton);

        // bottom widget
        Rectangle button = new Rectangle(300, 130);
        button.position().x = 120;
        button.position().y = -20;
        button.position().z = 30;
        button.calAABB();
        button.setMouseEventListener(new ObjectTouchListener(button) {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (bottomClickAction != null) {
                    bottomClickAction.run();
                }
                return true;
            }
        });
        groupParent.addChild(button);

        // left widget
        button = new Rectangle(200, 200);
        button.position().x = -250;
        button.position().y = 0;
        button.position().z = 30;
        button.setMouseEventListener(new ObjectTouchListener(button) {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (leftClickAction != null) {
                    leftClickAction.run();
                }
                return true;
            }
        });
        button.calAABB();
        groupParent.addChild(button);

        // Only the root container is attached, and every model and button hangs under modelGroup,
        // so its scale and rotation move them together.
        addChild(groupParent);
    }

    @Override
    public void onSizeChange(float width, float height) {
        // A zero width or height would give a scale of 0 and collapse the widget, so the resize is
        // skipped.
        if (width == 0 || height == 0) {
            return;
        }
        // Fits the 1032×293 design box inside the widget and keeps its aspect ratio: width 516 and
        // height 293 give min(0.5, 1.0) = 0.5.
        float scaleNum = Math.min(width / 1032f, height / 293f);
        modelGroup.scale().set(scaleNum, scaleNum, scaleNum);
    }

    /**
     * Sway phases start at random values in 0..π. The steps are π/100 and π/150 radians per frame,
     * so X repeats every 200 frames and Y every 300.
     */
    double swayAngleX = Math.random() * Math.PI, swayAngleY = Math.random() * Math.PI;
    double swayStepX = 0.031415926535897934, swayStepY = 0.020943951023931956;
    private Object3dContainer modelGroup;
    private Object3dContainer iconGroup;
    private Object3dContainer detailGroup;
    /**
     * refreshRequested is set by requestFlip and consumed on the next onDrawStart. flipping blocks
     * new flips until the tween's onComplete, showingBack tells which face the next flip turns to,
     * and clockwise holds the latest request's direction.
     */
    private boolean refreshRequested = false;
    private boolean clockwise = false;
    private boolean flipping = false;
    private boolean showingBack = false;

    /**
     * Six small day icons, created in iconGroup() and textured by updateWeather.
     */
    private Rectangle[] iconSprites = new Rectangle[6];

    @Override
    public void onDrawStart() {
        // The sway stays within ±10 degrees on each axis. It rotates the widget itself, not
        // modelGroup, so it adds to the flip rotation without fighting the flip tween.
        this.rotation().x = (float) (10 * Math.sin(swayAngleX));
        this.rotation().y = (float) (10 * Math.sin(swayAngleY));
        swayAngleX += swayStepX;
        swayAngleY += swayStepY;

        if (refreshRequested) {
            // The first request served while the guide is pending schedules a counterclockwise
            // flip 3000 ms later, which turns the widget back to its front.
            if (pendingEntry) {
                pendingEntry = false;
                RenderEngine engine = RenderEngine.getInstance();
                engine.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestFlip(false);
                    }
                }, 3000);
            }

            invalidate();
            // The request is cleared before the flipping check, so a tap during a running flip is
            // dropped, not queued.
            refreshRequested = false;

            if (flipping) {
                return;
            }
            flipping = true;
            showingBack = !showingBack;

            if (showingBack) {
                detailGroup.visible(true);
                ObjectTween flipTween = new ObjectTween() {
                    @Override
                    public void onComplete() {
                        flipping = false;
                    }
                };
                // Front to back: the group turns to 180 when clockwise or -180 when
                // counterclockwise, over 1000 ms.
                flipTween.setRotationY(clockwise ? 180 : -180);
                flipTween.setInterpolator(TweenInterpolator.EASE_OUT);
                // Cancelling first stops an older tween on modelGroup from driving the same
                // rotation.
                TweenManager.cancel(modelGroup);
                TweenManager.start(modelGroup, 1000, flipTween);
                // The icons replay their entrance each time the back is shown.
                animateIcons();
            } else {
                ObjectTween flipTween = new ObjectTween() {
                    @Override
                    public void onComplete() {
                        // The detail group is hidden only after the turn ends, so it stays visible
                        // during the turn. Setting y back to 0 makes the next flip start from the
                        // front angle.
                        detailGroup.visible(false);
                        flipping = false;
                        modelGroup.rotation().y = 0;
                    }
                };
                // The back-to-front target depends on the current angle and direction. At -180,
                // counterclockwise goes on to -360 and clockwise returns to 0; at 180, clockwise
                // goes on to 360 and counterclockwise returns to 0. Every target faces the front,
                // and onComplete folds it back to 0.
                flipTween.setRotationY(modelGroup.rotation().y != 180 ? (!clockwise ? -360 : 0) : (
                        clockwise ? 360 : 0));
                flipTween.setInterpolator(TweenInterpolator.EASE_OUT);
                TweenManager.cancel(modelGroup);
                TweenManager.start(modelGroup, 1000, flipTween);
            }
        }
    }

    /**
     * Only records the request; the flip runs in onDrawStart, and invalidate() asks for the frame
     * that serves it.
     */
    private void requestFlip(boolean clockwise) {
        refreshRequested = true;
        this.clockwise = clockwise;
        invalidate();
    }

    /**
     * Lazily creates one shader with its intensity fixed at 1.3, shared by the screen and detail
     * meshes.
     */
    private NormalMapShader getCustomShader() {
        if (customShader == null) {
            customShader = new NormalMapShader() {
                @Override
                public float getIntensity() {
                    return 1.3f;
                }
            };
        }
        return customShader;
    }

    private Object3d createScreenModel() {
        Object3d screen = loadModel(context, "alert_widget_weather", "alert_widget_model_screen");

        forecastTexture = new ForecastTexture(context, typeface);
        screen.texture(forecastTexture);
        screen.textureNormal(normalTexture);
        // The screen reflects the theme's default cubemap, while the body and detail panel use the
        // widget's own cubemap.
        screen.textureCubemap(ThemeManager.getInstance().getRenderResources().getSceneResources().getDefaults().getDefaultCubemap());
        screen.setLightPosition(0, 200, 1000);
        screen.setCustomShader(getCustomShader());

        return screen;
    }

    private Object3dContainer iconGroup() {
        Object3dContainer group = new Object3dContainer();

        // Six sprites spaced 14.166667 apart from -35.416668 sit at x = -35.42, -21.25, -7.08,
        // 7.08, 21.25 and 35.42, centred on zero.
        float offset = -35.416668f;
        for (int i = 0 ; i < 6 ; i++) {
            iconSprites[i] = new Rectangle(12f, 10f, false);
            iconSprites[i].position().x = offset;
            group.addChild(iconSprites[i]);
            offset += 14.166667f;
        }

        // Turned 180 degrees, so once modelGroup turns 180 the net angle is 0 or 360 and the icons
        // face the viewer.
        group.rotation().y = 180;
        group.position().y = -4;
        group.position().z = - 6;
        iconGroup = group;

        return group;
    }

    private Object3d createDetailModel() {
        Object3dContainer groupParent = new Object3dContainer();

        Object3d panel = loadModel(context, "alert_widget_weather", "alert_widget_model_detail");
        // Uses the same forecastTexture as the screen, so createScreenModel must run before this
        // method.
        panel.texture(forecastTexture);
        panel.textureCubemap(cubemapTexture);
        panel.setLightPosition(0, 200, 1000);
        panel.setCustomShader(getCustomShader());
        panel.textureNormal(normalTexture);
        groupParent.addChild(panel);

        // icons
        Object3dContainer iconGroup = iconGroup();
        groupParent.addChild(iconGroup);

        detailGroup = groupParent;
        // Stays hidden until the first flip to the back.
        groupParent.visible(false);
        return groupParent;
    }

    private void animateIcons() {
        // hide
        for (int i = 0 ; i < iconGroup.numChildren() ; i++) {
            Object3d icon = iconGroup.getChildAt(i);
            icon.position().y = -10;

            icon.alpha(0);
        }

        Runnable animation = new Runnable() {
            @Override
            public void run() {
                for (int i = 0 ; i < iconGroup.numChildren() ; i++) {
                    Object3d icon = iconGroup.getChildAt(i);

                    ObjectTween tween = new ObjectTween();
                    tween.setY(0);
                    tween.setInterpolator(TweenInterpolator.EASE_OUT);
                    // A random delay of 0-499 ms per icon staggers them, and each icon returns to
                    // y 0 and alpha 255 over 1000 ms.
                    tween.setDelay((int)(Math.random() * 500));
                    tween.setAlpha(255);
                    TweenManager.cancel(icon);
                    TweenManager.start(icon, 1000, tween);
                }
            }
        };

        RenderEngine engine = RenderEngine.getInstance();
        // The hidden state applies at once; the tweens start 300 ms later.
        engine.postDelayed(animation, 300);
    }

    /**
     * Parses the theme's model file and returns its first child, detached from the parsed
     * container. A missing file is logged, and the method goes on with whatever the parser holds;
     * only FileNotFoundException is caught.
     */
    public static Object3d loadModel(Context context, String folder, String file) {
        String filePath = ThemeManager.getInstance().getResourcePath(folder, file);
        ModelParser prefabDecoder = new ModelParser(context, 0);

        FileInputStream input = null;
        try {
            input = new FileInputStream(filePath);
            prefabDecoder.parse(input);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Object3dContainer s = prefabDecoder.getParsedObject();
        Object3d model = s.getChildAt(0);
        // Detaching lets the caller add the model to its own container.
        model.removeFromParent();
        return model;
    }

    /**
     * Decodes at once; BitmapFactory.decodeFile returns null when the file is missing or cannot be
     * decoded.
     */
    public static Bitmap loadBitmap(String folder, String file) {
        String filePath = ThemeManager.getInstance().getResourcePath(folder, file);
        return BitmapFactory.decodeFile(filePath);
    }

    /**
     * Only the path is resolved here; the texture calls the provider to obtain the bitmap.
     */
    public static BitmapTexture loadReflectionTexture(String folder, String file) {
        final String filePath = ThemeManager.getInstance().getResourcePath(folder, file);
        return new BitmapTexture(new BitmapTexture.BitmapProvider() {
            @Override
            public Bitmap createBitmap() {
                return BitmapFactory.decodeFile(filePath);
            }
        });
    }

    /**
     * Same deferred pattern as loadReflectionTexture, with the cubemap built from a single image
     * file.
     */
    public static CubemapTexture loadCubemap(String folder, String file) {
        final String filePath = ThemeManager.getInstance().getResourcePath(folder, file);
        CubemapTexture.BitmapProvider source = new CubemapTexture.BitmapProvider() {
            @Override
            public Bitmap createBitmap() {
                return BitmapFactory.decodeFile(filePath);
            }
        };
        return new CubemapTexture(source);
    }

    public void resumeTexture() {
        if (forecastTexture != null) {
            forecastTexture.refresh();
        }
    }
}
