/*
 * Shows the gift prop from the item/cheetah assets and changes it by message. An animation name is
 * left in pendingAnim, and act passes it to the state on the next frame, clearing it under the
 * object's lock. The constructor seeds "gift_still", so the first act call starts that animation.
 */
package com.cmcm.game.libgdx.actor;

import android.os.Message;

import com.b.a.b_2;
import com.b.a.c_2;
import com.b.a.n;
import com.b.a.o;
import com.b.a.p;
import com.b.a.q;
import com.cmcm.game.libgdx.furniture.AnimatedActor;
import com.engine.gdx.g;
import com.engine.gdx.graphics.g2d.d_2;

public class GiftActor extends AnimatedActor{

    private volatile String pendingAnim = null;

    public GiftActor(String name) {
        super(name);
        animation = new q();
        atlas = new d_2(g.e.internal("item/cheetah.atlas"));
        o skeletonData = new p(atlas).a(g.e.internal("item/cheetah.json"));
        action = new n(skeletonData);
        action.a(48f, 27f);
        c_2 animationData = new c_2(skeletonData);
        state = new b_2(animationData);
        state.b(1);
        pendingAnim = "gift_still";
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        String anim;
        synchronized (this) {
            anim = pendingAnim;
            pendingAnim = null;
        }
        // With nothing queued, nothing is passed to the state.
        if (anim != null) {
            state.a(0, anim, false);
        }
    }

    public void handleMessage (Message msg) {
        switch (msg.arg1) {
            // 412 and 413 only change visibility and queue nothing. 418 also queues "gift_appear"
            // for the next act call.
            case 412: {
                this.setVisible(true);
                break;
            }
            case 413: {
                this.setVisible(false);
                break;
            }
            case 418: {
                this.setVisible(true);
                synchronized (this) {
                    pendingAnim = "gift_appear";
                }
                break;
            }
            default:
                break;
        }

    }
}
