/*
 * Holds the state of one clock widget weather scene: a 48 dp icon plane, the typeface, the texts,
 * the day or night flag and an animation flag. The setters only store values. setIconResource
 * swaps the icon's texture for a resource loaded through the engine context and makes the icon
 * visible again.
 */
package com.telbenex.launcher.customitem.object3d.alertclock;

import android.graphics.Typeface;

import com.cmcm.gl.engine.c3dengine.Engine3D;
import com.cmcm.gl.engine.c3dengine.objects.ObjectContainer;
import com.cmcm.gl.engine.c3dengine.objects.Plane;
import com.cmcm.gl.engine.c3dengine.util.Units;
import com.cmcm.gl.engine.texture.BitmapTexture;
import com.cmcm.gl.engine.texture.ResourceTexture;

/**
 * The weather scene of the clock widget: its texts, the weather icon and whether its animation
 * runs. The scenes (RainView, SunnyView, SnowView, FogView) draw nothing of their own here.
 */
public class WeatherView extends ObjectContainer {
    protected Typeface typeface;
    protected final Plane icon;
    protected String header = "";
    protected String title = "";
    protected String subtitle = "";
    protected String detail = "";
    protected boolean daytime = true;
    protected boolean animating;

    public WeatherView(Typeface typeface, BitmapTexture weatherIcon) {
        this.typeface = typeface;
        // The icon is a fixed 48 by 48 dp square added as the container's child, so it is drawn
        // with the scene.
        icon = new Plane(Units.dp(48), Units.dp(48));
        icon.texture(weatherIcon);
        addChild(icon);
    }

    public void setWeatherText(String title, String subtitle, String detail) {
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
    }

    public void setHeader(String header, String detail, String title) {
        this.header = header;
        this.detail = detail;
        this.title = title;
    }

    /**
     * The argument order differs from setWeatherText: detail comes first here and is passed on
     * third.
     */
    public void setWeather(String detail, String title, String subtitle, boolean daytime) {
        setWeatherText(title, subtitle, detail);
        this.daytime = daytime;
    }

    public void setIconVisible(boolean visible) {
        icon.visible(visible);
    }

    public void setIconResource(int resId, Typeface typeface) {
        this.typeface = typeface;
        icon.texture(ResourceTexture.load(Engine3D.getContext(), resId, true));
        icon.visible(true);
    }

    public void startAnimation() {
        animating = true;
    }

    public void stopAnimation() {
        animating = false;
    }

    /**
     * Stopping before starting leaves animating true, whatever its state was before.
     */
    public void restartAnimation() {
        stopAnimation();
        startAnimation();
    }
}
