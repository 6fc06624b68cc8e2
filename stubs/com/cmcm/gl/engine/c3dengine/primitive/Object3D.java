// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the engine's other name of a 3-D object, the base of its meshes and groups.
package com.cmcm.gl.engine.c3dengine.primitive;

import com.cmcm.gl.engine.c3dengine.objects.Object3d;

public class Object3D extends Object3d {
}
