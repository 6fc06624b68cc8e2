// Stand-in for the page animation of the maker's theme engine (com.engine.parser): a theme's sprite animation drawn over a page swipe; keeps no scene and draws nothing.
package com.engine.parser.lib.anim;

import com.cmcm.gl.engine.draw.DrawContext;

public class PageAnimation {
    private boolean released;

    public void prepare(DrawContext context) {
    }

    public void draw(int index, int count, float direction, float[] modelMatrix) {
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
