/*
 * Builds the first-run feeding tutorial as three steps, shown in this order: a dimming mask with
 * the first message, the feed icon, then a rect mask with a hand and the second message. Finishing
 * sets guide_system, so GuideManager stops starting it, and clears PL_FIRST_IN.
 */
package com.cmcm.game.education.scene;

import android.content.Context;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.cmcm.game.R;
import com.cmcm.game.education.guide.GuideStep;
import com.cmcm.game.messaging.GameMessenger;
import com.cmcm.game.preference.GuidePreference;
import com.cmcm.game.preference.PlayerPreference;
import com.cmcm.game.util.ScreenUtils;

public class FoodGuide extends BaseGuideScene {

	public FoodGuide(Context context, RelativeLayout roots, GameMessenger pet){
		super(context, roots, pet);
	}
	
	@Override
	public void onVisibilityChanged(int id){

		super.onVisibilityChanged(id);
		//首次进入游戏指引
		//加遮罩
		GuideStep mask = new GuideStep(context,container,this, pet);
		mask.showImageMask("#1A000000");
		mask.setMessage(context.getResources().getString(R.string.guide_food_page_1));

		//显示喂养按钮
		GuideStep button = new GuideStep(context,container,this,pet);
		button.showImageMask("#00000000");
		button.showIcon(ScreenUtils.scaleX(155), ScreenUtils.scaleX(304),
				ScreenUtils.scaleY(105), ScreenUtils.scaleY(206), R.drawable.eat,
				1, true);
		
		GuideStep hand = new GuideStep(context, container, this, pet);
		hand.showRectMask(ScreenUtils.scaleRect(new Rect(72, 132, 122, 182)), true, 100);
		hand.setMessage(context.getResources().getString(R.string.guide_food_page_2));
		hand.showHand(76, 163);
		
		// Pushed in reverse: mask goes on last, so showTop displays it first, and hand is the last
		// step left before finishScene.
		addStep(hand);
		addStep(button);
		addStep(mask);
		
		showTop();
	}
	
	@Override
	public void onStepFinished(){
		// Each finished step pops one entry; the third pop empties the stack and runs finishScene.
		this.popStep();
	}
	
	@Override
	public void finishScene(){
		super.finishScene();
		GuidePreference.getInstance(context).putBoolean("guide_system", true);
		PlayerPreference.getInstance(context).putBoolean("PL_FIRST_IN", false);
	}
	
}
