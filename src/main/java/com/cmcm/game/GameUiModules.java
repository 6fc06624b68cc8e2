/*
 * Groups the game's UI modules behind the GameModule interface: each lifecycle, tick and message
 * call is passed to every held module in the order the modules were added. The modules are built
 * only on the first init call, after the stored game data has been upgraded. They are then
 * attached to this object, the context and the root view. Until init runs the list is empty, and
 * every forwarded call does nothing.
 */
package com.cmcm.game;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.cmcm.game.collection.DecorateManager;
import com.cmcm.game.dialog.ToastManager;
import com.cmcm.game.education.GuideManager;
import com.cmcm.game.effect.GiftPanel;
import com.cmcm.game.food.view.FoodPropView;
import com.cmcm.game.input.RoomManager;
import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.overlay.CharacterPanel;
import com.cmcm.game.overlay.SleepBubble;
import com.cmcm.game.shop.view.ShopView;

import java.util.ArrayList;

public class GameUiModules implements GameModule {

	private ArrayList<GameModule> modules = new ArrayList<GameModule>();

	private GameManager gameManager = null;
	private Context context = null;
	private View rootView = null;
	private FrameLayout gameContainer = null;

	private CharacterPanel widgetPanel = null;
	private RoomManager inputHandler = null;
	private ShopView shopView = null;
	private FoodPropView hudPanel = null;
	private GiftPanel effectPlayer = null;
	private GuideManager educationView = null;
	private SleepBubble widgetBar = null;
	private ToastManager dialogManager = null;
	private DecorateManager collectionView = null;

	private boolean initialized = false;

	public GameUiModules(GameManager gameManager, Context context, View root) {
		this.gameManager = gameManager;
		this.context = context;
		this.rootView = root;
		// R.id.game_ui is the container passed to the view modules built in init.
		this.gameContainer = (FrameLayout) root.findViewById(R.id.game_ui);
	}

	public void init() {

		if (initialized)
			return;

		// The upgrade runs before any module is built, so the modules are created over the
		// upgraded stored data.
		new GameDataUpgrader(context).upgrade();

		// Set before the modules are built, so every later call returns at the check above.
		initialized = true;

		hudPanel = new FoodPropView(context, gameContainer);
		modules.add(hudPanel);
		educationView = new GuideManager();
		modules.add(educationView);

		// ShopView takes hudPanel, so the HUD panel must be built first.
		shopView = new ShopView(context, gameContainer, hudPanel);
		modules.add(shopView);

		effectPlayer = new GiftPanel(context, gameContainer);
		modules.add(effectPlayer);

		widgetBar = new SleepBubble(context, gameContainer);
		modules.add(widgetBar);

		widgetPanel = new CharacterPanel(context, gameContainer);
		modules.add(widgetPanel);

		inputHandler = new RoomManager();
		modules.add(inputHandler);

		//add own module
		dialogManager = new ToastManager(context, gameContainer);
		modules.add(dialogManager);
		collectionView = new DecorateManager(context, gameContainer);
		modules.add(collectionView);

		//call onAttach
		onAttach(this, context, rootView);
	}

	@Override
	public void onAttach(GameUiModules gameview, Context context, View root) {
		for (int i = 0 ; i < modules.size() ; ++i)
			modules.get(i).onAttach(gameview, context, root);
	}

	@Override
	public void onCreate() {
		for (int i = 0 ; i < modules.size() ; ++i)
			modules.get(i).onCreate();
	}

	@Override
	public void onResume() {
		for (int i = 0 ; i < modules.size() ; ++i)
			modules.get(i).onResume();
	}

	@Override
	public void onPause() {
		for (int i = 0 ; i < modules.size() ; ++i)
			modules.get(i).onPause();
	}

	@Override
	public void onTick(long ticks) {
		for (int i = 0 ; i < modules.size() ; ++i)
			modules.get(i).onTick(ticks);
	}

	@Override
	public void onMessage(Message msg) {
		for (int i = 0 ; i < modules.size() ; ++i)
			modules.get(i).onMessage(msg);
	}

	public GameManager getGameManager() {
		return gameManager;
	}

	public GameMessenger getGameState() {
		// Delegates to GameManager, whose messenger is set in initGame right after this object is
		// built.
		return gameManager.getGameState();
	}

	public CharacterPanel getWidgetPanel() {
		return widgetPanel;
	}

	public FoodPropView getHudPanel() {
		return hudPanel;
	}

	public GuideManager getEducationView() {
		// Null until init has run; the tick handler in GameManager calls it.
		return educationView;
	}

	public DecorateManager getCollectionView() {
		return collectionView;
	}
}
