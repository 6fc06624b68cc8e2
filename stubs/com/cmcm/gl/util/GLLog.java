// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): its log.
package com.cmcm.gl.util;

import android.util.Log;

public final class GLLog {

    private GLLog() {
    }

    public static void debug(String message) {
        Log.d("GLLog", message);
    }
}
