package com.cmcm.game.messaging;

import android.os.Handler;
import android.os.Message;

import com.cmcm.game.GameManager;
import com.cmcm.game.decoration.model.bean.Ingredient;
import com.cmcm.game.dialog.ToastManager;
import com.cmcm.game.dialog.ToastMessage;
import com.cmcm.game.food.FoodType;
import com.cmcm.game.input.RoomType;
import com.cmcm.game.libgdx.event.PetEvent;
import com.cmcm.game.pet.attribute.BaseAttribute;
import com.cmcm.game.pet.state.PetAnimState;

/**
 * Class for sending messages to the game. Every message uses what = 104;
 * arg1 tells which signal it is.
 *
 */
public class GameMessenger {
	/**
	 * Pointer to the Game object
	 */
	public GameManager game = null;

	/**
	 * Handler that receives the messages
	 */
	private Handler handler = null;

	/**
	 * Music on or off (setEnabled)
	 */
	private boolean enabled = true;

	/**
	 * Creates a messenger that posts to the game's handler
	 */
	public GameMessenger(GameManager game) {
		this.game = game;
		// The handler is read once here. If the game has none yet, every send below is silently
		// skipped for this messenger's whole life.
		handler = this.game.getHandler();
	}

	/**
	 * Send signal to start the game
	 */
	public void sendPlayStart() {
		// Messages go to the handler's looper thread and are handled in send order, after this
		// method returns.
		if (handler != null) {
			Message m = handler.obtainMessage();
			// The receiver tells signals apart by arg1 alone, so each method's arg1 value must
			// stay unique within this class.
			m.what = 104;
			m.arg1 = 203;
			// sendMessage returns false when the looper is quitting. The result is ignored, so a
			// dropped signal goes unnoticed.
			handler.sendMessage(m);
		}
	}

	/**
	 * Send signal to end game
	 */
	public void sendPlayEnd() {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 205;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send signal for state of game
	 * 
	 * @param state
	 *            Current state of game
	 */
	public void sendState(RoomType state) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 206;
			m.obj = state;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send init signal
	 */
	public void sendInit() {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 100;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send exit signal
	 */
	public void sendExit() {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 103;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send item info
	 * 
	 * @param ingredient
	 *            Food type of the item
	 */
	public void sendItemInfo(FoodType ingredient) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 101;
			m.obj = ingredient;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send for win condition
	 */
	public void sendWin() {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 201;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send for lose condition
	 */
	public void sendLose() {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 202;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send a guide event to the running guide scene
	 * 
	 * @param eventId
	 *            Guide event id
	 */
	public void sendGuideEvent(int eventId) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 500;
			// The int is boxed to Integer in obj, not put in arg2. sendGiftLevel, sendCoins,
			// sendWorkEarnings, sendSleepReport, sendRoomLock and sendLevelUp do the same, so the receiver must
			// cast obj to Integer.
			m.obj = eventId;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send the level the next gift opens at
	 * 
	 * @param giftLevel
	 *            Gift level
	 */
	public void sendGiftLevel(int giftLevel) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 413;
			m.obj = giftLevel;
			handler.sendMessage(m);
		}
	}

	/**
	 * Show the gift box in the room
	 */
	public void sendShowGiftBox() {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 412;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send coins to add to the balance
	 * 
	 * @param coins
	 *            Coin count
	 */
	public void sendCoins(int coins) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 414;
			m.obj = coins;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send experience to add
	 * 
	 * @param exp
	 *            Experience amount
	 */
	public void sendExperience(float exp) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 415;
			// Boxed to Float, so the receiver must not cast obj to Integer or Double.
			m.obj = exp;
			handler.sendMessage(m);
		}
	}

	/**
	 * Wake the pet
	 */
	public void sendWakeUp() {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 409;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send signal for pause
	 */
	public void sendPause() {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 416;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send the work earnings shown in the workroom
	 * 
	 * @param earnings
	 *            Work earnings so far
	 */
	public void sendWorkEarnings(int earnings) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 402;
			m.obj = earnings;
			handler.sendMessage(m);
		}
	}

	/**
	 * Tell the workroom that work has ended
	 */
	public void sendWorkEnded() {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 401;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send signal for reward
	 * 
	 * @param reward
	 *            Reward
	 */
	public void sendReward(BaseAttribute.AttributeData reward) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 410;
			m.obj = reward;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send the pet's new animation state
	 * 
	 * @param state
	 *            Pet animation state
	 */
	public void sendAnimState(PetAnimState state) {
		// This carries the same payload type as sendResumedAnimState. Only arg1 tells a change
		// from a resume.
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 403;
			m.obj = state;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send signal for pet actor
	 * 
	 * @param event
	 *            Pet event to send
	 */
	public void sendActor(PetEvent event) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 404;
			m.obj = event;
			handler.sendMessage(m);
		}
	}

	/**
	 * Replay the pet's current state animation
	 */
	public void sendReplayState() {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 405;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send the pet's animation state on returning to the game
	 * 
	 * @param state
	 *            Pet animation state
	 */
	public void sendResumedAnimState(PetAnimState state) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 406;
			m.obj = state;
			handler.sendMessage(m);
		}
	}

	/**
	 * Show the gift panel
	 */
	public void sendShowGiftPanel() {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 306;
			handler.sendMessage(m);
		}
	}

