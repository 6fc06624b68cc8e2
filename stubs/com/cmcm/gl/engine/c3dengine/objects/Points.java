// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the points of a mesh (x, y, z each).
package com.cmcm.gl.engine.c3dengine.objects;

import com.cmcm.gl.engine.model.Position;
import com.cmcm.gl.engine.r.d_2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Points {
    private final FloatBuffer buffer;
    private final int size;

    public Points(int size) {
        this.size = size;
        buffer = ByteBuffer.allocateDirect(size * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public int size() {
        return size;
    }

    public FloatBuffer getBuffer() {
        return buffer;
    }

    public FloatBuffer buffer() {
        return buffer;
    }

    public void set(int index, float x, float y, float z) {
        buffer.put(index * 3, x);
        buffer.put(index * 3 + 1, y);
        buffer.put(index * 3 + 2, z);
    }

    public void set(int index, Position p) {
        set(index, p.x, p.y, p.z);
    }

    public Position get(int index) {
        return new Position(buffer.get(index * 3), buffer.get(index * 3 + 1), buffer.get(index * 3 + 2));
    }

    /** The engine's short names: a(index) reads a point, a(index, point) writes it. */
    public d_2 a(int index) {
        return new d_2(buffer.get(index * 3), buffer.get(index * 3 + 1), buffer.get(index * 3 + 2));
    }

    public void a(int index, d_2 p) {
        set(index, p.a, p.b, p.c);
    }
}
