// Stand-in for the obfuscated Screen of the maker's libGDX fork: the Screen interface under its short names.
package com.engine.gdx;

public interface o extends Screen {
    /** render */
    void a(float delta);

    /** resize */
    void a(int width, int height);

    /** create */
    void a();

    /** pause */
    void b();

    /** resume */
    void c();

    /** dispose */
    void d();

    @Override
    default void create() {
        a();
    }

    @Override
    default void render(float delta) {
        a(delta);
    }

    @Override
    default void resize(int width, int height) {
        a(width, height);
    }

    @Override
    default void pause() {
        b();
    }

    @Override
    default void resume() {
        c();
    }

    @Override
    default void dispose() {
        d();
    }
}
