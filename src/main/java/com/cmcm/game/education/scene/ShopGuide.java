/*
 * Shows one dimmed tip step for the shop; one pop empties the stack, and finishScene then sets
 * guide_shop so GuideManager stops starting it.
 */
package com.cmcm.game.education.scene;

import android.content.Context;
import android.widget.RelativeLayout;

import com.cmcm.game.R;
import com.cmcm.game.education.guide.GuideStep;
import com.cmcm.game.preference.GuidePreference;

public class ShopGuide extends BaseGuideScene {

	/**
	 * Uses the two-argument base constructor, so pet stays null and the GuideStep receives null.
	 */
	public ShopGuide(Context context, RelativeLayout roots){
		super(context,roots);
	}
	
	@Override
	public void onVisibilityChanged(int id){
		super.onVisibilityChanged(id);
		GuideStep step = new GuideStep(context, container, this, pet);
		step.showImageMask("#4D000000");
		step.showNoviceTip(true,context.getString(R.string.guide_shop_page_1));
		
		this.addStep(step);
		this.showTop();
	}

	@Override
	public void onStepFinished() {
		this.popStep();
	}
	
	@Override
	public void finishScene(){
		super.finishScene();
		GuidePreference.getInstance(context).putBoolean("guide_shop", true);
	}
}
