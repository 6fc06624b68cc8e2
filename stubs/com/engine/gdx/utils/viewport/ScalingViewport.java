// Stand-in for ScalingViewport of the maker's libGDX fork (com.engine.gdx.utils.viewport): a world size and the scaling that fits it to the screen.
package com.engine.gdx.utils.viewport;

import com.engine.gdx.utils.Scaling;

public class ScalingViewport extends Viewport {
    private final Scaling scaling;

    public ScalingViewport(Scaling scaling, float worldWidth, float worldHeight) {
        super(worldWidth, worldHeight);
        this.scaling = scaling;
    }
}
