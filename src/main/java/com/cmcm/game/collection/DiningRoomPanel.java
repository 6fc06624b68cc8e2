/*
 * Shows the dining room's four decoration slots (fridge, photo, table, ground) inside the
 * manager's decorate view. The first onShow finds the slot views, positions them, maps each slot
 * to its repository entry and installs touch listeners. A touch opens the manager's pick panel for
 * that slot and highlights its button. Each show recomputes every new-item dot. When the manager
 * hides the pick panel it calls updateSlotVisibility and resetBackgrounds, and release drops the
 * views so that the next onShow binds them again.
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

import java.util.HashMap;
import java.util.Map;

public class DiningRoomPanel extends RoomPanel {

	private RelativeLayout fridgeSlot = null;
	private ImageButton fridgeButton = null;
	private ImageView fridgeDot = null; 
	
	private RelativeLayout photoSlot = null;
	private ImageButton photoButton = null;
	private ImageView photoDot = null;
	
	private RelativeLayout tableSlot = null;
	private ImageButton tableButton = null;
	private ImageView tableDot = null;
	
	private RelativeLayout groundSlot = null;
	private ImageButton groundButton = null;
	private ImageView groundDot = null;	
    
    /**
     * Built on first bind from the repository's entries; while it is null, updateSlotVisibility
     * does nothing.
     */
    private Map<DecorateSlot, SlotEntry> slotItems = null;
    
    /**
     * Last touched slot; it starts at the fridge, so before any touch a refresh only updates the
     * fridge dot.
     */
    private DecorateSlot selectedSlot = DecorateSlot.DINNING_FRIGH; 


	/**
	 * Reads the decorate view at construction, so the manager must have inflated it first.
	 */
	public DiningRoomPanel(DecorateManager manager) {
		this.manager = manager;
		this.rootView = manager.getDecorateView();		
	}

	@Override
	public void onShow() {		 
		// Binding happens only when the container is null, but the four dots are recomputed on
		// every show.
		bindViews();
	}

	@Override
	public void onHide() {		
		super.onHide();
	}	

	// Only the dot of the last touched slot is refreshed.
	@Override
	void updateSlotVisibility() {
		// A null map means the views were never bound, so there is no dot to update.
		if (slotItems != null) {
			switch (selectedSlot) {
				case DINNING_FRIGH:
					fridgeDot.setVisibility(manager.getModel().hasNewOpenInSlot(slotItems.get(DecorateSlot.DINNING_FRIGH))?View.VISIBLE:View.GONE);
					break;
				case DINNING_PHOTO:
					photoDot.setVisibility(manager.getModel().hasNewOpenInSlot(slotItems.get(DecorateSlot.DINNING_PHOTO))?View.VISIBLE:View.GONE);
					break;
				case DINNING_TABLE:
					tableDot.setVisibility(manager.getModel().hasNewOpenInSlot(slotItems.get(DecorateSlot.DINNING_TABLE))?View.VISIBLE:View.GONE);
					break;
				case DINNING_GROUND:
					groundDot.setVisibility(manager.getModel().hasNewOpenInSlot(slotItems.get(DecorateSlot.DINNING_GROUND))?View.VISIBLE:View.GONE);
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	public void release() {
		fridgeSlot = null;
		fridgeButton = null;
		fridgeDot = null;
		
		photoSlot = null;
		photoButton = null;
		photoDot = null;
		
		tableSlot = null;
		tableButton = null;
		tableDot = null;
		
		groundSlot = null;
		groundButton = null;
		groundDot = null;
		
		container = null;
	}

	private void bindViews() {
		// The container doubles as the first-bind guard for all slot views and listeners.
		if (container == null) {
			container = (RelativeLayout) rootView.findViewById(R.id.diningroom_slots);			
			
			fridgeSlot = (RelativeLayout) container.findViewById(R.id.decorate_solt_fridge);
			photoSlot = (RelativeLayout) container.findViewById(R.id.decorate_solt_photo);
			tableSlot = (RelativeLayout) container.findViewById(R.id.decorate_solt_table);
			groundSlot = (RelativeLayout) container.findViewById(R.id.decorate_solt_ground);
			
			fridgeButton = (ImageButton) fridgeSlot.findViewWithTag("slot_btn");
			photoButton = (ImageButton) photoSlot.findViewWithTag("slot_btn");
			tableButton = (ImageButton) tableSlot.findViewWithTag("slot_btn");
			groundButton = (ImageButton) groundSlot.findViewWithTag("slot_btn");
			
			ScreenUtils.layoutView(fridgeSlot, 74, 58, 30, 30);
			ScreenUtils.layoutView(photoSlot, 306, 41, 30, 30);
			ScreenUtils.layoutView(tableSlot, 247, 133, 30, 30);
			ScreenUtils.layoutView(groundSlot, 306, 168, 30, 30);

			final ImageView fridgeImg = (ImageView) fridgeSlot.findViewWithTag("slot_img");
			final ImageView photoImg = (ImageView) photoSlot.findViewWithTag("slot_img");
			final ImageView tableImg = (ImageView) tableSlot.findViewWithTag("slot_img");
			final ImageView groundImg = (ImageView) groundSlot.findViewWithTag("slot_img");
			
			ScreenUtils.layoutView(fridgeImg, -1, -1, 18, 18);
			ScreenUtils.layoutView(photoImg, -1, -1, 18, 18);
			ScreenUtils.layoutView(tableImg, -1, -1, 18, 18);
			ScreenUtils.layoutView(groundImg, -1, -1, 18, 18);
			
			fridgeDot = (ImageView) fridgeSlot.findViewWithTag("slot_dot");
			photoDot = (ImageView) photoSlot.findViewWithTag("slot_dot");
			tableDot = (ImageView) tableSlot.findViewWithTag("slot_dot");
			groundDot = (ImageView) groundSlot.findViewWithTag("slot_dot");
			
			ScreenUtils.layoutView(fridgeDot, 25, 0, 5, 5);
			ScreenUtils.layoutView(photoDot, 25, 0, 5, 5);
			ScreenUtils.layoutView(tableDot, 25, 0, 5, 5);
			ScreenUtils.layoutView(groundDot, 25, 0, 5, 5);
			
			// Dots start hidden here and are set from the model at the end of this method.
			fridgeDot.setVisibility(View.GONE);
			photoDot.setVisibility(View.GONE);
			tableDot.setVisibility(View.GONE);
			groundDot.setVisibility(View.GONE);
			
			// Entries are fetched once per bind, so a slot's entry is the one the repository
			// returned at that time.
			slotItems = new HashMap<DecorateSlot, SlotEntry>();
			slotItems.put(DecorateSlot.DINNING_FRIGH, manager.getRepository().getSlotItem(DecorateSlot.DINNING_FRIGH));
			slotItems.put(DecorateSlot.DINNING_GROUND, manager.getRepository().getSlotItem(DecorateSlot.DINNING_GROUND));
			slotItems.put(DecorateSlot.DINNING_PHOTO, manager.getRepository().getSlotItem(DecorateSlot.DINNING_PHOTO));
			slotItems.put(DecorateSlot.DINNING_TABLE, manager.getRepository().getSlotItem(DecorateSlot.DINNING_TABLE));
						
			fridgeButton.setOnTouchListener(new View.OnTouchListener() {				
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// The pick panel opens only on ACTION_DOWN, but the selection and highlight
					// run for every event of the gesture; returning false leaves the event to the
					// button.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {	
						manager.showPickPanel(slotItems.get(DecorateSlot.DINNING_FRIGH), 2);
					}
					selectedSlot = DecorateSlot.DINNING_FRIGH;
					highlightSlot(selectedSlot);
					return false;
				}
			});						
			
			groundButton.setOnTouchListener(new View.OnTouchListener() {				
				@Override
				public boolean onTouch(View view, MotionEvent event) {					
					if (event.getAction() == MotionEvent.ACTION_DOWN) {						
						manager.showPickPanel(slotItems.get(DecorateSlot.DINNING_GROUND), 1);
					}					
					selectedSlot = DecorateSlot.DINNING_GROUND;
					highlightSlot(selectedSlot);
					return false;
				}
			});		
			
			photoButton.setOnTouchListener(new View.OnTouchListener() {				
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						manager.showPickPanel(slotItems.get(DecorateSlot.DINNING_PHOTO), 2);
					}					
					selectedSlot = DecorateSlot.DINNING_PHOTO;
					highlightSlot(selectedSlot);					
					return false;
				}
			});
			
			tableButton.setOnTouchListener(new View.OnTouchListener() {				
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						manager.showPickPanel(slotItems.get(DecorateSlot.DINNING_TABLE), 1);
					}
					selectedSlot = DecorateSlot.DINNING_TABLE;
					highlightSlot(selectedSlot);
					return false;
				}
			});			

		}
		
		// A dot is visible only while the model reports a newly opened item in that slot.
		fridgeDot.setVisibility(manager.getModel().hasNewOpenInSlot(slotItems.get(DecorateSlot.DINNING_FRIGH))?View.VISIBLE:View.GONE);
		photoDot.setVisibility(manager.getModel().hasNewOpenInSlot(slotItems.get(DecorateSlot.DINNING_PHOTO))?View.VISIBLE:View.GONE);
		tableDot.setVisibility(manager.getModel().hasNewOpenInSlot(slotItems.get(DecorateSlot.DINNING_TABLE))?View.VISIBLE:View.GONE);
		groundDot.setVisibility(manager.getModel().hasNewOpenInSlot(slotItems.get(DecorateSlot.DINNING_GROUND))?View.VISIBLE:View.GONE);
				
		container.setVisibility(View.VISIBLE);
	} 
	
	public void resetBackgrounds() {
		// Does nothing after release, because the container is null then.
		if (container != null) {						
			fridgeButton.setBackgroundResource(R.drawable.bg_slot_normal);		
			groundButton.setBackgroundResource(R.drawable.bg_slot_normal);		
			photoButton.setBackgroundResource(R.drawable.bg_slot_normal);
			tableButton.setBackgroundResource(R.drawable.bg_slot_normal);
		}		
	}

	private void highlightSlot(DecorateSlot selectedSlot) {
		// All buttons are reset first, so at most one keeps the focus background.
		resetBackgrounds();
		if (selectedSlot == DecorateSlot.DINNING_GROUND) {
			groundButton.setBackgroundResource(R.drawable.bg_slot_focus);
		}
		else if (selectedSlot == DecorateSlot.DINNING_TABLE) {
			tableButton.setBackgroundResource(R.drawable.bg_slot_focus);
		}
		else if (selectedSlot == DecorateSlot.DINNING_FRIGH) {
			fridgeButton.setBackgroundResource(R.drawable.bg_slot_focus);	
		}
		else if (selectedSlot == DecorateSlot.DINNING_PHOTO) {
			photoButton.setBackgroundResource(R.drawable.bg_slot_focus);
		}
	}
	
}
