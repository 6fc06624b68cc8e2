/*
 * Hosts the game in a LinearLayout root. It inflates the game layout and owns the libGDX view, the
 * GameUiModules set, a loading overlay, and a Handler that runs all work on the thread that
 * created it. Callers run initGame once, startGame and stopGame around each visible period, and
 * destroyGame at the end. Message 100 starts the modules and arms a one-second tick (103), 102
 * toggles the loading overlay, and 104 goes to the modules and the game. Up to KitKat a legacy
 * facade and one long-lived game are used; later versions rebuild both on each start.
 */
package com.cmcm.game;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFacade;
import com.badlogic.gdx.backends.android.AndroidFacadeOld;
import com.cmcm.game.libgdx.game.CheetahGame;
import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.util.ScreenUtils;
import com.cmcm.game.view.FilletOutlineProvider;

public class GameManager {

	private Context context = null;
	private View rootView = null;
	private AndroidFacade facade = null;
	private AndroidFacadeOld facadeOld = null;
	private CheetahGame game = null;
	private Handler handler = null;
	private DateChangeNotifier dateNotifier = null;

	private GameUiModules uiModules = null;
	private GameMessenger gameState = null;

	AndroidApplicationConfiguration config = null;
	View glView = null;
	RelativeLayout loadingContainer = null;
	private FrameLayout engineContainer = null;
	RelativeLayout loadingView = null;
	ImageView loadingImage = null;
	private boolean loadingShown = false;
	private boolean running = false;

