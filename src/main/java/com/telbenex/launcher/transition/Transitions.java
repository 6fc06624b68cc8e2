package com.telbenex.launcher.transition;

/**
 * The ways a screen over the home screen (a folder, the hidden folder) comes and goes.
 */
public class Transitions {

    public enum TransitionType {
        /** At once, with no animation. */
        None,
        /** Fades. */
        AlphaAnimate,
        /** Grows from (or shrinks to) its origin while fading. */
        FullAnimate
    }
}
