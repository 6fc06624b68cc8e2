/*
 * Holds toast text and a duration that defaults to 3000 when only text is given.
 */
package com.cmcm.game.dialog;

public class ToastMessage {
    public String text;
    public long duration = 3000L;

    public ToastMessage(String text) {
        this.text = text;
    }

    public ToastMessage(String text, long duration) {
        this.text = text;
        this.duration = duration;
    }
}
