/*
 * Draws one page texture as a turning cube face through a BaseSprite, setting the sprite offset
 * and Y rotation from the page value and fading the page as the value moves away from 0.
 */
package com.telbenex.theme.effect;

import com.telbenex.theme.ThemeHost;
import com.telbenex.theme.pageturn.PageEffect;
import com.telbenex.theme.sprite.BaseSprite;

public class CubeEffect extends PageEffect {

    private BaseSprite transformer = new BaseSprite() {
        @Override
        public void prepareDraw(int index, float value, float offset, float width, float height) {
            float angle = 90.0f * value;
            // Negative values use offset 0 and positive ones offset width; e.g. value 0.5 gives
            // angle 45, offset width, Y rotation -45 and alpha 127.5.
            if (value < 0) {
                setOffsetX(0);
                setOffsetY(0);
                rotation().y = angle;
            } else {
                setOffsetX(width);
                setOffsetY(0);
                rotation().y = -angle;
            }
            alpha(255.0f * (1 - Math.abs(value)));
        }
    };

    public CubeEffect(ThemeHost controller) {
        super(controller);
    }

    @Override
    public void drawPair(int textureId, int width, int height, float mOffsetX, float mOffsetY, float[] matrix) {
        transformer.setSize(width, height);
        transformer.draw(textureId, mOffsetX, mOffsetY, matrix);
    }
}
