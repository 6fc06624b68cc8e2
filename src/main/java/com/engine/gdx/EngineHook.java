/*
 * Declares no members; Engine exposes an instance through its static hook field.
 */
package com.engine.gdx;

public interface EngineHook {
}
