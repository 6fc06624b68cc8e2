// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): its units under their short names: b() is Units.dp().
package com.cmcm.gl.engine.c3dengine.b;

import com.cmcm.gl.engine.c3dengine.util.Units;

public final class a_2 {

    private a_2() {
    }

    public static float b(float dp) {
        return Units.dp(dp);
    }
}
