/*
 * Runs the decoration screen: it owns the item model and the slot repository, inflates the
 * decorate layout into the popup container on the first showScene call, and lets one of three room
 * panels show its slots. Touching a slot in a panel calls showPickPanel, which fills a horizontal
 * pager with that slot's items. The adapter's use and buy buttons change item state, save it and
 * push the slot list through the messenger. Call order matters: onAttach must run before anything
 * sends through hud, onCreate loads items before slots, and onPause drops every view reference and
 * saves, so the next showScene builds the layout and panels again.
 */
package com.cmcm.game.collection;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.game.GameModule;
import com.cmcm.game.GameUiModules;
import com.cmcm.game.R;
import com.cmcm.game.decoration.model.DecorateItemModel;
import com.cmcm.game.decoration.model.SlotItemModel;
import com.cmcm.game.decoration.model.bean.DecorationItem;
import com.cmcm.game.decoration.model.bean.Ingredient;
import com.cmcm.game.decoration.model.bean.SlotEntry;
import com.cmcm.game.decoration.model.enums.ItemState;
import com.cmcm.game.workroom.adapter.DecorateItemAdapter;
import com.cmcm.game.callback.GameEventListener;
import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.preference.PlayerPreference;
import com.cmcm.game.input.RoomType;
import com.cmcm.game.shop.view.recyclerView.RecyclerViewPager;
import com.cmcm.game.dialog.ToastManager;
import com.cmcm.game.dialog.ToastMessage;
import com.cmcm.game.util.GameReportUtils;
import com.cmcm.game.util.ScreenUtils;
import com.cmcm.game.pet.state.PetState;

import java.util.List;

public class DecorateManager implements GameModule, GameEventListener {
	
	private Context context = null;
	private FrameLayout rootView = null;
	
	private GameUiModules gameEngine = null;
	/**
	 * Messenger taken from the engine's game state in onAttach; every call that sends slot lists,
	 * flags or toasts depends on it.
	 */
	private GameMessenger hud = null;
	
	private RelativeLayout popupContainer = null;
	
	private RelativeLayout decorateView = null;
	private RelativeLayout pickPanel = null;
	private ImageButton leftButton = null;
	private ImageButton rightButton = null;
	private ImageButton closeButton = null;
	private ImageButton backgroundButton = null;	
	private TextView bonusText = null;
	
	private RecyclerViewPager itemRecycler = null;
	private LinearLayoutManager layoutManager = null; 
	private boolean pickPanelShowing = false;
	
	private DecorateItemModel model = null;
	private SlotItemModel repository = null;
	
	private RoomPanel diningPanel = null;
	private RoomPanel bedroomPanel = null;
	private RoomPanel workroomPanel = null;
	
	/**
	 * Scene last passed to showScene; hidePickPanel uses it to pick which panel to refresh.
	 */
	private RoomType currentScene = RoomType.DININGROOM;
	
	/**
	 * Compared with the value onTick receives, so both must be wall-clock milliseconds; onResume
	 * resets it to the current time.
	 */
	private long lastBonusTime = 0;
	/**
	 * Items of the slot whose pick panel is open, shared by the adapter listener, the arrow
	 * buttons and previewItem.
	 */
	private List<DecorationItem> currentItems;
	private SlotEntry selectedItem = null;
	
	/**
	 * Scene id read from preferences when the screen opens and reported again when the close
	 * button is pressed.
	 */
	private int sceneId = 0;
	
	public DecorateManager(Context context, FrameLayout rootView) {
		this.context = context;
		this.rootView = rootView;
		this.model = new DecorateItemModel(this.context);
		this.repository = new SlotItemModel(this.context);
	}

	@Override
	public void onAttach(GameUiModules engine, Context context, View rootView) {
		this.gameEngine = engine;
		this.hud = this.gameEngine.getGameState();
	}

	@Override
	public void onCreate() {
		// Items are loaded before slots because refreshSlots matches the slots against the loaded
		// items.
		model.initDecorationItems();
		repository.initSlotItems();

		if (model != null && repository != null) {
			repository.refreshSlots(model);
		}

	}

	@Override
	public void onResume() {
		if (model != null && repository != null) {
			repository.refreshSlots(model);
			hud.sendItemList(repository.getSlotDecorationStates());
			hud.sendFlags(model.getSceneNewOpenFlags());
		}		
		// Restarts the 20 s window in onTick, so no tick refresh comes soon after resuming.
		lastBonusTime = System.currentTimeMillis();
	}

