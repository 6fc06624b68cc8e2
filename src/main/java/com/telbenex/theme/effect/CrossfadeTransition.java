/*
 * Draws each page texture through one sprite that stays unshifted, with its alpha taken from the
 * scroll value.
 */
package com.telbenex.theme.effect;

import com.telbenex.theme.ThemeHost;
import com.telbenex.theme.pageturn.PageEffect;
import com.telbenex.theme.sprite.BaseSprite;

/**
 * Pages stay in place and cross-fade: alpha 255 at 0, 0 at ±1.
 */
public class CrossfadeTransition extends PageEffect {

    /**
     * Value 0.25 or -0.25 gives alpha 191.25. Because of abs, both scroll directions fade in the
     * same way.
     */
    private BaseSprite transformer = new BaseSprite() {
        @Override
        public void prepareDraw(int index, float value, float offset, float width, float height) {
            position().x = 0;
            alpha(255.0f * (1 - Math.abs(value)));
        }
    };

    public CrossfadeTransition(ThemeHost controller) {
        super(controller);
    }

    @Override
    public void drawPair(int textureId, int width, int height, float mOffsetX, float mOffsetY, float[] matrix) {
        transformer.setSize(width, height);
        transformer.draw(textureId, mOffsetX, mOffsetY, matrix);
    }
}
