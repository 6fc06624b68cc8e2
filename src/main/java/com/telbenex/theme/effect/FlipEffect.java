/*
 * Spins a page texture about its center through a BaseSprite, with the sprite offset at the page
 * center, turning it 180 degrees about Y per unit of page value.
 */
package com.telbenex.theme.effect;

import com.telbenex.theme.ThemeHost;
import com.telbenex.theme.pageturn.PageEffect;
import com.telbenex.theme.sprite.BaseSprite;

public class FlipEffect extends PageEffect {

    private BaseSprite transformer = new BaseSprite() {
        @Override
        public void prepareDraw(int index, float value, float offset, float width, float height) {
            setOffsetX(width / 2);
            setOffsetY(height / 2);
            // E.g. value 0.5 gives 90°, which turns the page edge-on, and value 1 shows it
            // reversed.
            rotation().y = 180.0f * value;
        }
    };

    public FlipEffect(ThemeHost controller) {
        super(controller);
    }

    @Override
    public void drawPair(int textureId, int width, int height, float mOffsetX, float mOffsetY, float[] matrix) {
        transformer.setSize(width, height);
        transformer.draw(textureId, mOffsetX, mOffsetY, matrix);
    }
}