	public GameManager(Context context, View root) {

		this.context = context;
		this.rootView = root;
		ScreenUtils.initScreenMetrics(this.context);

		//get the loaction of the game with root
		this.rootView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getUsableWidth(), ScreenUtils.getUsableHeight()));
		FrameLayout gameView = (FrameLayout) LayoutInflater.from(this.context).inflate(R.layout.game, null);
		((LinearLayout) rootView).addView(gameView);

		engineContainer = (FrameLayout)rootView.findViewById(R.id.game_engine);

		loadingContainer = (RelativeLayout)rootView.findViewById(R.id.game_loading);
		ScreenUtils.layoutView(loadingContainer, 0, 0, ScreenUtils.getDesignWidth(), ScreenUtils.getDesignHeight());

		Log.d("GameManager", "new GameManager");
	}

	// config game
	public void initGame() {
        Log.d("GameManager", "initGame");
        // running starts false, so a message 100 queued before startGame is ignored.
        running = false;

        uiModules = new GameUiModules(this, context, rootView);
        // The Handler is created here, so sendUpdate, sendVisibility and scheduleTick do nothing
        // until initGame has run.
        createHandler();
		gameState = new GameMessenger(this);

        // Up to KitKat the game is built once here and reused across restarts; later versions
        // build it in initGLView.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			game = new CheetahGame(context, this);
        }
	}

	// start game
	public void startGame() {
		Log.d("GameManager", "startGame");
		running = true;
		// A new notifier on each start re-reads the stored date; stopGame drops it.
		dateNotifier = new DateChangeNotifier(context);
		showLoading();
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			initGLViewLegacy();
		} else {
			initGLView();
		}
	}

	// stop game
	public void stopGame() {
		Log.d("GameManager", "stopGame");
		// Clearing running makes a message 100 that is still queued do nothing.
		running = false;
		hideLoading();

		if (uiModules != null)
			uiModules.onPause();
		if (dateNotifier != null) {
			dateNotifier.clearListeners();
			dateNotifier = null;
		}

		cancelTick();

		//view destroy
		destroyGLView();
	}

	// pause game
	public void pauseGame() {
		Log.d("GameManager", "pauseGame");
		stopGame();
	}

	// resume game
	public void resumeGame() {
		Log.d("GameManager", "resumeGame");
		startGame();
	}

	// destroy game
	public void destroyGame() {
		Log.d("GameManager", "destroyGame");
		releaseHandler();
	}

	// tick update
	private void dispatchTick(long ticks) {
		if (uiModules != null)
			uiModules.onTick(ticks);

		if (dateNotifier != null)
			dateNotifier.notifyDate(ticks);
	}

	// message delivery messagePipe
	private void createHandler() {
		Log.d("GameManager", "createHandlerAndTimer");
		// Handler() binds to the Looper of the calling thread, so initGame must run on a thread
		// that has one, and every case below runs on that thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					if (!running)
						break;

					// init is guarded by its own flag and runs once, but onCreate and onResume are
					// called on every message 100 handled while running.
					uiModules.init();

					if (uiModules != null) {
						uiModules.onCreate();
						uiModules.onResume();
					}

					// arm the timer
					scheduleTickNow();
					break;

				case 102: {
					// msg.obj must be a Boolean, as sendVisibility sets it.
					setLoading(( (Boolean) msg.obj ).booleanValue());
					}
					break;

				case 103: {
					// educationView is set by init, which case 100 runs before it arms the first
					// tick. While the guide is active no tick is dispatched, but the next one is
					// still scheduled, so ticks resume after the guide ends.
					if (!uiModules.getEducationView().isGuiding()) {
						long currentTime = System.currentTimeMillis();
						dispatchTick(currentTime);
					}

					// schedule the next tick in 1000ms
					scheduleTick(1000);
					}
					break;

				case 104:
					GameManager.this.dispatchMessage(msg);
					break;
				}
			};
		};
	}

	// destroy messagePipe
	private void releaseHandler() {
		if (handler != null) {
			// After this, sendUpdate, sendVisibility, scheduleTick and cancelTick do nothing.
			handler = null;
		}
	}

	// deliver othermessagesource
	private void dispatchMessage(Message msg) {
		if (uiModules != null)
			uiModules.onMessage(msg);

		if (game != null)
			game.dispatchMessage(msg);
	}

	// post update
	public void sendUpdate() {
		if (handler != null) {
			// clear previous updates so busy thread don't slow down
			handler.removeMessages(100);
			// queue the update
			Message msg = handler.obtainMessage();
			msg.what = 100;
			handler.sendMessage(msg);
		}
	}

	//set visibility
	public void sendVisibility(boolean visibility) {
		if (handler != null) {
			handler.removeMessages(102);
			Message msg = handler.obtainMessage();
			msg.what = 102;
			msg.obj = visibility;
			handler.sendMessage(msg);
		}
	}


	// schedule tick
	public void scheduleTick( long msgSpacing) {
		if (handler != null) {
			// Removing the pending tick keeps at most one 103 in the queue, so repeated calls
			// reset the delay instead of stacking timers.
			handler.removeMessages(103);

			Message msg = handler.obtainMessage();
			msg.what = 103;
			handler.sendMessageDelayed(msg, msgSpacing);
		}
	}

	// schedule next tick,for superimmediate tick
	public void scheduleTickNow() {
		scheduleTick(0);
	}

	// cancel tick
	public void cancelTick() {
		if (handler != null)
			handler.removeMessages(103);
	}

	// get handler
	public Handler getHandler() {
		return handler;
	}

    // get gamestate
    public GameMessenger getGameState() {
        return gameState;
    }

	// init glview
	private void initGLViewLegacy() {
		Log.d("GameManager", "initGLView");
		config = new AndroidApplicationConfiguration();
		config.a = 8;
		config.b = 8;
		config.g = 8;
		config.r = 8;
		// 8 bits per color and alpha channel with 4-sample multisampling; the newer path uses
		// none.
		config.numSamples = 4;
		config.useImmersiveMode = true;
		config.useRotationVectorSensor = false;

		facadeOld = new AndroidFacadeOld();
		glView = facadeOld.initializeForView(context, game, config);

		((SurfaceView) glView).getHolder().setFormat(PixelFormat.TRANSLUCENT);
		((SurfaceView) glView).setZOrderOnTop(true);
		((SurfaceView) glView).setZOrderMediaOverlay(true);

		engineContainer.addView(glView);
	}

	private void initGLView() {
		game = new CheetahGame(context, this);
		config = new AndroidApplicationConfiguration();
		config.a = 8;
		config.b = 8;
		config.g = 8;
		config.r = 8;
		config.numSamples = 0;
		config.useImmersiveMode = true;
		config.useRotationVectorSensor = false;

		facade = new AndroidFacade(this);
		// This glView is a local, not the field; destroyGLView removes it through removeAllViews.
		View glView = facade.initializeForView(context, game, config);

		// The container is looked up again and emptied, so a restart never stacks a second view.
		engineContainer = (FrameLayout)rootView.findViewById(R.id.game_engine);
		engineContainer.removeAllViews();
		engineContainer.addView(glView);

		applyFilletOutline(glView);
	}

	// destroy glview
	private void destroyGLView() {
		Log.d("GameManager", "destroyGLView");
		if (engineContainer != null) {
			engineContainer.removeView(glView);
			engineContainer.removeAllViews();
		}

		// Up to KitKat only the facade is dropped and the game is kept for the next start; later
		// versions destroy the facade and the game, and initGLView rebuilds both.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			facadeOld = null;
		} else {
			if (glView != null)
				glView = null;

			if (facade != null) {
				facade.onDestroy();
				facade = null;
			}

			if (game != null) {
				game.b();
				game = null;
			}
		}
		config = null;

	}

	// get datenotifier
	public DateChangeNotifier getDateNotifier() {
		return dateNotifier;
	}

	// set loading
	public void setLoading(boolean loading) {
		if (loading) {
			showLoading();
		} else {
			hideLoading();
		}
	}

	// showloading
	public void showLoading() {
		// The flag keeps repeated calls from adding a second overlay; hideLoading clears it.
		if (loadingShown)
			return;

		loadingShown = true;
		
		loadingContainer.setVisibility(View.VISIBLE);
		loadingView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
		applyFilletOutline(loadingContainer);
		loadingImage = (ImageView)loadingView.findViewById(R.id.imageView_game_loading);
		
		loadingContainer.addView(loadingView);
		
		//resize
		ScreenUtils.layoutView(loadingView, 0, 0, ScreenUtils.getDesignWidth(), ScreenUtils.getDesignHeight());
		ScreenUtils.layoutView(loadingImage, 83.0f,60.0f,29.0f,5.0f);

		//load img
		if (loadingImage != null){
			loadingImage.setImageResource(R.drawable.animation_loading);
			// R.drawable.animation_loading must resolve to an AnimationDrawable, or this cast
			// throws.
			AnimationDrawable animDraw = (AnimationDrawable)loadingImage.getDrawable();
		    animDraw.start();		
		}
		
	}

	// hideloading
	public void hideLoading() {
		loadingShown = false;

		if (loadingImage != null) {
			AnimationDrawable animDraw = (AnimationDrawable)loadingImage.getDrawable();
			if (animDraw != null)
				animDraw.stop();
		}
		// Also works when nothing is shown: the image is null, and the container is just emptied.
		loadingContainer.removeAllViews();
		loadingView = null;
		loadingImage = null;
	}

	/** Clips the view to rounded corners on Lollipop and later. */
    private void applyFilletOutline(final View view) {

    	 // View outlines and clipToOutline exist only from API 21, hence the version check.
    	 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  
    		 view.setOutlineProvider(new FilletOutlineProvider(ScreenUtils.dpToPx(2f)));
    		 view.setClipToOutline(true);
    	 }
    }
}
