// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): reads a model file into a group of one object; the mesh itself is not read, as nothing is drawn.
package com.cmcm.gl.engine.c3dengine.parser;

import android.content.Context;

import com.cmcm.gl.engine.c3dengine.objects.Object3dContainer;
import com.cmcm.gl.engine.c3dengine.primitive.Object3D;

import java.io.IOException;
import java.io.InputStream;

public class ModelParser {

    private final Context context;
    private final int flags;
    private final Object3dContainer parsed = new Object3dContainer();

    public ModelParser(Context context, int flags) {
        this.context = context;
        this.flags = flags;
    }

    /** Reads the model: one object for it comes into the parsed group. */
    public void parse(InputStream input) {
        try {
            byte[] buffer = new byte[8192];
            while (input.read(buffer) != -1) {
                // the stand-in keeps no mesh
            }
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        parsed.addChild(new Object3D());
    }

    public Object3dContainer getParsedObject() {
        return parsed;
    }
}
