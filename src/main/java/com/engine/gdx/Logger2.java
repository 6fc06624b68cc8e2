/*
 * Logging at debug, error and plain levels, each taking a tag and message, with an overload that
 * adds a Throwable.
 */
package com.engine.gdx;

public interface Logger2 {

    void debug(String tag, String msg);

    void debug(String tag, String msg, Throwable e);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable e);

    void log(String tag, String msg);

    void log(String tag, String msg, Throwable e);
}
