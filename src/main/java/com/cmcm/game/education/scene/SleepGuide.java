/*
 * Builds the sleep tutorial: an optional sleep-button step, two hand steps over rect masks, then a
 * dimmed tip. They appear in that order because they are pushed in reverse. Finishing sets
 * guide_sleep, which stops GuideManager from starting this scene again.
 */
package com.cmcm.game.education.scene;

import android.content.Context;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.cmcm.game.R;
import com.cmcm.game.education.guide.GuideStep;
import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.preference.GuidePreference;
import com.cmcm.game.util.ScreenUtils;

public class SleepGuide extends BaseGuideScene {
		
	public SleepGuide(Context context, RelativeLayout roots, GameMessenger pet){
		super(context, roots, pet);
	}
	
	@Override
	public void onVisibilityChanged(int id){
		super.onVisibilityChanged(id);
		
		GuideStep buttons =  new GuideStep(context,container,this, pet);
		// The button step is kept only if its own shouldRepeatAnimation() is true right after
		// construction; otherwise it is dropped.
		if(buttons.shouldRepeatAnimation()){
			//显示休息按钮
			buttons.showImageMask("#00000000");

			buttons.showIcon(ScreenUtils.scaleX(155), ScreenUtils.scaleX(247),
					ScreenUtils.scaleY(105), ScreenUtils.scaleY(206), R.drawable.sleep,
					2, false);
		}else{
			buttons = null;
		}

		GuideStep sleep = new GuideStep(context, container, this, pet);
		sleep.showRectMask(ScreenUtils.scaleRect(new Rect(244, 202, 290, 248)), true, 101);
		sleep.showHand(246, 206);
		
		GuideStep match = new GuideStep(context, container, this, pet);
		match.showRectMask(ScreenUtils.scaleRect(new Rect(45,150,125,230)), true, 102);
		match.showHand(50, 188);
		
		GuideStep toast = new GuideStep(context, container, this, pet);
		toast.showImageMask("#4D000000");
		toast.showNoviceTip(true, context.getString(R.string.guide_toast));
		
		this.addStep(toast);
		this.addStep(match);
		this.addStep(sleep);
		// Pushed last so it shows first; without it the scene opens on the sleep hand step and
		// backCount reaches 4 instead of 5 at finish.
		if(buttons != null){
			this.addStep(buttons);
		}
		this.showTop();
	}

	@Override
	public void onStepFinished() {
		this.popStep();
	}
	
	@Override
	public void finishScene(){
		super.finishScene();
		GuidePreference.getInstance(context).putBoolean("guide_sleep", true);
	}
}
