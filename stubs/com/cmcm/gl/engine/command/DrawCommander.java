// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a command recorded on a GL canvas: prepared, then drawn, with a bundle.
package com.cmcm.gl.engine.command;

import com.cmcm.gl.engine.c3dengine.objects.Object3d;
import com.cmcm.gl.engine.command.bundle.DrawBundle;
import com.cmcm.gl.engine.draw.DrawContext;

import java.util.ArrayList;
import java.util.List;

public class DrawCommander implements DrawContext {

    private final List<Object3d> objects = new ArrayList<>();
    private boolean forceUpdateMatrix;
    private boolean skipClip;

    public void setForceUpdateMatrix(boolean force) {
        forceUpdateMatrix = force;
    }

    public boolean isForceUpdateMatrix() {
        return forceUpdateMatrix;
    }

    public void setSkipClip(boolean skip) {
        skipClip = skip;
    }

    public boolean isSkipClip() {
        return skipClip;
    }

    /** Adds a 3-D object the command draws. */
    public void addObject(Object3d object) {
        objects.add(object);
    }

    public List<Object3d> getObjects() {
        return objects;
    }

    public void prepare(DrawBundle bundle) {
    }

    public void draw(DrawBundle bundle) {
    }
}
