/*
 * Drives the shop screen as a game module. onResume inflates the layout into the shop container,
 * creates a ShopManager and adapter, and wires the arrow, close, page-change and item-click
 * handlers; onPause removes those views again. Messages make the hidden layout visible, in one
 * case after jumping to a page. An item click checks the prop count and coin balance, then adds a
 * prop, charges the coins, advances the item's price type and logs the click. currentPosition
 * tracks the visible page and decides which arrow buttons show.
 */
package com.cmcm.game.shop.view;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cmcm.game.GameModule;
import com.cmcm.game.GameUiModules;
import com.cmcm.game.R;
import com.cmcm.game.animation.AnimationHelper;
import com.cmcm.game.dialog.ToastManager;
import com.cmcm.game.food.FoodType;
import com.cmcm.game.food.ShopItem;
import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.overlay.CharacterPanel;
import com.cmcm.game.preference.PlayerPreference;
import com.cmcm.game.food.view.FoodPropView;
import com.cmcm.game.shop.adapter.ShopAdapter;
import com.cmcm.game.shop.manager.ShopManager;
import com.cmcm.game.shop.view.recyclerView.RecyclerViewPager;
import com.cmcm.game.util.GameReportUtils;
import com.cmcm.game.util.ScreenUtils;

/**
 * 商店ＩＵ，控制流程
 */
public class ShopView implements GameModule
{
	private ShopAdapter adapter;
	private GameUiModules game = null;
	private GameMessenger toastController = null;

	private int currentPosition;
	/**
	 * Fixed page count used only to hide the right arrow; nextPage bounds itself by itemCount
	 * instead.
	 */
	private static int pageCount = 3;
	private int itemCount;
	private Context context = null;
	private RecyclerViewPager recyclerView = null;
	private LinearLayoutManager layoutManager = null;
	private RelativeLayout shopLayout = null;
	ImageButton moveLeftButton = null;
	ImageButton moveRightButton = null;
	ImageButton closeButton = null;
	ImageView moveLeftBackground = null;
	ImageView moveRightBackground = null;
	ImageView closeBackground = null;
	private FoodPropView purchaseRules = null;
	private FrameLayout rootLayout = null;
	private CharacterPanel coinWallet = null;
	private RelativeLayout uiContainer = null;
	/**
	 * Static, so the scene id saved when the shop opens is kept until the close button restores
	 * it.
	 */
	private static int sceneId = 0;

	private ShopManager shopManager;

	public ShopView(Context context, FrameLayout gameRootView, FoodPropView adapter)
	{
		this.context = context;
		rootLayout = gameRootView;

		purchaseRules = adapter;

		uiContainer = (RelativeLayout) rootLayout.findViewById(R.id.game_ui_shop);
		// Only the container is looked up here; its content is inflated in buildShop on each
		// resume.
		ScreenUtils.layoutView(uiContainer, 0, 53, 350, 197);

	}

	@Override
	public void onCreate()
	{
	}

	@Override
	public void onAttach(GameUiModules game, Context context, View view)
	{
		this.game = game;
		coinWallet = this.game.getWidgetPanel();

		toastController = this.game.getGameState();
	}

	@Override
	public void onResume()
	{
		// Rebuilds everything on each resume, including a new ShopManager, so item state is
		// reloaded from the asset and preferences.
		buildShop(game);
	}

	@Override
	public void onPause()
	{
		if (uiContainer != null)
		{
			uiContainer.removeAllViews();
		}
		// Until the next onResume shopLayout is null, so showShop requires a resume first.
		shopLayout = null;
	}

	@Override
	public void onMessage(Message msg)
	{
		// Only arg1 is read. Case 101 expects msg.obj to be a FoodType and uses its ordinal
		// directly as the page index.
		switch (msg.arg1)
		{
			case 100:
				showShop();
				break;
			case 101:
				// open the shop at the page of the given food type
				FoodType typeCMD = (FoodType) msg.obj;
				scrollToPage(typeCMD.ordinal());
				updateArrows();
				showShop();
				break;
			default:
				break;
		}
	}

