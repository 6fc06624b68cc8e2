/*
 * Describes the 470 by 86 pixel digital clock atlas. It holds ten digit cells, each 41 pixels wide
 * and starting at x = 0, plus a sign cell and a colon cell, each as a UvRegion. applyDigitUvs
 * copies one digit's UVs onto a plane.
 */
package com.telbenex.launcher.ah.theme;

import android.content.Context;

import com.cmcm.gl.engine.c3dengine.Scene;
import com.cmcm.gl.engine.c3dengine.objects.Plane;
import com.cmcm.gl.engine.texture.Texture;
import com.telbenex.launcher.R;
import com.telbenex.launcher.clocktheme.TextureUtils;

/**
 * 数字时钟皮肤.
 */
public class DigitalClockSkin extends ThemeSkin {
    private Texture clock;

    public UvRegion[] digitRegions = new UvRegion[10];

    public UvRegion colonRegion;

    public UvRegion signRegion;

    public DigitalClockSkin(Context context, Scene scene) {
        super(context, scene);

        // Digit i starts at x = i * 41, so digit 9 spans pixels 369 to 410, which is exactly where
        // the sign region begins.
        for (int i = 0; i < 10; ++i) {
            this.digitRegions[i] = new UvRegion(i * 41, 0, 41, 86);
        }

        this.colonRegion = new UvRegion(436, 26, 31, 43);
        this.signRegion = new UvRegion(410, 0, 26, 86);
    }

    @Override
    protected void loadSprite() {
        this.clock =
                TextureUtils.loadTexture(R.drawable.clock_theme_digital_clock,
                        "clock_theme_digital_clock");
        this.sprite = this.clock.getData();
    }

    @Override
    protected float getWidth() {
        return 470;
    }

    @Override
    protected float getHeight() {
        return 86;
    }

    public Texture getClock() {
        return this.clock;
    }

    public void applyDigitUvs(Plane sprite, int digit) {
        // digit must be 0 to 9; any other value throws ArrayIndexOutOfBoundsException.
        UvRegion region = this.digitRegions[digit];
        region.applyUvs(sprite);
    }
}
