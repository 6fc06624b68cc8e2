/*
 * Rolls a page texture about its center while sliding it sideways, both driven by the page value
 * through a BaseSprite.
 */
package com.telbenex.theme.effect;

import com.telbenex.theme.ThemeHost;
import com.telbenex.theme.pageturn.PageEffect;
import com.telbenex.theme.sprite.BaseSprite;

public class SpinSlideEffect extends PageEffect {

    private BaseSprite transformer = new BaseSprite() {
        @Override
        public void prepareDraw(int index, float value, float offset, float width, float height) {
            setOffsetX(width / 2);
            setOffsetY(height / 2);
            // E.g. value 0.5 turns it -90° about Z and moves it 0.75 of a width.
            rotation().z = value * -180.0f;
            position().x = value * width * 1.5f;
        }
    };

    public SpinSlideEffect(ThemeHost controller) {
        super(controller);
    }

    @Override
    public void drawPair(int textureId, int width, int height, float mOffsetX, float mOffsetY, float[] matrix) {
        transformer.setSize(width, height);
        transformer.draw(textureId, mOffsetX, mOffsetY, matrix);
    }
}
