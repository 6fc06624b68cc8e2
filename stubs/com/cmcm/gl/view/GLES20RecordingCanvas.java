// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): its recording canvas; Android hands views its own canvases here, so draws never get this one.
package com.cmcm.gl.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cmcm.gl.engine.command.DrawCommander;
import com.cmcm.gl.engine.command.bundle.DrawBundle;

public class GLES20RecordingCanvas extends Canvas {

    public GLES20RecordingCanvas(Bitmap bitmap) {
        super(bitmap);
    }

    public void drawCommander(DrawCommander commander) {
        drawCommander(commander, null);
    }

    /** Runs the command as the engine would: prepare, then draw, with the params in its bundle. */
    public void drawCommander(DrawCommander commander, Object params) {
        DrawBundle bundle = new DrawBundle();
        android.opengl.Matrix.setIdentityM(bundle.matrix, 0);
        bundle.params = params;
        commander.prepare(bundle);
        commander.draw(bundle);
    }
}