	@Override
	public void onTick(long ticks)
	{
	}

	public void buildShop(final GameUiModules game)
	{
		shopLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shop_layout, null);
		ScreenUtils.layoutView(shopLayout, 0, 0, 350, 197);
		uiContainer.addView(shopLayout);
		// Starts invisible, and showShop makes it visible when a message asks for it.
		shopLayout.setVisibility(View.INVISIBLE);

		recyclerView = (RecyclerViewPager) shopLayout.findViewById(R.id.recyclerViewPager_shop);
		ScreenUtils.layoutView(recyclerView, 0, 0, 350, 197);

		shopManager = new ShopManager(context, game);

		adapter = new ShopAdapter(context, shopManager.getItems(), purchaseRules);

		layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);

		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(adapter);

		moveLeftButton = (ImageButton) shopLayout.findViewById(R.id.imageButton_move_left);
		moveLeftBackground = (ImageView) shopLayout.findViewById(R.id.imageView_move_left_background);

		moveRightButton = (ImageButton) shopLayout.findViewById(R.id.imageButton_move_right);
		moveRightBackground = (ImageView) shopLayout.findViewById(R.id.imageView_move_right_background);

		closeButton = (ImageButton) shopLayout.findViewById(R.id.imageButton_close);
		closeBackground = (ImageView) shopLayout.findViewById(R.id.imageView_move_close_background);

		ScreenUtils.layoutView(moveLeftButton, 0, 74, 40, 50);
		ScreenUtils.layoutView(moveLeftBackground, 13, 93, 9, 12);

		ScreenUtils.layoutView(moveRightButton, 306, 74, 40, 50);
		ScreenUtils.layoutView(moveRightBackground, 324, 93, 9, 12);

		ScreenUtils.layoutView(closeButton, 306, 0, 40, 40);
		ScreenUtils.layoutView(closeBackground, 318, 14, 14, 14);

		recyclerView.setTriggerOffset(0.15f);
		recyclerView.setFlingFactor(0.25f);
		recyclerView.setHasFixedSize(true);

		itemCount = shopManager.getItems().size();
		// A fresh build always starts on the first page.
		currentPosition = 0;

		moveLeftButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Each arrow acts only on finger release. Returning false leaves the event
				// unconsumed, so the button's own touch handling still runs.
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					recyclerView.smoothScrollToPosition(previousPage());
				}
				return false;
			}
		});

		moveRightButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					recyclerView.smoothScrollToPosition(nextPage());
				}
				return false;
			}
		});
		closeButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					// Closing hides the layout, tells the game state to exit and restores the
					// scene id saved by showShop.
					shopLayout.setVisibility(View.GONE);
					uiContainer.invalidate();
					toastController.sendExit();
					GameReportUtils.setSceneId(context, sceneId);
				}
				return false;
			}
		});
		recyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener()
		{
			@Override
			public void onPageChanged(int oldPosition, int newPosition)
			{

				// Swipes update currentPosition here, keeping the arrow buttons in step with pages
				// reached without the arrows.
				currentPosition = newPosition;

				updateArrows();
			}
		});
		adapter.setOnItemClickListener(new ShopAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClicked(int position)
			{
				// A full prop count blocks the purchase; otherwise the price is compared with the
				// wallet value from getCoins.
				if (purchaseRules.getPropCount(position) == purchaseRules.getTotalProps())
				{
					String toast = context.getResources().getString(R.string.toast_prop_enough);
					toastController.sendToast(new ToastManager.ToastParams(toast, ToastManager.ToastType.TOAST, 3000, Gravity.TOP));
				} else
				{
					int enough = coinWallet.getCoins();
					int need = shopManager.getPrice(position);
					if (enough < need)
					{
						String toast = context.getResources().getString(R.string.toast_coin_not_enough);
						toastController.sendToast(new ToastManager.ToastParams(toast, ToastManager.ToastType.TOAST, 3000, Gravity.TOP));
					} else
					{
						// Coins are charged and the price type advanced only when addOneProp
						// returns true, but the click is logged whenever coins suffice.
						if (purchaseRules.addOneProp(position))
						{
							coinWallet.updateCoin(-need, position);
							shopManager.cycleDiscount(position);

						}
						// Runs after cycleDiscount, so after a successful purchase the logged
						// price type is the advanced one.
						logItemClick(position);
					}
				}
			}
		});
	}

	private int previousPage()
	{

		// Clamped at the first page; the arrows are updated before the target page is returned for
		// smooth scrolling.
		if (currentPosition > 0)
		{
			currentPosition--;
		}

		updateArrows();
		return currentPosition;
	}

	private int nextPage()
	{

		// Clamped at itemCount - 1: with 3 items, a press on page 2 stays on page 2.
		if (currentPosition < itemCount - 1)
		{
			currentPosition++;
		}

		updateArrows();
		return currentPosition;
	}

	private void showShop()
	{
		// Acts only when hidden, so repeated show messages don't replay the animation or overwrite
		// the saved scene id.
		if (!shopLayout.isShown())
		{
			shopLayout.setVisibility(View.VISIBLE);
			AnimationHelper.animateIn(shopLayout);
			// Rebinds every page so current item data is shown when the shop opens.
			adapter.notifyDataSetChanged();
			// Saves the current SCENE_ID before reporting the shop's own scene, so the close
			// button can put it back.
			sceneId = PlayerPreference.getInstance(context).getInt("SCENE_ID", 0);
			GameReportUtils.setSceneId(context, 4);
			updateArrows();
		}
	}

	private void updateArrows()
	{
		if (currentPosition == 0)
		{
			moveLeftButton.setVisibility(View.INVISIBLE);
			moveLeftBackground.setVisibility(View.INVISIBLE);
		} else
		{
			moveLeftButton.setVisibility(View.VISIBLE);
			moveLeftBackground.setVisibility(View.VISIBLE);
		}
		// Uses pageCount rather than itemCount, so the right arrow hides on page 2.
		if (currentPosition == pageCount - 1)
		{
			moveRightButton.setVisibility(View.INVISIBLE);
			moveRightBackground.setVisibility(View.INVISIBLE);
		} else
		{
			moveRightButton.setVisibility(View.VISIBLE);
			moveRightBackground.setVisibility(View.VISIBLE);
		}
	}

	private void scrollToPage(int position)
	{
		currentPosition = position;
		// Jumps without animation and sets currentPosition directly, so updateArrows, called next
		// in onMessage, sees the new page.
		layoutManager.scrollToPositionWithOffset(position, 0);
	}

	private void logItemClick(int pos)
	{
		ShopItem item = shopManager.getItem(pos);

		// Picks a log tag by price type and position. Only positions 0 to 2 log anything; other
		// positions and types add no entry.
		switch (item.getPriceType())
		{
			case FREE:
				if (pos == 0)
				{
					GameReportUtils.appendLog("d2");
				} else if (pos == 1)
				{
					GameReportUtils.appendLog("d5");
				} else if (pos == 2)
				{
					GameReportUtils.appendLog("d8");
				}

				break;
			case DISCOUNT:
				if (pos == 0)
				{
					GameReportUtils.appendLog("d3");
				} else if (pos == 1)
				{
					GameReportUtils.appendLog("d6");
				} else if (pos == 2)
				{
					GameReportUtils.appendLog("d9");
				}
				break;
			case NONDISCOUNT:
				if (pos == 0)
				{
					GameReportUtils.appendLog("d4");
				} else if (pos == 1)
				{
					GameReportUtils.appendLog("d7");
				} else if (pos == 2)
				{
					GameReportUtils.appendLog("d10");
				}
				break;
			default:
				break;
		}
	}
}
