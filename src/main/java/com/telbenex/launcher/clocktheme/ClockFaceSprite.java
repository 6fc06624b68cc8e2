/*
 * Draws the clock face with a texture loaded through TextureUtils from a drawable resource. Its
 * double-sided flag follows DoubleSidedHelper.state: it is read at construction and again on every
 * theme refresh. getHittingTarget only delegates to the superclass.
 */
package com.telbenex.launcher.clocktheme;

import com.cmcm.gl.engine.c3dengine.b.a_2;
import com.cmcm.gl.engine.c3dengine.g.f;
import com.cmcm.gl.engine.c3dengine.g.h;
import com.telbenex.launcher.R;

public class ClockFaceSprite extends h implements
		ClockTheme.ThemeObserver {

	public ClockFaceSprite(ClockTheme theme) {
		super(a_2.b(416), a_2.b(416));
		texture(TextureUtils.loadTexture(
				R.drawable.clock_theme_front_circle_bg,
				"clock_theme_front_circle_bg"));
		doubleSidedEnabled(DoubleSidedHelper.state.enabled);
		calAABB();
		theme.addThemeObserver(this);
	}

	@Override
	public void refresh() {
		doubleSidedEnabled(DoubleSidedHelper.state.enabled);
	}

	@Override
	public f getHittingTarget(float spx, float spy, boolean recurse) {
		return super.getHittingTarget(spx, spy, recurse);
	}

}
