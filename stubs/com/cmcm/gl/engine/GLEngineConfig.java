// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the engine's set-up: keeps the application context.
package com.cmcm.gl.engine;

import android.content.Context;

public final class GLEngineConfig {

    private static boolean debug;

    private GLEngineConfig() {
    }

    public static void init(Context context, boolean debug) {
        GLEngineConfig.debug = debug;
        GLEngine.getInstance().setContext(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    public static boolean isDebug() {
        return debug;
    }
}
