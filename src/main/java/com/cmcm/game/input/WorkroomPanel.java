/*
 * Supplies the workroom overlay: show adds a transparent work button to mask_layout, and hide
 * removes it. A local working flag, kept in step by messages forwarded from RoomManager, decides
 * whether a tap ends play or asks the CharacterPanel to start work. onPause calls hide, so after a
 * pause the button is gone until show runs again.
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

public class WorkroomPanel extends RoomPanel implements GameModule {

	private GameUiModules game;
	private GameMessenger roomController;

	private RelativeLayout maskLayout;
	private ImageButton workButton;

	private CharacterPanel sleepController;

	/**
	 * True after message 203 or an ANIM_WORKING animation; false after 205, 401 or any other
	 * animation state.
	 */
	private boolean working = false;

	private RoomManager manager;

	public WorkroomPanel(Context ctx, View view, RoomManager manager) {
		super(ctx, view);

		this.manager = manager;
	}

	@Override
	public void show() {
		maskLayout.setVisibility(View.VISIBLE);

		workButton = new ImageButton(context);
		workButton.setBackgroundColor(Color.TRANSPARENT);
		maskLayout.addView(workButton);
		ScreenUtils.layoutView(maskLayout, 0, 0, ScreenUtils.getDesignWidth(),
				ScreenUtils.getDesignHeight());
		ScreenUtils.layoutView(workButton, 159, 146.5f, 74f, 39f);

		workButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					GameReportUtils.appendLog("c2");
					// Guide event 106 is sent on every release, before the working branch is
					// chosen.
					roomController.sendGuideEvent(106);
					if (working) {
						roomController.sendPlayEnd();	
					} else {
						sleepController.startWork();
					}
				}

				return false;
			}
		});
	}

	@Override
	public void hide() {
		// Clears every child of mask_layout, including any views another panel added there.
		maskLayout.setVisibility(View.INVISIBLE);
		maskLayout.removeAllViews();

		if (workButton != null) {
			workButton.setVisibility(View.GONE);
			workButton = null;
		}
	}

	@Override
	public void onAttach(GameUiModules game, Context ctx, View v) {

		this.game = game;

		roomController = this.game.getGameState();

		sleepController = this.game.getWidgetPanel();

		maskLayout = (RelativeLayout) v.findViewById(R.id.mask_layout);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

		hide();
	}

	@Override
	public void onTick(long delay) {

	}

	@Override
	public void onMessage(Message message) {
		switch (message.arg1) {
		case 406:
			PetAnimState animState = (PetAnimState) message.obj;
			if (animState.equals(PetAnimState.ANIM_WORKING)) {
				working = true;
			} else {
				working = false;
			}
			break;
		case 203:
			working = true;
			break;
		case 205:
			working = false;
			break;
		case 401:
			working = false;
			break;
		}
	}

}
