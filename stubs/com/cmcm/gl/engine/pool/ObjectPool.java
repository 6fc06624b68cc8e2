// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): a pool of reusable objects.
package com.cmcm.gl.engine.pool;

import java.util.ArrayList;

public abstract class ObjectPool {

    private final ArrayList<Object> free = new ArrayList<>();

    public abstract Object newInstance();

    public Object acquire() {
        return free.isEmpty() ? newInstance() : free.remove(free.size() - 1);
    }

    public boolean release(Object o) {
        if (o == null || free.contains(o)) {
            return false;
        }
        return free.add(o);
    }
}
