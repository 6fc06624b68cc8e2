/*
 * Base for room overlays that RoomManager swaps by calling hide on the old one and show on the new
 * one.
 */
package com.cmcm.game.input;

import android.content.Context;
import android.view.View;

public abstract class RoomPanel {
	
	protected Context context;
	protected View view;

	public RoomPanel(Context ctx, View view) {
		this.context = ctx;
		this.view = view;
	}

	public abstract void show();

	public abstract void hide();
}
