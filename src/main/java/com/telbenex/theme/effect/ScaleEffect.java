/*
 * Shrinks a page texture about its center while moving it sideways, both in proportion to the page
 * value, through a BaseSprite.
 */
package com.telbenex.theme.effect;

import com.telbenex.theme.ThemeHost;
import com.telbenex.theme.pageturn.PageEffect;
import com.telbenex.theme.sprite.BaseSprite;

public class ScaleEffect extends PageEffect {

    private BaseSprite transformer = new BaseSprite() {
        @Override
        public void prepareDraw(int index, float value, float offset, float width, float height) {
            setOffsetX(width / 2);
            setOffsetY(height / 2);
            // E.g. value 0.5 moves it a quarter of the width and scales it to 0.5, and at ±1 it
            // shrinks to nothing.
            position().x = width * value / 2;
            scale().x = scale().y = 1.0f - Math.abs(value);
        }
    };

    public ScaleEffect(ThemeHost controller) {
        super(controller);
    }

    @Override
    public void drawPair(int textureId, int width, int height, float mOffsetX, float mOffsetY, float[] matrix) {
        transformer.setSize(width, height);
        transformer.draw(textureId, mOffsetX, mOffsetY, matrix);
    }
}
