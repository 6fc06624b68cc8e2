/*
 * Declares an empty listener interface that requires no methods of implementers.
 */
package com.cmcm.game.callback;

public interface GameEventListener {
}
