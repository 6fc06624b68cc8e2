/*
 * Turns vibration on through the GameMessenger whenever the dining room is shown or resumed, and
 * off when it is hidden or paused; it builds no views of its own.
 */
package com.cmcm.game.input;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.cmcm.game.GameModule;
import com.cmcm.game.GameUiModules;
import com.cmcm.game.messaging.GameMessenger;

public class DiningRoomPanel extends RoomPanel implements GameModule {

	private GameUiModules game;

	private GameMessenger roomController;

	public DiningRoomPanel(Context ctx, View view) {
		super(ctx, view);
	}

	@Override
	public void show() {
		roomController.sendVibrate(true);
	}

	@Override
	public void hide() {
		roomController.sendVibrate(false);
	}

	@Override
	public void onAttach(GameUiModules game, Context ctx, View view) {
		this.game = game;

		// onAttach must run before show or onResume, since every other method sends through this
		// messenger.
		roomController = this.game.getGameState();
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onResume() {
		roomController.sendVibrate(true);
	}

	@Override
	public void onPause() {
		roomController.sendVibrate(false);
	}

	@Override
	public void onTick(long delay) {
	}

	@Override
	public void onMessage(Message message) {
	}

}
