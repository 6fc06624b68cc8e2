// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the 3-D engine's statics: context, scheduler and texture manager.
package com.cmcm.gl.engine.c3dengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmcm.gl.engine.GLEngine;

public final class Engine3D {

    /** Runs work on the engine's thread and on the UI thread: both are the main thread here. */
    public static class Scheduler {
        public void runOnGLThread(Runnable r) {
            GLEngine.getInstance().getHandler().post(r);
        }

        public void runOnUiThread(Runnable r) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                r.run();
            } else {
                new Handler(Looper.getMainLooper()).post(r);
            }
        }

        public void postDelayed(Runnable r, long delayMillis) {
            GLEngine.getInstance().getHandler().postDelayed(r, delayMillis);
        }
    }

    /** Frees GL textures; none are uploaded here. */
    public static class TextureManager {
        public void deleteTexture(int textureId) {
        }
    }

    private static final Scheduler scheduler = new Scheduler();
    private static final TextureManager textureManager = new TextureManager();

    private Engine3D() {
    }

    public static Context getContext() {
        return GLEngine.getInstance().getContext();
    }

    public static Scheduler getScheduler() {
        return scheduler;
    }

    public static TextureManager getTextureManager() {
        return textureManager;
    }
}
