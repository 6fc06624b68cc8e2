/*
 * A boost icon drawn through the GL engine: onDraw hands a RenderCommander to a GLES20 recording
 * canvas, and size and progress changes go to a ProgressAnimator renderer, which subclasses can
 * replace through createRenderer. It also holds one refresh callback, which fireRefresh invokes.
 */
package com.telbenex.launcher.customitem;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.telbenex.launcher.customitem.boost.GLBoostRenderer;
import com.telbenex.launcher.customitem.boost.ProgressAnimator;

public class BoostIcon2View extends BoostIconBaseView {
    private ProgressAnimator renderer;
    private com.cmcm.gl.engine.command.RenderCommander commander;
    private RefreshCallback refreshCallback;

    public BoostIcon2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        commander = new com.cmcm.gl.engine.command.RenderCommander();
        renderer = createRenderer();
        commander.setRenderer(renderer);
        commander.setMode(1);
    }

    protected ProgressAnimator createRenderer() {
        return new GLBoostRenderer(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // On any other canvas type, nothing is drawn.
        if (canvas instanceof GLES20RecordingCanvas) {
            GLES20RecordingCanvas c = (GLES20RecordingCanvas) canvas;
            c.drawCommander(commander);
        }
    }

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        renderer.setRange(w, h);
    }

    @Override
    void setProgressAndColor(int progress, int colorRes) {
        super.setProgressAndColor(progress, colorRes);
        // The progress is read when the runnable runs on the C3dEngine, not when it is posted, and
        // the null check covers a recycle that clears renderer in between.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (renderer != null) {
                    renderer.setProgress(BoostIcon2View.this.getProgress());
                }
            }
        };

        com.cmcm.gl.engine.GLEngine.getInstance().requestRender();
        com.cmcm.gl.engine.c3dengine.C3dEngine.getInstance().post(r);
    }

    public void setRefreshCallback(RefreshCallback callback) {
        refreshCallback = callback;
    }

    public interface RefreshCallback {
        void onRefresh();
    }

    /**
     * Does nothing when no callback is set.
     */
    public void fireRefresh() {
        if (null != refreshCallback) {
            refreshCallback.onRefresh();
        }
    }

    @Override
    protected void recycle() {
        super.recycle();
        refreshCallback = null;
        renderer = null;
    }

    @Override
    public void release() {
        // release checks renderer for null, so it still works after recycle has cleared it.
        if (renderer != null) {
            renderer.reset();
        }
        super.release();
    }

}
