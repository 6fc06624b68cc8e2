// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a group of 3-D objects (the engine's other name).
package com.cmcm.gl.engine.c3dengine.primitive;

import com.cmcm.gl.engine.c3dengine.objects.Object3dContainer;

public class Container3D extends Object3dContainer {
}
