// Stand-in for the obfuscated Game of the maker's libGDX fork: DelegatingListener under its short names (a() create, b() dispose, a(o) setScreen).
package com.engine.gdx;

public abstract class f extends DelegatingListener {

    /** create */
    public abstract void a();

    /** dispose */
    public void b() {
        super.dispose();
    }

    /** setScreen */
    public void a(o screen) {
        setScreen(screen);
    }

    @Override
    public void create() {
        a();
    }

    @Override
    public void dispose() {
        b();
    }
}
