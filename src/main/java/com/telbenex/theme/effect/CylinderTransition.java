/*
 * Sizes one shared sprite and draws each page texture through it. prepareDraw centres the offset
 * and slides the page by width times value. It turns the page about Y by 60 times value and
 * shrinks it by 0.2 per unit of |value|.
 */
package com.telbenex.theme.effect;

import com.telbenex.theme.ThemeHost;
import com.telbenex.theme.pageturn.PageEffect;
import com.telbenex.theme.sprite.BaseSprite;

/**
 * Pages wrap round a cylinder: they slide, shrink towards the sides and turn about their centre, 60 degrees at ±1.
 */
public class CylinderTransition extends PageEffect {

    private BaseSprite transformer = new BaseSprite() {
        @Override
        public void prepareDraw(int index, float value, float offset, float width, float height) {
            setOffsetX(width / 2);
            setOffsetY(height / 2);
            position().x = width * value;
            rotation().y = 60.0f * value;
            // One factor serves both axes, so value ±0.5 draws at 0.9 of full size and ±1 at 0.8.
            scale().x = scale().y = 1.0f - 0.2f * Math.abs(value);
        }
    };

    public CylinderTransition(ThemeHost controller) {
        super(controller);
    }

    @Override
    public void drawPair(int textureId, int width, int height, float mOffsetX, float mOffsetY, float[] matrix) {
        transformer.setSize(width, height);
        transformer.draw(textureId, mOffsetX, mOffsetY, matrix);
    }
}
