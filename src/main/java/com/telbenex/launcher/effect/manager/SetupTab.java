package com.telbenex.launcher.effect.manager;

/**
 * A pick in the effects screen: which kind (page turn, folder, icons), the chosen effect's index,
 * and its place in the list (for the report). It is played once.
 */
public class SetupTab {
    public static final int TYPE_WORKSPACE = 0;
    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_ICON = 2;

    private final int type;
    private final int position;
    private final int effectIndex;
    private boolean started;

    public SetupTab(int type, int position, int effectIndex) {
        this.type = type;
        this.position = position;
        this.effectIndex = effectIndex;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public int getEffectIndex() {
        return effectIndex;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }
}
