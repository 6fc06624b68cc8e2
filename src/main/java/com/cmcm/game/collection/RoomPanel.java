package com.cmcm.game.collection;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * The slot panel of one room in the decorate overlay. rootView is the manager's decorate view;
 * container is the room's slot layout, looked up on the first show and cleared by release().
 */
public abstract class RoomPanel {
	protected DecorateManager manager;
	protected RelativeLayout rootView;
	protected RelativeLayout container;

	public abstract void onShow();

	public void onHide() {
		if (container != null) {
			container.setVisibility(View.GONE);
		}
	}

	/** Refreshes the new-item dot of the slot last touched. */
	abstract void updateSlotVisibility();

	public abstract void release();
}
