/*
 * Platform services: logging, graphics access, posting runnables, the registered lifecycle
 * listener and the platform type, with the PlatformType enum naming the backend kinds.
 */
package com.engine.gdx;

public interface PlatformContext {

    void debug(String tag, String msg);

    void log(String tag, String msg);

    Graphics getGraphics();

    void error(String tag, String msg);

    void log(String tag, String msg, Throwable e);

    void postRunnable(Runnable runnable);

    void error(String tag, String msg, Throwable e);

    LifecycleListener getApplicationListener();

    PlatformType getType();

    public static enum PlatformType {
        Android,
        Desktop,
        HeadlessDesktop,
        Applet,
        WebGL,
        iOS
    }
}