	@Override
	public void onPause() {
		com.cmcm.launcher.utils.logging.Logger2.debug("DecorateManager", "@zjh stopGame: ");		
		pickPanelShowing = false;
		pickPanel = null;
		decorateView = null;
		if (popupContainer != null) {
			popupContainer.removeAllViews();
		}		
		
		if (diningPanel != null) {
			diningPanel.release();
		}
		
		if (bedroomPanel != null) {
			bedroomPanel.release();
		}
		
		if (workroomPanel != null) {
			workroomPanel.release();
		}
		
		model.saveItems();
		repository.saveSlotItems();
	}

	@Override
	public void onTick(long delta) {
		// Re-check the slots at most every 20 seconds
		if (delta - lastBonusTime >= 20000L) {
			// The window restarts from this tick. The slot list is sent only when refreshSlots()
			// returns true.
			lastBonusTime = delta;
			// Example: lastBonusTime 100000 and a tick at 119999 does nothing, while a tick at
			// 120000 refreshes.
			if (repository.refreshSlots(model)) {
				hud.sendItemList(repository.getSlotDecorationStates());
			}
		}
	}

	@Override
	public void onMessage(Message msg) {		
		// Dispatches on arg1. For 310, obj must hold a RoomType.
		switch (msg.arg1) {
			case 310: {
				RoomType show = (RoomType) msg.obj;
				showScene(show);
				hud.sendHideGiftPanel();
			}
			break;						
			case 418: {
				// Reloads the model before sending flags, whereas 206 sends the flags as they
				// stand.
				model.refreshData();
				hud.sendFlags(model.getSceneNewOpenFlags());
			}
			break;						
			case 206: {
				hud.sendFlags(model.getSceneNewOpenFlags());
			}
			break;						
		}
	}

