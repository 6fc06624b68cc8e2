/*
 * Provides the bedroom overlay: show builds a full-size mask and a transparent tap button inside
 * mask_layout, and hide removes them again. A tap on the button, when the CharacterPanel allows
 * sleep, raises the mask and starts sleep. A tap on the raised mask lowers it and reports a loss,
 * then a finish, through the GameMessenger. Pet animation messages move between the same two
 * states, and each handler shows one of mask and button while hiding the other. onAttach must run
 * before show, since it supplies the context, controllers and layout.
 */
package com.cmcm.game.input;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cmcm.game.GameModule;
import com.cmcm.game.GameUiModules;
import com.cmcm.game.R;
import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.overlay.CharacterPanel;
import com.cmcm.game.pet.state.PetAnimState;
import com.cmcm.game.util.GameReportUtils;
import com.cmcm.game.util.ScreenUtils;
import com.cmcm.game.view.MaskImageView;

public class BedroomPanel extends RoomPanel implements GameModule{

	/**
	 * Set in onAttach, not by the constructor; it hides the superclass field of the same name, so
	 * show builds its views with the onAttach context.
	 */
	private Context context;
	private GameUiModules game;

	private RelativeLayout maskLayout;
	private MaskImageView maskView;
	private ImageButton button;

	private CharacterPanel sleepController;
	private GameMessenger roomController;

	public BedroomPanel(Context context, View view) {
		super(context, view);
	}

	@Override
	public void show() {

		// New views are added on every call, so each show must be balanced by hide, which removes
		// all children of mask_layout; WorkroomPanel looks up a layout by the same id.
		maskLayout.setVisibility(View.VISIBLE);
		maskView = new MaskImageView(context);
		button = new ImageButton(context);
		button.setBackgroundColor(Color.TRANSPARENT);

		maskLayout.addView(maskView);
		maskLayout.addView(button);

		ScreenUtils.layoutView(maskLayout, 0, 0, ScreenUtils.getDesignWidth(),
				ScreenUtils.getDesignHeight());
		ScreenUtils.layoutView(maskView, 0, 0, ScreenUtils.getDesignWidth(),
				ScreenUtils.getDesignHeight());
		ScreenUtils.layoutView(button, 45, 150, 90, 64);

		// The mask starts hidden, so only the button takes taps until sleep begins.
		maskView.setVisibility(View.INVISIBLE);
		maskView.setClickable(true);

		maskView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					maskView.setVisibility(View.INVISIBLE);
					button.setVisibility(View.VISIBLE);
					// Releasing on the raised mask ends sleep from this side: the button comes
					// back, then a loss and a finish are sent in that order.
					roomController.sendLose();
					roomController.sendFinish();
				}

				return false;
			}

		});

		button.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					GameReportUtils.appendLog("b2");
					// When the pet can sleep, a tap raises the mask and reports a win plus guide event 102.
					// Otherwise it calls showSleepEnough.
					if (sleepController.canSleep()) {
						maskView.setVisibility(View.VISIBLE);
						button.setVisibility(View.INVISIBLE);
						roomController.sendWin();
						sleepController.startSleep();
						roomController.sendGuideEvent(102);
					} else {
						sleepController.showSleepEnough();
					}
				}
				
				return false;
			}

		});
	}

	@Override
	public void hide() {

		maskLayout.removeAllViews();
		maskLayout.setVisibility(View.INVISIBLE);
		
		if (maskView != null){

			maskView.setClickable(false);
			maskView = null;
		}
		
		button = null;
	}
	
	@Override
	public void onAttach(GameUiModules game, Context ctx, View view) {
		
		this.game = game;
		this.context = ctx;

		sleepController = this.game.getWidgetPanel();
		roomController = this.game.getGameManager().getGameState();

		maskLayout = (RelativeLayout) view.findViewById(R.id.mask_layout);
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onMessage(Message message) {
		
		// The code is read from arg1, not what, and case 406 casts obj to PetAnimState; maskView
		// and button are created by show, so these cases expect show to have run.
		int messageWhat = message.arg1;
		switch (messageWhat) {
		case 406:

			PetAnimState state = (PetAnimState) message.obj;
			if (state.equals(PetAnimState.ANIM_SLEEPING)) {
				maskView.setVisibility(View.VISIBLE);
				button.setVisibility(View.INVISIBLE);
				roomController.sendWin();
			}
			break;
		case 409:

			maskView.setVisibility(View.INVISIBLE);
			button.setVisibility(View.VISIBLE);
			break;
		case 417:
			
			maskView.setVisibility(View.INVISIBLE);
			button.setVisibility(View.VISIBLE);
			break;
		}
		
	}

	@Override
	public void onTick(long delay) {

	}
}
