// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): its log.
package com.cmcm.gl.log;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void debug(String message) {
        Log.d("GL", message);
    }
}
