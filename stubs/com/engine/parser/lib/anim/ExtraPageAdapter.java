// Stand-in for the page-transition effect of the maker's theme engine (com.engine.parser): a theme's quad effect drawn over a page swipe; keeps no scene and draws nothing.
package com.engine.parser.lib.anim;

import com.cmcm.gl.engine.draw.DrawContext;

public class ExtraPageAdapter {
    private boolean released;

    public void prepare(DrawContext context) {
    }

    public void draw(int index, int count, float direction, float delta, float[] modelMatrix) {
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
