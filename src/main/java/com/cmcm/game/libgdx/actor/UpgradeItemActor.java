/*
 * Shows the upgrade item from the item/cheetah assets, hidden until message 501 arrives. 501 makes
 * it visible and hands "upgrade" to the state directly in handleMessage rather than through act,
 * and 502 hides it. A listener on the state asks the owning screen's game to hide the upgrade item
 * when its e method is invoked.
 */
package com.cmcm.game.libgdx.actor;

import android.os.Message;

import com.b.a.b_2;
import com.b.a.c_2;
import com.b.a.h;
import com.b.a.n;
import com.b.a.o;
import com.b.a.p;
import com.b.a.q;
import com.cmcm.game.libgdx.furniture.AnimatedActor;
import com.cmcm.game.libgdx.screen2.CheetahScreen;
import com.engine.gdx.g;
import com.engine.gdx.graphics.g2d.d_2;

public class UpgradeItemActor extends AnimatedActor{

    private volatile String pendingAnim = null;
    CheetahScreen screen = null;

    /**
     * The name-only constructor runs first, so screen is still null while the listener is
     * registered. The listener reads screen only when it fires.
     */
    public UpgradeItemActor(CheetahScreen owner, String name) {
        this(name);
        this.screen = owner;
    }

    public UpgradeItemActor(String name) {
        super(name);
        animation = new q();
        atlas = new d_2(g.e.internal("item/cheetah.atlas"));
        o skeletonData = new p(atlas).a(g.e.internal("item/cheetah.json"));
        action = new n(skeletonData);
        action.a(350f, 250f);
        c_2 animationData = new c_2(skeletonData);
        state = new b_2(animationData);
        state.b(1);
        state.a(new b_2.a_2 () {
            @Override
            public void e(b_2.d_2 entry) {
                // This needs screen to be set, which only the two-argument constructor does.
                screen.getGame().setUpgradeItemVisible(false);
            }
            @Override
            public void a(b_2.d_2 entry, h event) {

            }

            @Override
            public void b(b_2.d_2 entry) {

            }

            @Override
            public void a(b_2.d_2 entry) {

            }

            @Override
            public void c(b_2.d_2 entry) {

            }

            @Override
            public void d(b_2.d_2 entry) {

            }

        });

        // The item starts hidden; only message 501 shows it.
        super.setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public void handleMessage (Message msg) {
        switch (msg.arg1) {
            case 501: {
                this.setVisible(true);
                pendingAnim = "upgrade";
                state.a(0, pendingAnim, false);
                break;
            }
            case 502: {
                this.setVisible(false);
                break;
            }
            default:
                break;
        }

    }
}
