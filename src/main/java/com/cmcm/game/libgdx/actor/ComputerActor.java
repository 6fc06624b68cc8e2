/*
 * Shows the computer prop from the item/cheetah assets, starting on "computer_close_still".
 * handleMessage only records an animation name in pendingAnim, and act hands that name to the
 * state on the next frame. isOpen remembers whether opening was last chosen, which decides how
 * message 205 closes.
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
import com.cmcm.game.pet.state.PetAnimState;
import com.engine.gdx.g;
import com.engine.gdx.graphics.g2d.d_2;

public class ComputerActor extends AnimatedActor{

    private boolean isOpen = false;
    private volatile String pendingAnim = null;

    public ComputerActor(String name) {
        super(name);
        animation = new q();
        atlas = new d_2(g.e.internal("item/cheetah.atlas"));
        o skeletonData = new p(atlas).a(g.e.internal("item/cheetah.json"));
        action = new n(skeletonData);
        action.a(392f, 215.15f);
        c_2 animationData = new c_2(skeletonData);
        state = new b_2(animationData);
        state.b(1);
        state.a(0, "computer_close_still", false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        String anim;
        // The name is read and cleared under the same lock as queueAnimation, so a name queued in
        // between is neither lost nor played twice.
        synchronized (this) {
            anim = pendingAnim;
            pendingAnim = null;
        }
        if (anim != null) {
            state.a(0, anim, false);
        }
    }

    /**
     * Only the latest name survives until act runs: 203 then 205 within one frame plays only
     * "computer_close".
     */
    public void queueAnimation(final String anim) {
        synchronized (this) {
            this.pendingAnim = anim;
        }
    }

    public void handleMessage (Message msg) {
        switch (msg.arg1) {
            case 203: {
                this.isOpen = true;
                queueAnimation("computer_open");
                break;
            }
            case 401: {
                this.isOpen = false;
                queueAnimation("computer_close");
                break;
            }
            case 205: {
                if (this.isOpen) {
                    queueAnimation("computer_close");
                } else {
                    queueAnimation("computer_close_still");
                }
                this.isOpen = false;
                break;
            }
            case 406: {
                PetAnimState anim = (PetAnimState) msg.obj;
                // The working state queues "computer_open_still" instead of "computer_open" and
                // marks the computer open; other states change nothing.
                if (anim.equals(PetAnimState.ANIM_WORKING)) {
                    this.isOpen = true;
                    queueAnimation("computer_open_still");
                }
                break;
            }
        }

    }
}
