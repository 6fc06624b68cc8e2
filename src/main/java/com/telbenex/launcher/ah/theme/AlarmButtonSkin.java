/*
 * Describes the alarm button skin. It loads one 198 by 69 pixel texture atlas and names the pixel
 * regions inside it for the button's up and down backgrounds and for the small and large on/off
 * icons.
 */
package com.telbenex.launcher.ah.theme;

import android.content.Context;

import com.cmcm.gl.engine.c3dengine.Scene;
import com.cmcm.gl.engine.texture.Texture;
import com.telbenex.launcher.R;
import com.telbenex.launcher.clocktheme.TextureUtils;

public class AlarmButtonSkin extends com.telbenex.launcher.ah.theme.ThemeSkin {

    /**
     * WIDTH and HEIGHT repeat the values that getWidth and getHeight return; AlarmButton passes
     * them to TweenGroup when it builds itself.
     */
    public static int WIDTH = 198;
    public static int HEIGHT = 69;

    private Texture button;

    /**
     * These initializers run after ThemeSkin's constructor has set scaleX and scaleY from getWidth
     * and getHeight, so each region's UVs are divided by 198 and 69.
     */
    public UvRegion upRegion = new UvRegion(0, 0, 68, 68);
    public UvRegion downRegion = new UvRegion(68, 0, 68, 68);

    public UvRegion onSmallRegion = new UvRegion(172, 35, 25, 31);
    public UvRegion offSmallRegion = new UvRegion(172, 2, 25, 31);

    public UvRegion onLargeRegion = new UvRegion(137, 35, 33, 31);
    public UvRegion offLargeRegion = new UvRegion(137, 2, 33, 31);

    public AlarmButtonSkin(Context context, Scene scene) {
        super(context, scene);
    }

    @Override
    protected void loadSprite() {
        this.button = TextureUtils.loadTexture(R.drawable.clock_theme_alarm_btn,
                "clock_theme_alarm_btn");
        // This runs inside the ThemeSkin constructor, so the texture exists before any region or
        // widget reads it.
        this.sprite = this.button.getData();
    }

    @Override
    protected float getWidth() {
        return 198;
    }

    @Override
    protected float getHeight() {
        return 69;
    }

    public Texture getButton() {
        return this.button;
    }
}
