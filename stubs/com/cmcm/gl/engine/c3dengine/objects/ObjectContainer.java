// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a group of 3-D objects (the engine's other name).
package com.cmcm.gl.engine.c3dengine.objects;

public class ObjectContainer extends Object3dContainer {
}
