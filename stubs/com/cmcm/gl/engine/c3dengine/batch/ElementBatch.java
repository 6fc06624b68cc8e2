// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a batch of elements drawn with one texture.
package com.cmcm.gl.engine.c3dengine.batch;

import com.cmcm.gl.engine.c3dengine.primitive.Object3D;

import java.util.ArrayList;

public class ElementBatch extends Object3D {

    private final ArrayList<BatchElement> elements = new ArrayList<>();

    public ElementBatch(int count) {
        for (int i = 0; i < count; i++) {
            elements.add(new BatchElement(this));
        }
    }

    public BatchElement getElement(int index) {
        return elements.get(index);
    }

    public int getElementCount() {
        return elements.size();
    }
}
