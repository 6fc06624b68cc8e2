/*
 * Receives, for each touch-down, whether a hole mask exists and was hit.
 */
package com.cmcm.game.education.view;

public interface MaskTouchListener {
    void onMaskTouch(boolean maskTouched, boolean trueTouched);
}
