/*
 * Swings a page texture about Z by 32 degrees per unit of page value through a BaseSprite, whose
 * offset lies far below the page center, so pages move as if on a wheel.
 */
package com.telbenex.theme.effect;

import com.telbenex.theme.ThemeHost;
import com.telbenex.theme.pageturn.PageEffect;
import com.telbenex.theme.sprite.BaseSprite;

public class TurnEffect extends PageEffect {
    private BaseSprite transformer = new BaseSprite() {
        @Override
        public void prepareDraw(int index, float value, float offset, float width, float height) {
            float halfWidth = width / 2;
            // The distance is halfWidth / tan 16°, so the half page spans 16° seen from that
            // point; e.g. width 400 gives about 697.5.
            float distance = (float) (halfWidth / Math.tan(Math.toRadians(16)));
            setOffsetX(halfWidth);
            setOffsetY(-distance);
            rotation().z = 32.0f * value;
        }
    };

    public TurnEffect(ThemeHost controller) {
        super(controller);
    }

    @Override
    public void drawPair(int textureId, int width, int height, float mOffsetX, float mOffsetY, float[] matrix) {
        transformer.setSize(width, height);
        transformer.draw(textureId, mOffsetX, mOffsetY, matrix);
    }
}
