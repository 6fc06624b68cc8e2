// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): runtime marks of its trace log.
package com.cmcm.gl.engine.debug.trace;

public final class Runtime {

    private Runtime() {
    }

    public static void mark(String mark) {
        Tracer.mark(mark);
    }
}
