// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a group of 3-D objects (short name).
package com.cmcm.gl.engine.c3dengine.g;

import com.cmcm.gl.engine.c3dengine.objects.Object3dContainer;

public class g extends Object3dContainer {
}
