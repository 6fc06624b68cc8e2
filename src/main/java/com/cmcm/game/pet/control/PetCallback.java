/*
 * Interface for reporting a start, a stop, and primary and secondary integer progress.
 */
package com.cmcm.game.pet.control;

public interface PetCallback {
    public void start();
    public void setProgress(int progress);
    public void stop();
    public void setSecondaryProgress(int progress);
}
