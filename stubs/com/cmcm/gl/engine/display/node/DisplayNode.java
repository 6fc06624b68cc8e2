// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a node of the engine's display list: its layout and label state.
package com.cmcm.gl.engine.display.node;

import com.cmcm.gl.engine.layout.texture.TextureLayout;
import com.cmcm.gl.engine.render.Renderable;

public class DisplayNode implements Renderable {
    public TextureLayout layout;
    public boolean labelVisible = true;
    public boolean labelChanged;

    public void setLayout(TextureLayout layout) {
        this.layout = layout;
        if (layout != null) {
            layout.onBind(this);
        }
    }
}
