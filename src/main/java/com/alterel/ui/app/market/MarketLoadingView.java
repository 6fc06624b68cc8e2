/*
 * A loading indicator built from the market_loading_view layout: an image spins in place, with a
 * text label and a top bar image around it. The constructor finds the child views and starts the
 * spin. setType swaps the spinner drawable, and onVisibilityChanged restarts the spin whenever the
 * view becomes visible again. setWidgetWidthAndHeight sizes the top bar, its image and the label
 * padding from the screen width.
 */
package com.alterel.ui.app.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.ScreenUtils;
import com.welrovan.dialer.R;

public class MarketLoadingView extends RelativeLayout {

	public enum TYPE {
		BIG, SMALL,
		RADAR
	}

	private ImageView mLoadingCircle;
	private TextView mLoadingTv;

	private TYPE mType;

	private TextView mTopGp;
	private ImageView mTopGpImage;

	public void setType(TYPE type) {
		mType = type;
		fresh();
	}

	private void fresh() {
		// Picks the spinner drawable for mType, and every branch hides the text label. A null type
		// matches no branch, so the current drawable and label stay as they are.
		if (TYPE.BIG == mType) {
			mLoadingCircle.setImageResource(R.drawable.search_loading_circle_big);
			mLoadingTv.setVisibility(GONE);
		}
		else if (TYPE.SMALL == mType) {
			mLoadingCircle.setImageResource(com.telbenex.launcher.R.drawable.market_pick_loading_circle_small);
			mLoadingTv.setVisibility(GONE);
		} else if (TYPE.RADAR == mType) {
			mLoadingCircle.setImageResource(R.drawable.search_pick_loading_circle_radar);
			mLoadingTv.setVisibility(GONE);
		}
	}
	public void setLoadingText(String text){
		mLoadingTv.setText(text);
	}
	public MarketLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.market_loading_view,
				this);
		mLoadingCircle = (ImageView) findViewById(R.id.loading_cicle);
		mLoadingTv = (TextView) findViewById(R.id.loading_tv);
		mTopGp = (TextView) findViewById(R.id.market_top_gp);
		mTopGpImage = (ImageView) findViewById(R.id.market_top_gp_image);
		setLayerType(View.LAYER_TYPE_NONE, null);
		// Spins as soon as the view exists, before any setType call, so the layout's default
		// drawable is what rotates at first.
		startAnim();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// changedView can be this view or an ancestor, so the spin restarts whenever any of them
		// turns visible.
		if (visibility == View.VISIBLE)
			startAnim();
		super.onVisibilityChanged(changedView, visibility);
	}

	private void startAnim() {
		// Clearing first removes the running rotation before the new one starts, so repeated
		// visibility changes leave only one animation active.
		mLoadingCircle.clearAnimation();
		// The pivot sits at 0.5 of the image's own width and height, so it turns about its centre.
		// It makes one full turn every 800 ms at an even speed and repeats without end.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(800);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		mLoadingCircle.startAnimation(rotateAnimation);
	}

	public void setWidgetWidthAndHeight() {
		int screenWidth = ScreenUtils.getScreenWidth();
		setBackgroundColor(0xffffff);
		ViewGroup.LayoutParams topLayoutParams = mTopGp.getLayoutParams();
		// The bar height is 2/15 of the screen width, so a 1080 px screen gives 144 px. The image
		// beside it becomes a 144 by 144 square.
		topLayoutParams.height = (int) (screenWidth * 0.13333333333333333);
		topLayoutParams.width = screenWidth;
		mTopGp.setLayoutParams(topLayoutParams);
		ViewGroup.LayoutParams topImageLayoutParams = mTopGpImage.getLayoutParams();
		topImageLayoutParams.height = (int) (screenWidth * 0.13333333333333333);
		topImageLayoutParams.width = (int) (screenWidth * 0.13333333333333333);
		mTopGpImage.setLayoutParams(topImageLayoutParams);
		// The side padding is 1/15 of the screen width, which is 72 px on a 1080 px screen.
		int padding = (int) (screenWidth * 0.06666666666666667);
		mLoadingTv.setPadding(padding, 0, padding, 0);
		mLoadingTv.setText("");
	}
}
