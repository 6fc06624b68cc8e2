/*
 * Draws each page texture through one sprite whose transform follows the page's scroll value, so
 * pages slide and tilt together.
 */
package com.telbenex.theme.effect;

import com.telbenex.theme.ThemeHost;
import com.telbenex.theme.pageturn.PageEffect;
import com.telbenex.theme.sprite.BaseSprite;

/**
 * Page swings like hanging cloth: it slides and tilts about its top edge, up to 20 degrees at ±1.
 */
public class ClothTransition extends PageEffect {

    /**
     * With width 720 and value 0.5, position x is 360 and the z rotation is -10 degrees. With
     * value -0.5, both values change sign.
     */
    private BaseSprite transformer = new BaseSprite() {
        @Override
        public void prepareDraw(int index, float value, float offset, float width, float height) {
            setOffsetX(width / 2);
            setOffsetY(0);
            position().x = width * value;
            rotation().z = -20.0f * value;
        }
    };

    public ClothTransition(ThemeHost controller) {
        super(controller);
    }

    @Override
    public void drawPair(int textureId, int width, int height, float mOffsetX, float mOffsetY, float[] matrix) {
        transformer.setSize(width, height);
        transformer.draw(textureId, mOffsetX, mOffsetY, matrix);
    }
}
