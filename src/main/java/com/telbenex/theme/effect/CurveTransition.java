/*
 * Sizes one shared sprite and draws each page texture through it. prepareDraw puts the offset at
 * the bottom centre and slides the page by width times value. It lowers the page by a fifth of the
 * height per unit of |value| and tilts it about Z by minus 30 times value.
 */
package com.telbenex.theme.effect;

import com.telbenex.theme.ThemeHost;
import com.telbenex.theme.pageturn.PageEffect;
import com.telbenex.theme.sprite.BaseSprite;

/**
 * Pages follow a curve: they slide, sink and turn about the bottom centre, 30 degrees at ±1.
 */
public class CurveTransition extends PageEffect {

    private BaseSprite transformer = new BaseSprite() {
        @Override
        public void prepareDraw(int index, float value, float offset, float width, float height) {
            setOffsetX(width / 2);
            setOffsetY(height);
            position().x = width * value;
            // Abs makes pages on both sides sink alike: value ±0.5 at height 1920 gives y 192.
            position().y = height * 0.2f * Math.abs(value);
            rotation().z = -30.0f * value;
        }
    };

    public CurveTransition(ThemeHost controller) {
        super(controller);
    }

    @Override
    public void drawPair(int textureId, int width, int height, float mOffsetX, float mOffsetY, float[] matrix) {
        transformer.setSize(width, height);
        transformer.draw(textureId, mOffsetX, mOffsetY, matrix);
    }
}
