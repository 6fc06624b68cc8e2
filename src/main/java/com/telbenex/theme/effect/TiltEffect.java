/*
 * Tilts the page view itself about Y, 70 degrees per unit of value, as a shadowed textured page
 * effect instead of drawing a texture.
 */
package com.telbenex.theme.effect;

import com.cmcm.gl.view.GLView;
import com.telbenex.theme.ThemeHost;
import com.telbenex.theme.pageturn.TexturedPageEffect;

public class TiltEffect extends TexturedPageEffect {

    public TiltEffect(ThemeHost controller) {
        super(controller);
        setShadowed(true);
        setDirty(true);
    }

    /**
     * Returning false makes EffectDispatcher.drawViews call drawView directly instead of recording
     * a blend command.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void drawView(GLView glView, int width, int height, float value, float offset) {
        glView.setRotationY(70 * value);
    }
}
