/*
 * Hooks a guide step uses to report progress and to read its step id.
 */
package com.cmcm.game.education.guide;

public interface GuideCallback {
    boolean shouldRepeatAnimation();

    void onIndexChanged(int action);

    void onStepFinished();

    void onStepSkipped();

    void onVisibilityChanged(int id);

    int getStepId();
}
