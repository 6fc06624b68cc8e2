// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a group of 3-D objects.
package com.cmcm.gl.engine.c3dengine.objects;

import com.cmcm.gl.engine.c3dengine.primitive.Object3D;

import java.util.ArrayList;

public class Object3dContainer extends Object3D {

    private final ArrayList<Object3d> children = new ArrayList<>();

    public void addChild(Object3d child) {
        child.removeFromParent();
        children.add(child);
        child.parent = this;
    }

    public boolean removeChild(Object3d child) {
        if (children.remove(child)) {
            child.parent = null;
            return true;
        }
        return false;
    }

    public Object3d getChildAt(int index) {
        return children.get(index);
    }

    public int numChildren() {
        return children.size();
    }

    /** The last-added visible child whose box holds the point, in this group's plane. */
    @Override
    public Object3d hitTest(float x, float y) {
        if (!visible()) {
            return null;
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            Object3d hit = children.get(i).hitTest(x - position().x, y - position().y);
            if (hit != null) {
                return hit;
            }
        }
        return super.hitTest(x, y);
    }
}
