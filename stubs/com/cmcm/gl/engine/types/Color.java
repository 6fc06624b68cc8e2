// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a colour (the engine's other name).
package com.cmcm.gl.engine.types;

import com.cmcm.gl.engine.color.Color4;

public class Color extends Color4 {
}
