// Stand-in for Stage of the maker's libGDX fork (com.engine.gdx.scenes.scene2d): a root group acted and drawn each frame through the batch.
package com.engine.gdx.scenes.scene2d;

import com.engine.gdx.e.a.b_2;
import com.engine.gdx.e.a.e_2;
import com.engine.gdx.g;
import com.engine.gdx.graphics.g2d.Batch;
import com.engine.gdx.utils.viewport.Viewport;

public class Stage {
    private final Viewport viewport;
    private final Batch batch;
    private final e_2 root = new e_2();

    public Stage(Viewport viewport, Batch batch) {
        this.viewport = viewport;
        this.batch = batch;
    }

    /** addActor */
    public void b(b_2 actor) {
        root.b(actor);
    }

    /** act, with the frame's delta time capped at 1/30 s */
    public void c() {
        root.a(Math.min(g.b.getDeltaTime(), 1 / 30f));
    }

    /** draw */
    public void b() {
        if (!root.i()) {
            return;
        }
        batch.begin();
        root.a(batch, 1f);
        batch.end();
    }

    /** getRoot */
    public e_2 i() {
        return root;
    }

    public void dispose() {
        root.e();
    }
}
