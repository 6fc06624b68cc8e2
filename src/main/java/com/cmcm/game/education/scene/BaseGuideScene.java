/*
 * Shared base for tutorial scenes: steps sit on a stack, so the last one added is shown first.
 * Each pop hides the top step and reveals the next, and the scene finishes when the stack empties.
 * onVisibilityChanged sets the running flag and finishScene clears it; GuideManager reads it
 * through shouldRepeatAnimation to block other scenes.
 */
package com.cmcm.game.education.scene;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcm.game.education.guide.GuideBuilder;
import com.cmcm.game.education.guide.GuideCallback;
import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.preference.GuidePreference;
import com.cmcm.game.util.GameReportUtils;

import java.util.Stack;

public abstract class BaseGuideScene implements GuideCallback{
	protected Context context = null;
	protected RelativeLayout container = null;
    protected Stack<GuideBuilder> steps = new Stack<GuideBuilder>();
    protected boolean running = false;
    protected int guideId = 0;
	/**
	 * Reset to 1 when the scene starts and raised by one per pop, so a three-step scene reports 4
	 * at finish.
	 */
	protected int backCount = 0;
	protected int playCount = 0;
	protected GameMessenger pet = null;
	
	public BaseGuideScene(Context context, RelativeLayout layout){
		this.context = context;
		this.container = layout;
	}

	public BaseGuideScene(Context context, RelativeLayout layout, GameMessenger pet){
		this.context = context;
		this.container = layout;
		this.pet = pet;
	}
	
	 public void addStep(GuideBuilder step){
		 step.setVisibility(View.GONE);
		 this.steps.push(step);
	 }
	 
	 public void showTop(){
		 if(!steps.empty()){
			 steps.peek().setVisibility(View.VISIBLE);
			 GuideBuilder target = steps.peek();
			 target.onShow();
			 target.onClick();
	         if(target.isAnimating()){
	        	 target.onActivate();
	         }
		 }
	 }
	 
	 /**
	  * Needs a non-empty stack, since Stack.pop throws EmptyStackException. The next step is shown
	  * before the old one is released.
	  */
	 public void popStep(){
		 backCount++;
		 GuideBuilder target = steps.pop();
		 if (target.hasMessage()) {
			 target.onClick();
		 }
		 
		 target.onHide();
		 target.setVisibility(View.GONE);
		 showTop();
		 target.onRelease();
		 
		 if(steps.empty()){
			 target.onResume();
			 finishScene();
		 }
	 }
	 
	 @Override
	 public boolean shouldRepeatAnimation(){
		 return running;
	 }
	 
	 @Override
	 public int getStepId(){
		 return guideId;
	 }

	 @Override
	 public void onVisibilityChanged(int id){
		 running = true;
		 guideId = id;
		 backCount = 1;
		 // Counter kept per guide id: for id 4 the key is guide_game_report4, the first read gives
		 // 0, and 1 is stored and reported.
		 playCount = GuidePreference.getInstance(context).getInt("guide_game_report"+Integer.toString(guideId), 0) + 1;
		 GuidePreference.getInstance(context).putInt("guide_game_report"+Integer.toString(guideId), playCount);
	 }
	 
	 public void finishScene(){
		 running = false;
		 GameReportUtils.reportPetGuide(context, guideId,backCount,2,playCount);
	 }

	@Override
	public void onStepSkipped() {
		// Only steps not yet popped are destroyed; running stays true, and the report passes 1
		// where finishScene passes 2.
		for(GuideBuilder each : this.steps){
			each.onDestroy();
		}
		//report skipped
		GameReportUtils.reportPetGuide(context, guideId,backCount,1,playCount);
	}
	
	@Override
	public void onIndexChanged(int action){
		// Only a top step that is pending a click and whose getMaskRadius() equals the event id is
		// popped. peek throws on an empty stack.
		GuideBuilder target = steps.peek();
		if(target.getMaskRadius() == action && target.isPendingClick()){
			popStep();
		}
	}

}
