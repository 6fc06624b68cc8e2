// Stand-in for libGDX's Android GL surface (the maker's backend): a plain SurfaceView that installs the engine globals, creates the game when attached and renders it about 30 times a second on the main thread; no GL here.
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.engine.gdx.Engine;
import com.engine.gdx.Graphics;
import com.engine.gdx.LifecycleListener;
import com.engine.gdx.g;
import com.engine.gdx.graphics.GLApi;

class GameSurface extends SurfaceView implements Graphics, GLApi {
    private static final long FRAME_MS = 33;

    private final LifecycleListener listener;
    private final AndroidFiles files;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean created;
    private boolean running;
    private boolean destroyed;
    private long lastFrame;
    private float deltaTime;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            deltaTime = (now - lastFrame) / 1000f;
            lastFrame = now;
            install();
            listener.render();
            // Frames are driven from the main thread, with 33 ms added after each render, whereas
            // libGDX renders continuously on its GL thread.
            handler.postDelayed(this, FRAME_MS);
        }
    };

    GameSurface(Context context, LifecycleListener listener) {
        super(context);
        this.listener = listener;
        this.files = new AndroidFiles(context);
    }

    private void install() {
        Engine.graphics = this;
        Engine.files = files;
        Engine.gl20 = this;
        g.b = this;
        g.e = files;
        g.g = this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (destroyed) {
            return;
        }
        install();
        if (!created) {
            created = true;
            listener.create();
        } else {
            listener.resume();
        }
        lastFrame = SystemClock.uptimeMillis();
        running = true;
        handler.postDelayed(frame, FRAME_MS);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (created && !destroyed) {
            install();
            listener.resize(w, h);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    private void stop() {
        handler.removeCallbacks(frame);
        if (running) {
            running = false;
            listener.pause();
        }
    }

    void destroy() {
        stop();
        if (created && !destroyed) {
            destroyed = true;
            listener.dispose();
        }
    }

    @Override
    public float getDeltaTime() {
        return deltaTime;
    }

    @Override
    public void glClearColor(float red, float green, float blue, float alpha) {
    }

    @Override
    public void glClear(int mask) {
    }
}
