/*
 * Game subclass that builds a RoomScreen over a fixed 700 by 500 stretch viewport in a() and tears
 * it down again in b(). The screen is created before the host GameManager's handler is fetched and
 * sendUpdate is called. Android messages reach the screen through dispatchMessage, and the three
 * set methods pass their flags on to the host.
 */
package com.cmcm.game.libgdx.game;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cmcm.game.GameManager;
import com.cmcm.game.libgdx.screen.RoomScreen;
import com.engine.gdx.f;
import com.engine.gdx.utils.viewport.ScalingViewport;
import com.engine.gdx.utils.viewport.Viewport;
import com.engine.gdx.utils.Scaling;

public class CheetahGame extends f{

	private Viewport viewport = null;
    private RoomScreen  stage    = null;
    private GameManager  host    = null;
    private Handler handler = null;
    private Context context = null;

	public CheetahGame(Context context,GameManager value){
		super();
		host = value;
		this.context = context;
	}


	/**
	 * Until this runs, stage is null and dispatchMessage drops every message it is given.
	 */
	@Override
	public void a(){
		viewport = new ScalingViewport(Scaling.stretch, 700, 500);
		stage = new RoomScreen(context,this, viewport);
		a(stage);
		handler = host.getHandler();
		host.sendUpdate();
	}
	
	/**
	 * Runs super.b() first, then disposes the screen and clears host, so the set methods must not
	 * be called after this.
	 */
	@Override
	public void b(){
		super.b();
		if(stage != null ){
			stage.disposeScene();
			stage = null;
		}
		host    = null;
		handler = null;
		viewport = null;
	}
	
	public void dispatchMessage(Message msg){
		if(stage != null ){
			stage.handleMessage(msg);
		}
	}
	
	public void setSoundEnabled(boolean value){

		host.sendVisibility(value);

	}

	public void setMusicEnabled(boolean value){

		host.getGameState().setEnabled(value);
	}

	/** Shows the level-up item and plays its animation, or hides it (messages 501 and 502). */
	public void setUpgradeItemVisible(boolean visible){

		host.getGameState().sendSound(visible);
	}
	

	public class ThreadHandlerLooper extends Handler{
		
		@Override
		public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            int code = msg.what;
        }
	}



}