	public void showScene(RoomType scene) {

		// The layout is built once per decorateView lifetime; later calls only switch the visible
		// panel.
		if (decorateView == null) {

			if(popupContainer==null){
				popupContainer = (RelativeLayout) rootView.findViewById(R.id.game_ui_poppanel);
			}
			decorateView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.decorate_layout, null);
			popupContainer.addView(decorateView);
			
			closeButton = (ImageButton) decorateView.findViewById(R.id.decorate_imgBtn_close);
			bonusText = (TextView) decorateView.findViewById(R.id.decorate_text_bonus);
			backgroundButton = (ImageButton) decorateView.findViewById(R.id.decorate_imgBtn_bg);

			ScreenUtils.layoutView(closeButton, 303, 0, 44, 44);
			ScreenUtils.layoutView(bonusText, 183, 17, 100, 14);

			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hidePickPanel();
					hideDecorate();
										
					if(gameEngine.getWidgetPanel().getCharacterState() == PetState.WORKING){
						hud.sendToastMessage(new ToastMessage(context.getResources().getString(R.string.work_working_tip), -1L));
					}

					// Restores the scene id saved when the screen was opened, replacing the 5
					// reported in showScene.
					GameReportUtils.setSceneId(context, sceneId);

				}
			});

			backgroundButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hidePickPanel();
				}
			});				

		
			// Panels are created after decorateView is assigned because their constructors read it
			// through getDecorateView.
			diningPanel = new DiningRoomPanel(this);
			bedroomPanel = new ExtraPageAdapter(this);			
			workroomPanel = new WorkroomSlotController(this);
		}
		
		currentScene = scene;
		// Exactly one panel is shown and the other two hidden; an unmatched scene falls back to
		// the dining room.
		switch (currentScene) {
			case DININGROOM: {
				diningPanel.onShow();
				bedroomPanel.onHide();
				workroomPanel.onHide();
			}
			break;
			
			case BETROOM: {
				diningPanel.onHide();
				bedroomPanel.onShow();
				workroomPanel.onHide();
			}
			break;
			
			case WORKROOM: {
				diningPanel.onHide();
				bedroomPanel.onHide();
				workroomPanel.onShow();
			}
			break;
						
			default: {
				diningPanel.onShow();
				bedroomPanel.onHide();
				workroomPanel.onHide();
			}
			break;
		}
		
		refreshBonus();
		decorateView.setVisibility(View.VISIBLE);


		if (model != null && repository != null) {
			if (repository.refreshSlots(model)) {
				hud.sendItemList(repository.getSlotDecorationStates());
			}
		}
		// Saves the current scene id before reporting scene 5, so the close handler can report the
		// saved id again.
		sceneId = PlayerPreference.getInstance(context).getInt("SCENE_ID",0);
		GameReportUtils.setSceneId(context, 5);
	}

	public void hideDecorate() {
		// Does nothing before the layout has been inflated or after onPause has cleared it.
		if (decorateView != null) {									
			decorateView.setVisibility(View.GONE);
			hud.sendTutorial();			
			hud.sendFlags(model.getSceneNewOpenFlags());
		} 
	}	

	public void showPickPanel(final SlotEntry slotItemBean, int index) {
		// Stored before the null check below, so a null entry also clears the slot that
		// previewItem uses.
		selectedItem = slotItemBean;
		if (pickPanel == null) {
			// The pick panel lives inside decorateView, so it needs showScene to have run first.
			pickPanel = (RelativeLayout) decorateView.findViewById(R.id.decorate_pick_panel);
			ScreenUtils.layoutView(pickPanel, 0, 203, 350, 47);
			
			leftButton = (ImageButton) pickPanel.findViewById(R.id.decorate_imgBtn_left);
			rightButton = (ImageButton) pickPanel.findViewById(R.id.decorate_imgBtn_right);
						
			ScreenUtils.layoutView(leftButton, 0, 0, 37, 47);
			ScreenUtils.layoutView(rightButton, 313, 0, 37, 47);
	
			itemRecycler = (RecyclerViewPager) pickPanel.findViewById(R.id.decorate_recyclerview);
			ScreenUtils.layoutView(itemRecycler, 0, 0, 350, 47);
			
			layoutManager = new LinearLayoutManager(context);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			itemRecycler.setLayoutManager(layoutManager);
			itemRecycler.setItemAnimator(new DefaultItemAnimator());
	        // Turning off change animations stops notifyItemChanged from cross-fading a row when
	        // its state changes.
	        if (itemRecycler.getItemAnimator() instanceof SimpleItemAnimator) {
	            ((SimpleItemAnimator) itemRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
	        }			

			leftButton.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View view) {
					int current = moveToLeftItem();
					itemRecycler.smoothScrollToPosition(current);
					previewItem(current);
				}
			});
			
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int current = moveToRightItem();
					itemRecycler.smoothScrollToPosition(current);
					previewItem(current);
				}
			});
						
		} 
		pickPanel.setVisibility(View.VISIBLE);
		pickPanelShowing = true;
		
		// With a null entry the panel is still shown but keeps the previous adapter and items.
		if (slotItemBean == null) {
			com.cmcm.launcher.utils.logging.Logger2.debug("DecorateManager", "@zjh showPickPanel: slotItemBean is null");
			return;
		}
		
		currentItems = model.getItemsBySlotId(slotItemBean.getSlotId());
		final DecorateItemAdapter adapter = new DecorateItemAdapter(context, currentItems);
		adapter.setClickListener(new DecorateItemAdapter.OnItemButtonClickListener() {
			@Override
			public void onItemButtonClick(View view, int position) {
				com.cmcm.launcher.utils.logging.Logger2.debug("DecorateManager", "@zjh onItemClick: " + position);
				if (view.getId() == R.id.btn_decorate_use) {
					int oldId = 0;
					// Clears USE on every item in this slot; oldId ends as the id of the last item
					// that was in use, or 0 if none was.
					for (int i = 0; i < currentItems.size(); i++) {
						if (currentItems.get(i).getState() == ItemState.USE) {
							currentItems.get(i).setState(ItemState.UNUSE);
							model.saveItems();
							oldId = currentItems.get(i).getDecorationId();
							adapter.notifyItemChanged(i);
						}
					}
					currentItems.get(position).setState(ItemState.USE);
					model.saveItems();										
					
					// The slot entry and repository are updated only after the item states are
					// saved, and the new slot list is then sent to the messenger.
					slotItemBean.setItem(currentItems.get(position));
					repository.updateSlotItem(slotItemBean);
					hud.sendItemList(repository.getSlotDecorationStates());
					com.cmcm.launcher.utils.logging.Logger2.debug("DecorateManager", "@zjh onItemClick use: " + slotItemBean.getSlotId());
					GameReportUtils.reportUseDecoration(context, currentItems.get(position).getDecorationId(), currentItems.get(position).getSlotId(), oldId);
				} else if (view.getId() == R.id.btn_decorate_unown) {
					int price = currentItems.get(position).getPrice();
					// Buying needs coins at least equal to the price; a bought item becomes UNUSE,
					// so it is owned but not placed.
					if (price <= gameEngine.getWidgetPanel().getCoins()) {
						gameEngine.getWidgetPanel().updateCoin(-price, 8);
						currentItems.get(position).setState(ItemState.UNUSE);
						currentItems.get(position).setBuyTime(System.currentTimeMillis());
						model.saveItems();
						GameReportUtils.reportBuyDecoration(context, currentItems.get(position).getDecorationId(),currentItems.get(position).getSlotId(),1);
					} else {
						hud.sendToast(new ToastManager.ToastParams(context.getResources().getString(R.string.toast_coin_not_enough), ToastManager.ToastType.TOAST, 3000L, Gravity.TOP));
						GameReportUtils.reportBuyDecoration(context, currentItems.get(position).getDecorationId(),currentItems.get(position).getSlotId(),0);
					}						
					// The bonus text is recomputed after a purchase whether or not it succeeded.
					refreshBonus();
				}
				
				adapter.notifyItemChanged(position);								
			}
		});		
		itemRecycler.setAdapter(adapter);
		
		// The pager opens on the first newly opened item.
		int position = 0;
		for (int i = 0; i < currentItems.size(); i++) {
			if (currentItems.get(i).isNewOpen()) {
				position = i;
				break;
			}
		}
		
		// Fall back to the item currently placed in the slot
		if (position == 0) {
			for (int i = 0; i < currentItems.size(); i++) {
				if (currentItems.get(i).getDecorationId() == slotItemBean.getDecorationId()) {
					position = i;
					break;
				}
			}			
		}
		
		scrollToItem(position);
		previewItem(position);
	}
	
	public void hidePickPanel() {
		// After hiding, the current scene's panel recomputes its new-item dot, clears its slot
		// highlight, and the slot list is sent again.
		if (pickPanel != null) {
			pickPanel.setVisibility(View.GONE);
			pickPanelShowing = false;			
			
			switch (currentScene) {
			case DININGROOM: {
				diningPanel.updateSlotVisibility();
				((DiningRoomPanel) diningPanel).resetBackgrounds();
			}
			break;
			case BETROOM: {
				bedroomPanel.updateSlotVisibility();
				((ExtraPageAdapter) bedroomPanel).resetBackgrounds();
			}
			break;
			case WORKROOM: {
				workroomPanel.updateSlotVisibility();
				((WorkroomSlotController) workroomPanel).resetSlotBackgrounds();
			}
			break;

			default: {
				diningPanel.updateSlotVisibility();

				((DiningRoomPanel) diningPanel).resetBackgrounds();
			}
				break;
			}
			hud.sendItemList(repository.getSlotDecorationStates());
		}
	 }
	
	public boolean isPickPanelShowing() {
		return pickPanelShowing;
	}
		
	public RelativeLayout getDecorateView() {
		return decorateView;
	}
	
	public DecorateItemModel getModel() {
		return model;
	}
	
	public SlotItemModel getRepository() {
	 	return repository;
	}
	
	private int moveToLeftItem() {
		
		 // Clamped at 0: from position 0 the pager stays at 0.
		 int position = itemRecycler.getCurrentPosition();	
		 Log.d("DecorateManager", "moveToLeftItem: " + position);		 
		 if (position > 0) {
			 position--;
		 } 
		 updateArrows(position);
		 return position;
	}
	
	private int moveToRightItem() {
		 int position = itemRecycler.getCurrentPosition();	 	
		 Log.d("DecorateManager", "moveToRightItem: " + position);		
		 // Clamped at the last index: with 5 items, position 4 stays 4.
		 if (position < itemRecycler.getAdapter().getItemCount() - 1) {
			 position++;
		} 
		 updateArrows(position);
		 return position;
	}
	
	private void updateArrows(int position) {
		// INVISIBLE keeps the arrows' layout space; with a single item both arrows are hidden.
		if (position == 0) {
			leftButton.setVisibility(View.INVISIBLE);
		} else {
			leftButton.setVisibility(View.VISIBLE);
		}
		
		if (position == itemRecycler.getAdapter().getItemCount() - 1) {
			rightButton.setVisibility(View.INVISIBLE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
		}		
	}
	
	private void scrollToItem(int position) {
		// Jumps without animation and aligns the item to the start edge, unlike the arrows' smooth
		// scroll.
		layoutManager.scrollToPositionWithOffset(position, 0);
		updateArrows(position);		
	}
	
	private float refreshBonus() {
		if (bonusText != null) {
			// Example: a bonus of 0.125 is shown as 13%, since Math.round(12.5) is 13; it returns
			// 0 while the layout is not inflated.
			float bonus = model.calculateAccelerate();	
			bonusText.setText(context.getString(R.string.deco_bouns) + ": " + Math.round(bonus * 100) + "%");			
			return bonus;
		} else {
			return 0;
		}
	}
	
	private void previewItem(int position) {
		// Skips the preview when no pick panel has been filled yet or its slot entry was null.
		if (currentItems == null || selectedItem == null) {
			return;
		}
		
		int id = currentItems.get(position).getDecorationId();
		int level = -1;
		// An id of -1 sends level -1; otherwise a name ending in 3 gives level 3, and a last
		// character that is not a digit makes parseInt throw NumberFormatException.
		if (id != -1) {
			// The last character of the image name holds the level
			String str = currentItems.get(position).getResName();
			level = Integer.parseInt(str.substring(str.length() - 1, str.length()));
			com.cmcm.launcher.utils.logging.Logger2.debug("DecorateManager", "@zjh previewDecoration: " + str);
		}
		hud.sendIngredient(new Ingredient(selectedItem.getSlotName(), level, selectedItem.getSceneName()));
	}
}
