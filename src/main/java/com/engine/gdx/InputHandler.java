/*
 * Callbacks for key, touch and scroll events, each returning a boolean; NoOpInputHandler returns
 * false from all of them.
 */
package com.engine.gdx;

public interface InputHandler {

    boolean keyTyped(char input);

    boolean keyDown(int keycode);

    boolean touchMoved(int x, int y);

    boolean touchDragged(int x, int y, int pointer);

    boolean touchDown(int x, int y, int pointer, int button);

    boolean keyUp(int keycode);

    boolean touchUp(int x, int y, int pointer, int button);

    boolean scrolled(int amountY);
}
