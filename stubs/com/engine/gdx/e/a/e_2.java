// Stand-in for the obfuscated Group of the maker's libGDX fork (scene2d): an actor holding child actors.
package com.engine.gdx.e.a;

import com.engine.gdx.utils.aa;

public class e_2 extends b_2 {
    private final aa<b_2> children = new aa<>();

    /** addActor */
    public void b(b_2 actor) {
        children.add(actor);
    }

    /** getChildren */
    public aa<b_2> B() {
        return children;
    }

    /** findActor: a direct child first, then the children of child groups. */
    public b_2 a(String name) {
        for (int i = 0; i < children.b; i++) {
            if (name.equals(children.a(i).w())) {
                return children.a(i);
            }
        }
        for (int i = 0; i < children.b; i++) {
            b_2 child = children.a(i);
            if (child instanceof e_2) {
                b_2 actor = ((e_2) child).a(name);
                if (actor != null) {
                    return actor;
                }
            }
        }
        return null;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        for (int i = 0; i < children.b; i++) {
            children.a(i).a(delta);
        }
    }

    @Override
    public void a(com.engine.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
        for (int i = 0; i < children.b; i++) {
            b_2 child = children.a(i);
            if (child.i()) {
                child.a(batch, parentAlpha);
            }
        }
    }
}
