// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the vertex colours of a mesh (r, g, b, a each).
package com.cmcm.gl.engine.c3dengine.objects;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Colors {
    private final FloatBuffer buffer;

    public Colors(int size) {
        buffer = ByteBuffer.allocateDirect(size * 4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public FloatBuffer getBuffer() {
        return buffer;
    }

    public void set(int index, float r, float g, float b, float a) {
        buffer.put(index * 4, r);
        buffer.put(index * 4 + 1, g);
        buffer.put(index * 4 + 2, b);
        buffer.put(index * 4 + 3, a);
    }
}
