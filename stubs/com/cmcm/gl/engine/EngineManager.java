// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): hands out the engine's 3-D engine.
package com.cmcm.gl.engine;

import com.cmcm.gl.engine.c3dengine.C3dEngine;

public class EngineManager {

    private static final EngineManager instance = new EngineManager();

    public static EngineManager getInstance() {
        return instance;
    }

    public C3dEngine getEngine() {
        return C3dEngine.getInstance();
    }
}
