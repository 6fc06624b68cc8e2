/*
 * Actor that, on each draw after the inherited draw, feeds the engine's frame time from
 * g.b.getDeltaTime() into state and then passes action to it, calls action.b(), and draws
 * animation with the batch, wrapped in a(true) and a(false) calls. Each field is checked for null
 * first, so a subclass that sets none of them draws only the base actor.
 */
package com.cmcm.game.libgdx.furniture;

import com.b.a.n;
import com.b.a.q;
import com.engine.gdx.g;
import com.engine.gdx.graphics.g2d.a_2;
import com.engine.gdx.graphics.g2d.d_2;

public class AnimatedActor extends com.engine.gdx.e.a.b_2 {
	protected d_2 atlas;
	protected com.b.a.b_2 state;
	protected n action;
	protected q animation;
		
	public AnimatedActor(String atlasPath){
		b(atlasPath);
	}
	
	@Override
	public void a(float delta) {
		super.a(delta);
	}
	
	@Override
	public void a(a_2 batch, float parentAlpha) {
		super.a(batch, parentAlpha);
		if (state != null) {
			// The time comes from getDeltaTime here in the draw call, not from the delta given to
			// the update method above.
			state.a(g.b.getDeltaTime());
			state.a(action);
		}
		if (action != null) {action.b();}
		if (animation != null) {
			animation.a(true);
			animation.a(batch, action);
			animation.a(false);
			batch.a(770, 771);
		}
	}
}
