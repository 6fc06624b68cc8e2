/*
 * Sizes one shared sprite and draws each page texture through it. prepareDraw shifts the page by
 * width times value and turns it about Y by plus 90 times value, the opposite sign of the inside
 * cube.
 */
package com.telbenex.theme.effect;

import com.telbenex.theme.ThemeHost;
import com.telbenex.theme.pageturn.PageEffect;
import com.telbenex.theme.sprite.BaseSprite;

/**
 * Pages are the outer walls of a turning cube: the pivot sits on the near edge, up to 90 degrees at ±1.
 */
public class CubeOutsideTransition extends PageEffect {

    private BaseSprite transformer = new BaseSprite() {
        @Override
        public void prepareDraw(int index, float value, float offset, float width, float height) {
            float angle = 90.0f * value;
            // Negative values put the X offset at the page width, and other values put it at zero.
            // Value -0.5 at width 1080 gives x -540 and rotation -45.
            if (value < 0) {
                setOffsetX(width);
                setOffsetY(0);
            } else {
                setOffsetX(0);
                setOffsetY(0);
            }
            position().x = width * value;
            rotation().y = angle;
        }
    };

    public CubeOutsideTransition(ThemeHost controller) {
        super(controller);
    }

    @Override
    public void drawPair(int textureId, int width, int height, float mOffsetX, float mOffsetY, float[] matrix) {
        transformer.setSize(width, height);
        transformer.draw(textureId, mOffsetX, mOffsetY, matrix);
    }
}
