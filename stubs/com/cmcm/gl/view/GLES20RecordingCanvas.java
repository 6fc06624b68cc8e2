// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): its recording canvas, over a bitmap; GL commands are recorded, never run.
package com.cmcm.gl.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cmcm.gl.engine.command.DrawCommander;

import java.util.ArrayList;
import java.util.List;

/**
 * Android drawing goes to the bitmap. The engine would replay the recorded GL commands on its GL thread; there is no GL
 * here, so they are only kept.
 */
public class GLES20RecordingCanvas extends Canvas {

    private final List<DrawCommander> commands = new ArrayList<>();

    public GLES20RecordingCanvas(Bitmap bitmap) {
        super(bitmap);
    }

    public void drawCommander(DrawCommander commander) {
        drawCommander(commander, null);
    }

    public void drawCommander(DrawCommander commander, Object params) {
        commands.add(commander);
    }

    public List<DrawCommander> getRecordedCommands() {
        return commands;
    }
}
