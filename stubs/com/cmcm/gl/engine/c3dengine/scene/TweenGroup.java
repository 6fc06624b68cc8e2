// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a batch of quads (tween targets) drawn as one object.
package com.cmcm.gl.engine.c3dengine.scene;

import com.cmcm.gl.engine.c3dengine.primitive.Object3D;

import java.util.ArrayList;

public class TweenGroup extends Object3D {

    private final ArrayList<TweenTarget> targets = new ArrayList<>();
    private final int layers;

    public TweenGroup(int count, float width, float height) {
        this(count, 1, width, height);
    }

    public TweenGroup(int count, int layers, float width, float height) {
        this.layers = layers;
        for (int i = 0; i < count; i++) {
            TweenTarget target = new TweenTarget(this);
            target.setBounds(0, 0, 1, 1, width, height);
            targets.add(target);
        }
    }

    public int getCount() {
        return targets.size();
    }

    public TweenTarget getTarget(int index) {
        return targets.get(index);
    }

    public TweenTarget getItem(int index) {
        return targets.get(index);
    }

    public int getLayers() {
        return layers;
    }
}