	/**
	 * Hide the gift panel
	 */
	public void sendHideGiftPanel() {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 307;
			handler.sendMessage(m);
		}
	}

	/**
	 * Show the sleep report
	 * 
	 * @param minutes
	 *            Minutes of sleep left until vitality is full
	 */
	public void sendSleepReport(int minutes) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 308;
			m.obj = minutes;
			handler.sendMessage(m);
		}
	}

	/**
	 * Hide the sleep report and the recover panel
	 */
	public void sendHideSleepReport() {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 309;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send completion signal
	 */
	public void sendFinish() {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 417;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send Toast message
	 */
	public void sendToast(ToastManager.ToastParams params) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 600;
			m.obj = params;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send signal after the given delay
	 */
	public void sendAfterDelay(long time) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 601;
			// time is both the payload, boxed to Long, and the delay. The receiver can read back
			// how long the message was held.
			m.obj = time;
			// The delay is in milliseconds from now. A negative delay is treated as zero.
			handler.sendMessageDelayed(m, time);
		}
	}

	/**
	 * Send toast message
	 */
	public void sendToastMessage(ToastMessage message) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 602;
			m.obj = message;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send tick after the given delay
	 */
	public void sendTimedTick(long time) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 603;
			m.obj = time;
			// This uses the same scheme as sendAfterDelay, where the payload equals the delay,
			// under its own arg1.
			handler.sendMessageDelayed(m, time);
		}
	}

	/**
	 * Send signal for dialog
	 * 
	 * @param room
	 *            Current state of game
	 */
	public void sendDialog(RoomType room) {
		// This carries a RoomType like sendState. Only arg1 distinguishes a dialog from a state
		// change.
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 310;
			m.obj = room;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send signal for tutorial
	 */
	public void sendTutorial() {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 311;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send for item list
	 */
	public void sendItemList(Ingredient[] items) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 312;
			// The array reference itself is sent. Changes made to it before the message is handled
			// are seen by the receiver, and the same holds for sendFlags.
			m.obj = items;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send a single ingredient
	 */
	public void sendIngredient(Ingredient item) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 313;
			m.obj = item;
			handler.sendMessage(m);
		}
	}

	/**
	 * The game's music switch. The game plays no music of its own, so the switch is only kept.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Send sound signal
	 */
	public void sendSound(boolean enabled) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			// On or off is carried in arg1 itself with obj left unset, unlike sendVibrate, which
			// puts a Boolean in obj.
			if (enabled) {
				m.arg1 = 501;
			} else {
				m.arg1 = 502;
			}
			handler.sendMessage(m);
		}
	}

	/**
	 * Send the room lock stage, which decides the rooms and entries shown
	 */
	public void sendRoomLock(int stage) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 503;
			m.obj = stage;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send a set of flags
	 */
	public void sendFlags(boolean[] flags) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 208;
			m.obj = flags;
			handler.sendMessage(m);
		}
	}

	/**
	 * Announce a level up
	 * 
	 * @param level
	 */
	public void sendLevelUp(int level) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 418;
			m.obj = level;
			handler.sendMessage(m);
		}
	}

	/**
	 * Send the vibration setting
	 * 
	 * @param vibrate
	 *            Vibrate or not?
	 */
	public void sendVibrate(boolean vibrate) {
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = 104;
			m.arg1 = 700;
			m.obj = vibrate;
			handler.sendMessage(m);
		}
	}
}
