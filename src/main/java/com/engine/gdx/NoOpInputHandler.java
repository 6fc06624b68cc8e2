/*
 * Implements every InputHandler callback by returning false, so no event is reported as handled; a
 * subclass can override only the events it needs.
 */
package com.engine.gdx;

public class NoOpInputHandler implements InputHandler {

    public boolean keyTyped(char character) {
        return false;
    }

    public boolean keyDown(int keycode) {
        return false;
    }

    public boolean touchMoved(int x, int y) {
        return false;
    }

    public boolean touchDragged(int x, int y, int pointer) {
        return false;
    }

    public boolean touchDown(int x, int y, int pointer, int button) {
        return false;
    }

    public boolean keyUp(int keycode) {
        return false;
    }

    public boolean touchUp(int x, int y, int pointer, int button) {
        return false;
    }

    /**
     * The parameter is named amount here and amountY in the interface; only the types have to
     * match for the override.
     */
    public boolean scrolled(int amount) {
        return false;
    }
}
