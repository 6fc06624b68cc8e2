// Stand-in for the obfuscated SkeletonRenderer of the Spine runtime (com.b.a): draws nothing (no GL here).
package com.b.a;

import com.engine.gdx.graphics.g2d.a_2;

public class q {
    private boolean premultipliedAlpha;

    /** setPremultipliedAlpha */
    public void a(boolean premultipliedAlpha) {
        this.premultipliedAlpha = premultipliedAlpha;
    }

    /** draw */
    public void a(a_2 batch, n skeleton) {
    }
}
