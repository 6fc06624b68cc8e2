/*
 * Declares no members, so implementing it only tags a class by type.
 */
package com.engine.gdx;

public interface EngineMarker {
}
