/*
 * Drives the bedroom slot panel. The first onShow finds the six slot views, lays each one out at
 * its fixed position, and caches its button, its new-item dot and its SlotEntry. Later shows only
 * refresh the dots. Touching a slot opens the pick panel for its entry and moves the focus
 * background onto it. release() clears the container, so the next onShow looks up the views and
 * sets the listeners again.
 */
package com.cmcm.game.collection;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cmcm.game.R;
import com.cmcm.game.decoration.model.bean.SlotEntry;
import com.cmcm.game.decoration.model.enums.DecorateSlot;
import com.cmcm.game.util.ScreenUtils;

/**
 * Bedroom panel of the decorate overlay, with six slots (ground, cabinet, carpet, pillow, light,
 * clock), wired like the dining room's.
 */
public class ExtraPageAdapter extends RoomPanel {

	/**
	 * SLOTS, SLOT_VIEWS and POSITIONS are read by the same index, so all three must list the slots
	 * in the same order and have the same length.
	 */
	private static final DecorateSlot[] SLOTS = {DecorateSlot.BED_GROUND, DecorateSlot.BED_CABINET,
			DecorateSlot.BED_CARPET, DecorateSlot.BED_PILLOW, DecorateSlot.BED_LIGHT, DecorateSlot.BED_CLOCK};
	private static final int[] SLOT_VIEWS = {R.id.decorate_solt_ground_bedroom, R.id.decorate_solt_cabinet,
			R.id.decorate_solt_carpet, R.id.decorate_solt_pillow, R.id.decorate_solt_light, R.id.decorate_solt_clock_bedroom};
	/**
	 * Each pair is the slot's x and y, passed to layoutView with a 30 by 30 size.
	 */
	private static final float[][] POSITIONS = {{150, 170}, {300, 90}, {200, 120}, {90, 110}, {60, 40}, {290, 30}};

	private final ImageButton[] buttons = new ImageButton[SLOTS.length];
	private final ImageView[] dots = new ImageView[SLOTS.length];
	private final SlotEntry[] entries = new SlotEntry[SLOTS.length];
	/**
	 * Index into the arrays of the slot last touched; updateSlotVisibility refreshes only this
	 * slot's dot.
	 */
	private int selected = 0;

	public ExtraPageAdapter(DecorateManager manager) {
		this.manager = manager;
		this.rootView = manager.getDecorateView();
	}

	@Override
	public void onShow() {
		// A null container means this is the first show or a show after release(), and only then
		// are views and listeners set up.
		if (container == null) {
			container = (RelativeLayout) rootView.findViewById(R.id.bedroom_slots);
			for (int i = 0; i < SLOTS.length; i++) {
				final int index = i;
				RelativeLayout slot = (RelativeLayout) container.findViewById(SLOT_VIEWS[i]);
				ScreenUtils.layoutView(slot, POSITIONS[i][0], POSITIONS[i][1], 30, 30);
				ScreenUtils.layoutView(slot.findViewWithTag("slot_img"), -1, -1, 18, 18);
				buttons[i] = (ImageButton) slot.findViewWithTag("slot_btn");
				dots[i] = (ImageView) slot.findViewWithTag("slot_dot");
				ScreenUtils.layoutView(dots[i], 25, 0, 5, 5);
				// Each SlotEntry is fetched once per setup, and that same object is handed to the
				// pick panel.
				entries[i] = manager.getRepository().getSlotItem(SLOTS[i]);
				buttons[i].setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						// The pick panel opens only on ACTION_DOWN, but selection and focus are
						// set again on every later event of the touch; returning false leaves the
						// event to the button's own handling.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							manager.showPickPanel(entries[index], 1);
						}
						selected = index;
						// All backgrounds are cleared before this one is focused, so only one slot
						// looks focused at a time.
						resetBackgrounds();
						buttons[index].setBackgroundResource(R.drawable.bg_slot_focus);
						return false;
					}
				});
			}
		}
		for (int i = 0; i < SLOTS.length; i++) {
			// Every dot is refreshed on each show, because items may have been unlocked while the
			// panel was hidden.
			dots[i].setVisibility(manager.getModel().hasNewOpenInSlot(entries[i]) ? View.VISIBLE : View.GONE);
		}
		container.setVisibility(View.VISIBLE);
	}

	@Override
	void updateSlotVisibility() {
		if (container != null) {
			dots[selected].setVisibility(manager.getModel().hasNewOpenInSlot(entries[selected]) ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void release() {
		// Only the container is dropped; the arrays keep the old views until the next onShow
		// overwrites them.
		container = null;
	}

	public void resetBackgrounds() {
		// Does nothing before the first show, when the buttons are still null.
		if (container != null) {
			for (ImageButton button : buttons) {
				button.setBackgroundResource(R.drawable.bg_slot_normal);
			}
		}
	}
}
