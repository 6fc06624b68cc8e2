/*
 * A square rectangle drawn with the ring shader. Each time it binds, it passes the shader its
 * default color and its offsets scaled to the shape's width.
 */
package com.telbenex.launcher.customitem.boost;

import com.cmcm.gl.engine.c3dengine.objects.Rectangle;
import com.cmcm.gl.engine.color.Color4;
import com.cmcm.gl.engine.shader.Shaders;

public class RingShape extends Rectangle {
    private float offsetX;
    private float offsetY;
    private float size;

    @Override
    public void setDefaultColor(Color4 defaultColor) {
        super.setDefaultColor(defaultColor);
        // Sets the given color's alpha to 1 after handing it to the parent.
        defaultColor.setAlpha(1.0f);
    }

    public RingShape(float size) {
        super(size, size);
        this.size = size;
        setCustomShader(Shaders.ringShader);
    }

    @Override
    public void onBindShader() {
        Shaders.ringShader.setColor(getDefaultColor());
        // Uniforms are in width units. With width 100, unit size is 0.02 and an offsetX of 25
        // becomes 0.25.
        Shaders.ringShader.setUnitSize(2f / width());
        Shaders.ringShader.setOffsetY(offsetY / width());
        Shaders.ringShader.setOffsetX(offsetX / width());
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public boolean elementVisible() {
        return true;
    }
}
