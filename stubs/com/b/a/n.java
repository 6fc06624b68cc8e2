// Stand-in for the obfuscated Skeleton of the Spine runtime (com.b.a): its data and position.
package com.b.a;

public class n {
    private final o data;
    private float x;
    private float y;

    public n(o data) {
        this.data = data;
    }

    /** setPosition */
    public void a(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** updateWorldTransform: no bones are posed here. */
    public void b() {
    }
}
