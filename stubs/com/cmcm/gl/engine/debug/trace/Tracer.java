// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): marks of its trace log, kept as the last one.
package com.cmcm.gl.engine.debug.trace;

public final class Tracer {

    private static volatile String lastMark;

    private Tracer() {
    }

    public static void mark(String mark) {
        lastMark = mark;
    }

    public static String lastMark() {
        return lastMark;
    }
}
