/*
 * Holds one gesture mapping: the action code, its display name and its intent string.
 */
package com.telbenex.launcher.gesture;

public class GestureAction {
    public int action;
    public String name;
    public String intent;
    public GestureAction(int action, String name, String intent) {
        super();
        this.action = action;
        this.name = name;
        this.intent = intent;
    }
}
