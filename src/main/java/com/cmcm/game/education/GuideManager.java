/*
 * Picks which tutorial scene runs over the pet screen and feeds it input. onAttach must run first
 * to set the context, guide container and messenger. onResume starts the first-run feeding scene
 * if its flag is unset, and onTick re-checks the level-gated sleep and work scenes on every tick.
 * While the scene in currentScene reports shouldRepeatAnimation() true, no other scene starts;
 * onPause skips that scene and clears the container.
 */
package com.cmcm.game.education;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcm.game.GameModule;
import com.cmcm.game.GameUiModules;
import com.cmcm.game.R;
import com.cmcm.game.pet.state.PetState;
import com.cmcm.game.education.guide.GuideCallback;
import com.cmcm.game.education.scene.FoodGuide;
import com.cmcm.game.education.scene.ShopGuide;
import com.cmcm.game.education.scene.SleepGuide;
import com.cmcm.game.education.scene.WorkGuide;
import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.preference.GuidePreference;
import com.cmcm.game.preference.PlayerPreference;
import com.cmcm.game.util.ScreenUtils;

public class GuideManager implements GameModule
{
	
	private GameUiModules host = null;
	private GameMessenger pet = null;
	private RelativeLayout container = null;
	private Context context = null;
	/**
	 * Stays set after its scene finishes, so callers test shouldRepeatAnimation() rather than null
	 * to know whether a guide is running.
	 */
	private GuideCallback currentScene = null;
	private boolean enabled = true;
	@Override
	public void onCreate()
	{
	}
	
	@Override
	public void onAttach(GameUiModules host, Context context, View roots)
	{
		this.context = context;
		this.host = host;
		this.container = (RelativeLayout) roots.findViewById(R.id.guide);
		this.pet = this.host.getGameState();
	}
	
	@Override
	public void onResume()
	{
		if(!this.enabled){
			return;
		}
		container.setVisibility(View.VISIBLE);
		// 是否进游戏第一次状态
		boolean isGuideGoing = GuidePreference.getInstance(this.context).getBoolean("guide_system", false);
		// On first entry guide_system is false, so the feeding scene starts with id 1; its
		// finishScene sets the flag, so later resumes skip it.
		if (!isGuideGoing) {
			FoodGuide feedingGuide = new FoodGuide(context,container,this.pet);
			startScene(feedingGuide, 1);
		}

		ScreenUtils.layoutView(container, 0, 0, ScreenUtils.getDesignWidth(), ScreenUtils.getDesignHeight());
		// If the feeding scene just started, this returns at once, so one resume never starts two
		// scenes.
		checkPetGuides();
	}
 
	@Override
	public void onPause()
	{
		// Skipping does not set the scene's done flag, so the same guide is offered again on the
		// next resume.
		if (currentScene != null) {
			currentScene.onStepSkipped();
			currentScene = null;
		}
		container.removeAllViews();
	}
	
	@Override
	public void onTick(long ts)
	{
		checkPetGuides();
	}
	
	@Override
	public void onMessage(Message message)
	{
		int msgID = message.arg1;

		switch (msgID) {
		case 100:
			checkAction(100);
			break;

		case 416:
			checkAction(416);
			break;

		// 500: forward the event id carried in obj to the running scene
		case 500:
			// obj must hold a non-null Integer; the cast and unboxing throw otherwise.
			dispatchEvent((Integer)message.obj);
			break;
		}

	}
	

	private void checkAction(int msgAction) {
		// A running scene blocks the shop guide, and the request is dropped rather than kept for
		// later.
		if (currentScene != null && currentScene.shouldRepeatAnimation()) {
			return;
		}
		// only action 100 starts a scene (the shop guide)
		switch (msgAction) {
		case 100:
			boolean isGuideGoing = GuidePreference.getInstance(this.context).getBoolean("guide_shop", false);
			if (!isGuideGoing) {
				ShopGuide guide = new ShopGuide(context, container);
				startScene(guide, 4);
			}
			break;
		}
	}
	
	private void startScene(GuideCallback newGuide, int guide_id) {
		currentScene = newGuide;
		// A freshly built scene has running false, so its steps are built here; that call sets
		// running, which blocks every other check.
		if (!currentScene.shouldRepeatAnimation()) {
			currentScene.onVisibilityChanged(guide_id);
		}
	}

	private void checkPetGuides() {
		if (currentScene != null && currentScene.shouldRepeatAnimation()) {
			return;
		}
		
		// Checks run in order and the first match wins: with PL_LVL 3, guide_sleep false and
		// canSleep() true, the sleep scene (id 2) starts; once it sets guide_sleep, a later tick
		// starts the work scene (id 3).
		int petLevel = PlayerPreference.getInstance(context).getInt("PL_LVL", 1);
		PetState petState = PetState.fromValue(PlayerPreference.getInstance(context).getInt("PL_PETSTATE", 0));
		
		boolean isAlive = petState.equals(PetState.IDLE) || petState.equals(PetState.SLEEPY) || petState.equals(PetState.HUNGRY)
				|| petState.equals(PetState.SAG);
		// Any state outside these four starts no guide.
		if (!isAlive) return;
		
		if (petLevel >= 2) {
			boolean isSleepBtnClickable = host.getWidgetPanel().canSleep();
			if (!GuidePreference.getInstance(context).getBoolean("guide_sleep", false) 
					&& isSleepBtnClickable) {
				SleepGuide guide = new SleepGuide(context, container, this.pet);
				startScene(guide, 2);
				return;
			}
		}

		if (petLevel >= 3) {
			boolean isWorkGuideGoing = GuidePreference.getInstance(this.context).getBoolean("guide_work", false);
			if (!isWorkGuideGoing) {
				WorkGuide guide = new WorkGuide(context, container, this.pet);
				startScene(guide, 3);
				return;
			}
		}
		
	}

	/**
	 * A finished scene left in currentScene makes this false.
	 */
	public boolean isGuiding(){
		return currentScene != null && currentScene.shouldRepeatAnimation();
	}
	
	private void dispatchEvent(int action){
		// Events that arrive while no scene is running are discarded.
		if (currentScene != null && currentScene.shouldRepeatAnimation()) {
			currentScene.onIndexChanged(action);
		}
	}
}
