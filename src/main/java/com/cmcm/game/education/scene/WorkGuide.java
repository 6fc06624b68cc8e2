/*
 * Builds the work tutorial in up to four steps: an optional work-button step, a hand step with a
 * message, a hand step with a tip, then a dimmed tip. Finishing sets guide_work, which
 * GuideManager checks only when the player's level is 3 or above.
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

public class WorkGuide extends BaseGuideScene {
	
	public WorkGuide(Context context, RelativeLayout roots, GameMessenger pet){
		super(context,roots,pet);
	}
	
	@Override
	public void onVisibilityChanged(int id){
		super.onVisibilityChanged(id);
		
		GuideStep buttons =  new GuideStep(context,container,this, pet);
		// The button step survives only if shouldRepeatAnimation() is true right after
		// construction; otherwise it is discarded.
		if(buttons.shouldRepeatAnimation()){
			//显示打工按钮
			buttons.showImageMask("#00000000");
			buttons.showIcon(ScreenUtils.scaleX(155), ScreenUtils.scaleX(190),
					ScreenUtils.scaleY(105), ScreenUtils.scaleY(206), R.drawable.work,
					3, false);
		}else{
			buttons = null;
		}
		
		GuideStep work = new GuideStep(context,container,this, pet);
		work.showRectMask(ScreenUtils.scaleRect(new Rect(187, 202, 233, 248)), true, 105);
		work.setMessage(context.getString(R.string.guide_work_page_1));
		work.showHand(188, 206);
		
		GuideStep worklist = new GuideStep(context, container, this, pet);
		worklist.showRectMask(ScreenUtils.scaleRect(new Rect(165,135,225,195)), true, 106);
		worklist.showNoviceTip(true, context.getString(R.string.guide_work_page_2));
		worklist.showHand(180, 170);
		
		GuideStep toast = new GuideStep(context, container, this, pet);
		toast.showImageMask("#4D000000");
		toast.showNoviceTip(true, context.getString(R.string.guide_toast));
		
		// Pushed in reverse of display order: with the button step the stack holds four entries
		// and backCount reaches 5 at finish; without it, three entries and 4.
		this.addStep(toast);
		this.addStep(worklist);
		this.addStep(work);
		if(buttons != null){
			this.addStep(buttons);
		}
		
		this.showTop();
	}
	
	@Override
	public void onStepFinished(){
		this.popStep();
	}

	@Override
	public void finishScene(){
		super.finishScene();
		GuidePreference.getInstance(context).putBoolean("guide_work", true);
	}
	
}
