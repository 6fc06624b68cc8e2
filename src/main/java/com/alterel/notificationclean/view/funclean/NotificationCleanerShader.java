/*
 * Compiles and links a GLES 2.0 vertex and fragment shader pair into one program, then looks up
 * attribute and uniform locations by name and caches them. setProgram must run on a thread with a
 * current GL context before getHandle or useProgram are useful. It replaces the program id and
 * empties the cache. getHandle tries the attribute location first and falls back to the uniform
 * location.
 */
package com.alterel.notificationclean.view.funclean;

import android.opengl.GLES20;
import android.util.Log;

import java.util.HashMap;

public final class NotificationCleanerShader {

    /**
     * Stays -1 until setProgram has run.
     */
    private int mProgram = -1;

    private final HashMap<String, Integer> mShaderHandleMap = new HashMap<String, Integer>();

    /**
     * Only found locations are cached, so an unknown name (-1) is queried from GL again on every
     * call.
     */
    public int getHandle(String name) {
        if (mShaderHandleMap.containsKey(name)) {
            return mShaderHandleMap.get(name);
        } else {
            int handle = GLES20.glGetAttribLocation(mProgram, name);
            if (handle == -1) {
                handle = GLES20.glGetUniformLocation(mProgram, name);
            }
            if (handle != -1) {
                mShaderHandleMap.put(name, handle);
            }
            return handle;
        }
    }

    public int[] getHandles(String... names) {
        int[] handles = new int[names.length];
        for (int i = 0; i < names.length; ++i) {
            handles[i] = getHandle(names[i]);
        }
        return handles;
    }

    /**
     * Returns the new shader id, or 0 if glCreateShader fails. On a compile failure it logs the
     * info log, deletes the shader and throws with that log as the message.
     */
    private int loadShader(int shaderType, String source) throws Exception {

        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                String info = GLES20.glGetShaderInfoLog(shader);
                Log.d("shader",info);
                GLES20.glDeleteShader(shader);
                throw new Exception(info);
            }
        }
        return shader;
    }

    public void setProgram(String vtxSrc, String fragSrc) throws Exception {
        final int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vtxSrc);
        final int fragShader;
        try {
            fragShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragSrc);
        } catch (Exception e) {
            // Frees the already compiled vertex shader so a failed fragment compile leaves no
            // orphan shader behind.
            GLES20.glDeleteShader(vertexShader);
            throw e;
        }

        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragShader);
            GLES20.glLinkProgram(program);
            // Once attached, deleting only flags the shaders, and GL frees them together with the
            // program.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragShader);
            int[] glStatusVar = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, glStatusVar, 0);
            if (glStatusVar[0] != GLES20.GL_TRUE) {
                String infoString = GLES20.glGetProgramInfoLog(program);
                GLES20.glDeleteProgram(program);
                throw new Exception(infoString);
            }
        }
        mProgram = program;

        // Cached locations belong to the previous program and would be wrong for the new one.
        mShaderHandleMap.clear();
    }

    public void useProgram() {
        GLES20.glUseProgram(mProgram);
    }
}
