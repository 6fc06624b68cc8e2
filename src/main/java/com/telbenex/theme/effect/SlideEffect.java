/*
 * Moves a page texture sideways by one page width per unit of page value, with the sprite offset
 * at the page center, through a BaseSprite.
 */
package com.telbenex.theme.effect;

import com.telbenex.theme.ThemeHost;
import com.telbenex.theme.pageturn.PageEffect;
import com.telbenex.theme.sprite.BaseSprite;

public class SlideEffect extends PageEffect {
    private BaseSprite transformer = new BaseSprite() {
        @Override
        public void prepareDraw(int index, float value, float offset, float width, float height) {
            setOffsetX(width / 2);
            setOffsetY(height / 2);
            // E.g. value -0.5 on a page 400 wide gives x -200.
            position().x = width * value;
        }
    };

    public SlideEffect(ThemeHost controller) {
        super(controller);
    }

    @Override
    public void drawPair(int textureId, int width, int height, float mOffsetX, float mOffsetY, float[] matrix) {
        transformer.setSize(width, height);
        transformer.draw(textureId, mOffsetX, mOffsetY, matrix);
    }
}
