// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): trace marks under their short name.
package com.cmcm.gl.engine.n.b;

import com.cmcm.gl.engine.debug.trace.Tracer;

public final class a_2 {

    private a_2() {
    }

    public static void b(String tag) {
        Tracer.mark(tag);
    }
}
