// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the texture coordinates of a mesh (u, v each).
package com.cmcm.gl.engine.c3dengine.objects;

import com.cmcm.gl.engine.model.UvPoint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Uvs {
    private final FloatBuffer buffer;
    private final int size;

    public Uvs(int size) {
        this.size = size;
        buffer = ByteBuffer.allocateDirect(size * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public int size() {
        return size;
    }

    public FloatBuffer getBuffer() {
        return buffer;
    }

    public void set(int index, float u, float v) {
        buffer.put(index * 2, u);
        buffer.put(index * 2 + 1, v);
    }

    public void set(int index, UvPoint uv) {
        set(index, uv.u, uv.v);
    }

    public float getU(int index) {
        return buffer.get(index * 2);
    }

    public float getV(int index) {
        return buffer.get(index * 2 + 1);
    }

    /** The engine's short name of set(index, u, v). */
    public void a(int index, float u, float v) {
        set(index, u, v);
    }
}
