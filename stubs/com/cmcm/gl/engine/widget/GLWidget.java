// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a 3-D widget that lives on a launcher page.
package com.cmcm.gl.engine.widget;

public class GLWidget extends Widget3d {

    protected void init() {
    }

    protected void buildLayout() {
    }

    /** The page holding the widget starts to move. */
    public void onPageBeginMoving() {
    }

    /** The page holding the widget changed. */
    public void onPageChange() {
    }
}
