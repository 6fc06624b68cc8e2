// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the engine; its "GL thread" is the main thread here.
package com.cmcm.gl.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmcm.gl.engine.c3dengine.C3dEngine;

public class GLEngine {

    private static final GLEngine instance = new GLEngine();

    private Context context;
    private Handler handler;
    private int renderRequests;

    public static GLEngine getInstance() {
        return instance;
    }

    void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public C3dEngine getC3dEngine() {
        return C3dEngine.getInstance();
    }

    /** The handler of the engine's thread, which is the main thread here. */
    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** Asks for a frame; nothing is drawn by the engine here, so it is only counted. */
    public void requestRender() {
        renderRequests++;
    }

    public int getRenderRequests() {
        return renderRequests;
    }
}
