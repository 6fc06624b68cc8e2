package com.telbenex.launcher.clocktheme;

/** Whether the clock's sprites show on both sides (seen from behind while the clock turns). */
public class DoubleSidedHelper {
    public static final State state = new State();

    public static class State {
        public boolean enabled;
    }
}
