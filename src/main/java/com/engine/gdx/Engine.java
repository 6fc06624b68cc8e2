/*
 * Global static access points to the platform, graphics, input, files, audio and GL interfaces;
 * each stays null until something assigns it.
 */
package com.engine.gdx;

import com.engine.gdx.graphics.GLApi;
import com.engine.gdx.graphics.GLApiExt;

public class Engine {

    public static PlatformContext app;
    public static Graphics graphics;
    public static EngineHook hook;
    public static Input input;
    public static FileResolver files;
    public static Audio audio;
    public static GLApi gl20;
    public static GLApi gl10;
    public static GLApiExt gl30;
}
