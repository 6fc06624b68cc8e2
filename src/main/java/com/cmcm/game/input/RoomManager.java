/*
 * Builds and runs the room bar: three room buttons with progress rings, shop and decorate entries
 * and a money counter are inflated into game_ui_room, and one RoomPanel per room is kept in a map.
 * onAttach creates the panels. onCreate then builds the views, attaches the panels, restores the
 * saved room and unlock stage, and sends that room's state to the messenger. Taps never switch
 * rooms directly; they send requests through the GameMessenger, and the room changes only when
 * message 206 arrives with a RoomType. The working and rewardReady flags are shared between the
 * touch handlers and the message handler, and every message is forwarded to the current panel
 * after RoomManager has handled it.
 */
package com.cmcm.game.input;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.game.GameModule;
import com.cmcm.game.GameUiModules;
import com.cmcm.game.R;
import com.cmcm.game.dialog.ToastManager;
import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.pet.attribute.BaseAttribute;
import com.cmcm.game.pet.state.PetAnimState;
import com.cmcm.game.preference.PlayerPreference;
import com.cmcm.game.preference.RoomPreference;
import com.cmcm.game.util.GameReportUtils;
import com.cmcm.game.util.ScreenUtils;
import com.cmcm.game.view.CircularProgress;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RoomManager implements GameModule {

	private Context context;

	/**
	 * Holds one panel for each RoomType except NONE, and each is also a RoomPanel, since
	 * switchRoom casts currentPanel to call hide and show.
	 */
	private HashMap<RoomType, GameModule> panels = new HashMap<RoomType, GameModule>();
	private GameModule currentPanel = null;

	private CircularProgress workroomProgress;
	private CircularProgress bedroomProgress;
	private CircularProgress diningProgress;

	private View bedroomView = null;
	private View diningView = null;
	private View workroomWorkingView = null;
	private View workroomView = null;
	private View shopEntryView = null;
	private View decorateEntryView = null;

	private ImageButton workroomButton = null;
	private ImageButton bedroomButton = null;
	private ImageButton diningButton = null;
	private ImageButton shopEntryButton = null;
	private ImageButton decorateEntryButton = null;

	private ImageView workroomBackground = null;
	private ImageView moneyIcon = null;
	private ImageView moneyBackground = null;
	private TextView moneyText = null;
	private ImageView dotView = null;

	private GameUiModules game = null;

	private GameMessenger gameController = null;

	/**
	 * True from startWorking until stopWork or a non-working animation; while true, bedroom and
	 * dining taps do not request a room change.
	 */
	private boolean working = false;
	/**
	 * Set by finishWork while working stays true; it turns bedroom and dining taps into a reward
	 * toast.
	 */
	private boolean rewardReady = false;

	private RelativeLayout roomLayout = null;

	private View rootView = null;

	private RoomType currentRoom = RoomType.NONE;

	@Override
	public void onAttach(GameUiModules manager, Context ctx, View view) {

		game = manager;
		context = ctx;
		rootView = view;
		gameController = game.getGameState();

		// Panels are only created here; their own onAttach is deferred to buildViews, so none can
		// be shown before onCreate.
		panels.put(RoomType.DININGROOM, new DiningRoomPanel(ctx, view));
		panels.put(RoomType.BETROOM, new BedroomPanel(ctx, view));
		panels.put(RoomType.WORKROOM, new WorkroomPanel(ctx, view, this));

		roomLayout = (RelativeLayout) view.findViewById(R.id.game_ui_room);
	}

	@Override
	public void onCreate() {

		buildViews(game, context, rootView);
	}

	@Override
	public void onResume() {

		if (currentPanel != null) {

			currentPanel.onResume();
		}

		if (roomLayout != null) {

			roomLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {

		if (currentPanel != null) {

			currentPanel.onPause();
		}

		// Removes every inflated child and nulls most view references; setVisibilities checks each
		// view for null, so a lock message after a pause skips them.
		roomLayout.removeAllViews();

		workroomView = null;
		bedroomView = null;
		diningView = null;
		shopEntryView = null;
	}

	@Override
	public void onTick(long delay) {

		if (currentPanel != null) {

			currentPanel.onTick(delay);
		}
	}

	@Override
	public void onMessage(Message message) {

		// Dispatch is on arg1; each case casts obj to the type its sender puts there, for example
		// Integer for 503 and 402 and boolean[] for 208.
		switch (message.arg1) {
		case 410:

			BaseAttribute.AttributeData data = (BaseAttribute.AttributeData) message.obj;
			updateProgress(data);
			break;
		case 503:

			int roomState = (Integer) message.obj;
			setRoomLock(roomState);
			break;
		case 401:

			finishWork();
			break;
		case 311:

			showLayout();
			break;
		case 203:

			startWorking();
			break;
		case 402:

			int earnings = (Integer) message.obj;
			setMoneyText(earnings);
			break;
		case 205:

			stopWork();
			break;
		case 406:

			PetAnimState animState = (PetAnimState) message.obj;
			// Any animation other than working clears both flags without resetting the workroom
			// icon or money views, unlike stopWork.
			if (animState.equals(PetAnimState.ANIM_WORKING)) {
				startWorking();
			} else {

				working = false;
				rewardReady = false;
			}
			break;
		case 206:

			RoomType room = (RoomType) message.obj;
			switchRoom(room);
			break;
		case 103:

			if (decorateEntryView != null) {
				decorateEntryView.setVisibility(View.VISIBLE);
			}
			break;
		case 208:
			
			boolean[] dots = (boolean[]) message.obj;
			updateDot(currentRoom, dots);
			break;
		}

		// Forwarding happens after the room bar's own handling, including messages 406, 203, 205
		// and 401, which the panels also react to.
		if (currentPanel != null) {

			currentPanel.onMessage(message);
		}
	}

	/**
	 * Inflates each piece with a null parent, adds it to roomLayout, then positions each view and
	 * its children with ScreenUtils.layoutView.
	 */
	private void buildViews(GameUiModules manager, Context ctx, View view) {

		workroomWorkingView = LayoutInflater.from(context).inflate(
				R.layout.game_ui_room_workroom_working, null);
		workroomView = LayoutInflater.from(context).inflate(
				R.layout.game_ui_room_workroom, null);
		bedroomView = LayoutInflater.from(context).inflate(
				R.layout.game_ui_room_bedroom, null);
		diningView = LayoutInflater.from(context).inflate(
				R.layout.game_ui_room_diningroom, null);
		shopEntryView = LayoutInflater.from(context).inflate(
				R.layout.game_ui_shop_entry, null);
		decorateEntryView = LayoutInflater.from(context).inflate(
				R.layout.game_ui_decorate_entry, null);

		roomLayout.addView(workroomWorkingView);
		roomLayout.addView(workroomView);
		roomLayout.addView(bedroomView);
		roomLayout.addView(diningView);
		roomLayout.addView(shopEntryView);
		roomLayout.addView(decorateEntryView);

		ScreenUtils.layoutView(workroomWorkingView, 124, 209, 81, 32);
		ScreenUtils.layoutView(workroomView, 190, 206, 39, 39);
		ScreenUtils.layoutView(bedroomView, 247, 206, 39, 39);
		ScreenUtils.layoutView(diningView, 304, 206, 39, 39);
		ScreenUtils.layoutView(shopEntryView, 298, 0, 49, 49);
		ScreenUtils.layoutView(decorateEntryView, 237, 0, 49, 49);

		workroomProgress = (CircularProgress) workroomView
				.findViewById(R.id.progress_workroom);
		bedroomProgress = (CircularProgress) bedroomView
				.findViewById(R.id.progress_bedroom);
		diningProgress = (CircularProgress) diningView
				.findViewById(R.id.progress_diningroom);

		ScreenUtils.layoutView(workroomProgress, 0, 0, 39, 39);
		ScreenUtils.layoutView(bedroomProgress, 0, 0, 39, 39);
		ScreenUtils.layoutView(diningProgress, 0, 0, 39, 39);

		workroomButton = (ImageButton) workroomView
				.findViewById(R.id.imageButoon_workroom);
		bedroomButton = (ImageButton) bedroomView
				.findViewById(R.id.imageButton_bedroom);
		diningButton = (ImageButton) diningView
				.findViewById(R.id.imageButoon_diningroom);
		shopEntryButton = (ImageButton) shopEntryView
				.findViewById(R.id.imageButton_shop_entry);

		ScreenUtils.layoutView(workroomButton, 0, 0, 39, 39);
		ScreenUtils.layoutView(bedroomButton, 0, 0, 39, 39);
		ScreenUtils.layoutView(diningButton, 0, 0, 39, 39);

		decorateEntryButton = (ImageButton) decorateEntryView
				.findViewById(R.id.decorate_entry_imgBtn);
		// The notification dot is found by tag, not by id, inside the decorate entry.
		dotView = (ImageView) decorateEntryView.findViewWithTag("dot");
		ScreenUtils.layoutView(dotView, 36, 10, 5, 5);

		workroomBackground = (ImageView) workroomView
				.findViewById(R.id.imageView_workroom_background);
		moneyBackground = (ImageView) workroomWorkingView
				.findViewById(R.id.imageView_money_background);
		moneyIcon = (ImageView) workroomWorkingView
				.findViewById(R.id.imageView_money);
		moneyText = (TextView) workroomWorkingView
				.findViewById(R.id.textView_money);

		ScreenUtils.layoutView(moneyBackground, 0, 0, 81, 32);
		ScreenUtils.layoutView(moneyIcon, 10, 7, 18, 18);
		ScreenUtils.layoutView(moneyText, 29, 7, 40, 18);

		workroomButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// While working, a tap on the workroom button ends play instead of requesting the
				// workroom.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (working) {
						gameController.sendPlayEnd();
						GameReportUtils.appendLog("c3");

					} else {
						gameController.sendState(RoomType.WORKROOM);
						GameReportUtils.appendLog("c1");
					}
				}

				return false;
			}
		});

		bedroomButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (working) {
						if (rewardReady) {

							gameController
									.sendToast(new ToastManager.ToastParams(
											context.getResources().getString(
													R.string.toast_get_reward),
											ToastManager.ToastType.TOAST, 3000, Gravity.TOP));
						}

						// Returning here skips the room request; the toast appears only once the
						// reward is ready, and otherwise the tap does nothing.
						return false;
					} else {

						gameController.sendState(RoomType.BETROOM);
						GameReportUtils.appendLog("b1");
					}
				}

				return false;
			}
		});

		diningButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (working) {

						if (rewardReady) {

							gameController
									.sendToast(new ToastManager.ToastParams(
											context.getResources().getString(
													R.string.toast_get_reward),
											ToastManager.ToastType.TOAST, 3000, Gravity.TOP));
						}
					} else {
						gameController.sendState(RoomType.DININGROOM);
						GameReportUtils.appendLog("a1");
					}
				}

				return false;
			}
		});

		shopEntryButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {

					gameController.sendInit();
					GameReportUtils.appendLog("d1");

					// The decorate entry is hidden when the shop is opened; message 103 makes it
					// visible again.
					decorateEntryView.setVisibility(View.GONE);
				}

				return false;
			}

		});
		
		decorateEntryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Opening decoration hides the whole room bar; message 311 or onResume shows it
				// again.
				gameController.sendDialog(currentRoom);
				hideLayout();
				gameController.sendTimedTick(0);
				gameController.sendAfterDelay(0);
				
				GameReportUtils.appendLog("e1");
			}
		});

		// Panels are attached here, after the views exist, all with the same root view, so the
		// bedroom and workroom panels find the same mask_layout id.
		Iterator<Map.Entry<RoomType, GameModule>> iterator = panels.entrySet()
				.iterator();
		while (iterator.hasNext()) {

			Map.Entry<RoomType, GameModule> entry = iterator.next();
			entry.getValue().onAttach(manager, ctx, view);
		}

		// The room is stored as a RoomType ordinal; a saved value outside 0 to 3 makes
		// values()[room] throw ArrayIndexOutOfBoundsException.
		int room = RoomPreference.getInstance(ctx).getInt(
				"room_state", RoomType.NONE.ordinal());
		currentRoom = RoomType.values()[room];

		// no room stored yet: start in the dining room
		if (RoomType.values()[room].equals(RoomType.NONE)) {

			currentRoom = RoomType.DININGROOM;
			RoomPreference.getInstance(context).putInt(
					"room_state",
					RoomType.DININGROOM.ordinal());
		}

		// The saved room's panel becomes current without show being called; show runs only from
		// switchRoom.
		currentPanel = panels.get(currentRoom);

		gameController.sendState(currentRoom);

		// A stored lock stage of 0 is raised to the player level when that level exceeds 1: stage
		// 0 at level 3 becomes 3 and unlocks everything.
		int stage = RoomPreference.getInstance(context).getInt(
				"room_lock", 0);

		int level = PlayerPreference.getInstance(context).getInt(
				"PL_LVL", 1);

		if (stage == 0 && level > 1) {

			stage = level;
		}

		setRoomLock(stage);
	}

	/**
	 * Saves the new room first. Then, for each real room, it hides the old panel, shows the new
	 * one, shows only that room's progress ring and sets the report scene id (dining 1, workroom
	 * 2, bedroom 3). Switching to the current room hides and then shows the same panel, rebuilding
	 * its views. NONE is saved but leaves the panel and rings unchanged.
	 */
	private void switchRoom(RoomType room) {

		RoomPreference.getInstance(context).putInt(
				"room_state", room.ordinal());

		currentRoom = room;
		switch (room) {
		case DININGROOM:

			((RoomPanel) currentPanel).hide();

			currentPanel = panels.get(RoomType.DININGROOM);

			((RoomPanel) currentPanel).show();

			workroomProgress.setHideRing(true);
			bedroomProgress.setHideRing(true);
			diningProgress.setHideRing(false);

			GameReportUtils.setSceneId(context, 1);

			break;
		case BETROOM:

			((RoomPanel) currentPanel).hide();

			currentPanel = panels.get(RoomType.BETROOM);

			((RoomPanel) currentPanel).show();

			workroomProgress.setHideRing(true);
			bedroomProgress.setHideRing(false);
			diningProgress.setHideRing(true);

			GameReportUtils.setSceneId(context, 3);

			// The bedroom sends guide event 101 and the workroom 105 on every switch; the dining
			// room sends none.
			gameController.sendGuideEvent(101);
			break;
		case WORKROOM:

			((RoomPanel) currentPanel).hide();

			currentPanel = panels.get(RoomType.WORKROOM);

			((RoomPanel) currentPanel).show();

			workroomProgress.setHideRing(false);
			bedroomProgress.setHideRing(true);
			diningProgress.setHideRing(true);

			GameReportUtils.setSceneId(context, 2);

			gameController.sendGuideEvent(105);
			break;
		case NONE:
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the stop icon and money counter, clears any pending reward, enables the workroom
	 * button and ring, and disables the dining and bedroom rings.
	 */
	private void startWorking() {

		workroomBackground.setBackgroundResource(R.drawable.ico_stop);
		moneyIcon.setVisibility(View.VISIBLE);
		moneyBackground.setVisibility(View.VISIBLE);
		moneyText.setVisibility(View.VISIBLE);

		working = true;
		rewardReady = false;

		setButtonsEnabled(true, false, false);
	}

	/**
	 * Marks the reward ready and shows the finish icon, but leaves working true, so bedroom and
	 * dining taps keep showing the reward toast instead of requesting a room.
	 */
	public void finishWork() {

		workroomBackground.setBackgroundResource(R.drawable.ico_finish);
		rewardReady = true;
	}

	/**
	 * Restores the idle work icon, hides the money counter, clears both flags, enables all rings
	 * and sends a timed tick of 0.
	 */
	public void stopWork() {

		workroomBackground.setBackgroundResource(R.drawable.ico_work);
		moneyIcon.setVisibility(View.INVISIBLE);
		moneyBackground.setVisibility(View.INVISIBLE);
		moneyText.setVisibility(View.INVISIBLE);

		working = false;
		rewardReady = false;

		setButtonsEnabled(true, true, true);
		gameController.sendTimedTick(0);
	}

	/**
	 * A value of 25 shows as X25.
	 */
	private void setMoneyText(int money) {

		if (moneyText != null) {
			moneyText.setText("X" + String.valueOf(money));
		}
	}

	/**
	 * Arguments come in workroom, dining, bedroom order; the workroom flag drives both the
	 * workroom button and its ring, while the other two drive only their rings.
	 */
	private void setButtonsEnabled(boolean workroom, boolean diningroom,
			boolean bedroom) {

		workroomButton.setEnabled(workroom);
		bedroomProgress.setEnabled(bedroom);
		workroomProgress.setEnabled(workroom);
		diningProgress.setEnabled(diningroom);
	}

	/**
	 * Persists the stage before applying it, so the saved value matches what is shown. Stage 0
	 * hides every entry; 1 shows shop, dining and decorate; 2 adds the bedroom; 3, and any other
	 * value such as 5 or -1, shows everything including the workroom.
	 */
	public void setRoomLock(int stage) {

		RoomPreference.getInstance(context).putInt(
				"room_lock", stage);

		switch (stage) {
		case 0:
			setVisibilities(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
					View.INVISIBLE, View.INVISIBLE);
			break;
		case 1:
			setVisibilities(View.VISIBLE, View.VISIBLE, View.INVISIBLE,
					View.INVISIBLE, View.VISIBLE);
			break;
		case 2:
			setVisibilities(View.VISIBLE, View.VISIBLE, View.VISIBLE,
					View.INVISIBLE, View.VISIBLE);
			break;
		case 3:
		default:
			setVisibilities(View.VISIBLE, View.VISIBLE, View.VISIBLE,
					View.VISIBLE, View.VISIBLE);
			break;
		}
	}

	/**
	 * Each view is skipped when null, which is the case before buildViews runs and, for most of
	 * them, after onPause clears the references.
	 */
	private void setVisibilities(int levelOne, int levelTwo, int levelThree,
			int workroom, int decorete) {

		if (shopEntryView != null) {
			shopEntryView.setVisibility(levelOne);
		}

		if (diningView != null) {
			diningView.setVisibility(levelTwo);
		}

		if (bedroomView != null) {
			bedroomView.setVisibility(levelThree);
		}

		if (workroomView != null) {
			workroomView.setVisibility(workroom);
		}

		if (decorateEntryView != null) {
			decorateEntryView.setVisibility(decorete);
		}
	}

	/**
	 * Picks the flag for the given room from an array ordered workroom, bedroom, dining: in the
	 * bedroom, dots[1] decides; NONE leaves the dot unchanged.
	 */
	private void updateDot(RoomType type, boolean[] dots) {

		switch (type) {
		case DININGROOM:

			dotView.setVisibility(dots[2] ? View.VISIBLE : View.GONE);
			break;
		case BETROOM:

			dotView.setVisibility(dots[1] ? View.VISIBLE : View.GONE);
			break;
		case WORKROOM:
			
			dotView.setVisibility(dots[0] ? View.VISIBLE : View.GONE);
			break;
		case NONE:
			
			break;
		}
	}

	/**
	 * The dining ring follows satiety and the bedroom ring follows vitality; the workroom ring is
	 * not updated here.
	 */
	private void updateProgress(BaseAttribute.AttributeData data) {

		diningProgress.setMaxValue(data.satietyMax);
		diningProgress.setValue(data.satiety);

		bedroomProgress.setMaxValue(data.vitalityMax);
		bedroomProgress.setValue(data.vitality);
	}

	private void showLayout() {

		if (roomLayout != null) {

			roomLayout.setVisibility(View.VISIBLE);
		}
	}

	private void hideLayout() {

		if (roomLayout != null) {

			roomLayout.setVisibility(View.GONE);
		}
	}
}
