/*
 * Builds a splash ad view with three parts: a full-size transparent frame that holds the ad image,
 * a skip badge in the top-right corner with an optional countdown number, and an optional 41dp
 * sign on the left. Callers must call the setters for type, showMills and the two show flags
 * before build(), because build reads them when it creates the children. Window visibility drives
 * the countdown: becoming visible starts a one-second tick on a main-looper handler and reports an
 * impression, and hiding ends the impression. A click, or the countdown reaching zero, sets
 * adEnded so later events report nothing more.
 */
package com.cmcm.orion.picks.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.orion.adsdk.R;
import com.cmcm.orion.picks.impl.AdStatusTracker;
import com.cmcm.orion.picks.impl.GifImageView;

public class OrionSplashView extends RelativeLayout implements View.OnClickListener {
	protected Context context;
	private OrionSplashAd.SplashAdListener listener;
	private FrameLayout container;
	private boolean showSpreadSign;
	private boolean showCountDownTime;
	private Runnable countDownRunnable;
	private Handler handler;
	/**
	 * Set once the ad is clicked, skipped, counted down or hidden; since onEndAdImpression is only
	 * called while this is false and it is set first, that callback fires at most once.
	 */
	private boolean adEnded;
	/**
	 * Decremented by one on each 1000 ms tick, so it counts seconds even though the name says
	 * mills.
	 */
	private int showMills;
	private TextView countDownText;
	/**
	 * When 1, build gives the view a height of screen width times SPLASH_HEIGHT_WIDTH_RATIO; any
	 * other value makes it fill its parent.
	 */
	private int type;
	public static final double SPLASH_HEIGHT_WIDTH_RATIO = 1.5;
	public OrionSplashView(Context context,OrionSplashAd.SplashAdListener listener) {
		super(context);
		this.context=context;
		// Bound to the main looper, so the ticks and the text updates run on the UI thread
		// whichever thread created the view.
		this.handler = new Handler(Looper.getMainLooper());
		this.listener=listener;
	}
	public boolean build(Object source) {
		GifImageView banner=new GifImageView(context);
		banner.setSource(source);
		
		container = new FrameLayout(context);
		container.setBackgroundColor(Color.TRANSPARENT);

		RelativeLayout.LayoutParams containerPars=
		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The frame is added first, so the sign and the skip badge, which are added later, draw on
		// top of the ad.
		addView(container, containerPars);
		LinearLayout skipSignLL= new LinearLayout(context);
		RelativeLayout.LayoutParams skipSignParams = new RelativeLayout.LayoutParams(
				AdStatusTracker.AdStatusReporter.dpToPx(80, context),
				AdStatusTracker.AdStatusReporter.dpToPx(30, context));
		// The 18dp value is used for both the top and the right margin of the badge.
		int pm=AdStatusTracker.AdStatusReporter.dpToPx(18, context);
		
		skipSignParams.setMargins(0, pm, pm, 0);
		skipSignParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		skipSignLL.setLayoutParams(skipSignParams);
		skipSignLL.setOrientation(LinearLayout.HORIZONTAL);
		skipSignLL.setBackgroundResource(R.drawable.splash_skip_bg);
		skipSignLL.setGravity(Gravity.CENTER);
		// Without this flag countDownText stays null, and the tick code checks for that before it
		// sets any text.
		if(showCountDownTime){
			countDownText=new TextView(context);
			countDownText= new TextView(context);
			RelativeLayout.LayoutParams countDownTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.MATCH_PARENT);
			pm=AdStatusTracker.AdStatusReporter.dpToPx(6, context);
			countDownText.setPadding(0, 0, pm, 0);
			countDownText.setLayoutParams(countDownTextParams);

			// This placeholder is replaced by showMills when startCountDown first creates the tick
			// runnable.
			countDownText.setText("3");
			int color = 0;
			color=Color.parseColor("#ff9f00");
			
			countDownText.setTextColor(color);
			countDownText.setTextSize(16);
			countDownText.setGravity(Gravity.CENTER);
			skipSignLL.addView(countDownText);
		}

		if (showSpreadSign){
			ImageView spreadSign =new ImageView(context);
			spreadSign.setImageResource(R.drawable.splash_spread_sign_en);
			RelativeLayout.LayoutParams spreadSignParams=
			new RelativeLayout.LayoutParams(AdStatusTracker.AdStatusReporter.dpToPx(41, context),AdStatusTracker.AdStatusReporter.dpToPx(41, context));
			spreadSignParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			addView(spreadSign, spreadSignParams);	
	
		}
		TextView skipSignTxt= new TextView(context);
		RelativeLayout.LayoutParams skipSignTxtParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT);
		
		skipSignTxt.setLayoutParams(skipSignTxtParams);

		String text = "SKIP";
		int color = 0;
		color=Color.parseColor("#ffffff");
		
		skipSignTxt.setText(text);
		skipSignTxt.setTextColor(color);
		
		skipSignTxt.setGravity(Gravity.CENTER);
		skipSignLL.addView(skipSignTxt);
		// onClick uses these two ids to tell a skip tap from an ad tap.
		skipSignLL.setId(32767);
		skipSignLL.setOnClickListener(this);
		container.setId(32766);
		container.setOnClickListener(this);
		addView(skipSignLL);
		// For example, a 1080 px wide screen gives a height of 1080 × 1.5 = 1620 px.
		if(1==type){
			
			
			int bannerHeight;
			bannerHeight = (int) (AdStatusTracker.AdStatusReporter.getScreenWidth(context) * SPLASH_HEIGHT_WIDTH_RATIO);
			setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight));
			
		}else {
			setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		}

		addAdView(banner);
		return true;

	}

	/**
	 * Once container is null, addAdView does nothing; removing the pending tick keeps it from
	 * running against the emptied view.
	 */
	public void destory() {
		if (container != null) { 
			container.removeAllViews();
			container = null; 
		}
		removeAllViews();
		stopCountDown();
	}

	/**
	 * Both kinds of tap mark the ad ended and cancel the tick, but neither calls
	 * onEndAdImpression.
	 */
	public void onClick(View v) {
		int id=v.getId();
		if(32767==id){
			if (listener != null) {
				listener.onSkipClick();
			}			
		}else if(32766==id){
			if (listener != null) {
				listener.onClick();
			}	
		}
		adEnded = true;
		stopCountDown();

	}

	public void addAdView(View view) {
		if (container != null) {
			container.addView(view, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}

	public void setType(int type) {
		this.type = type;
	}


	public void setShowMills(int showMills) {
		this.showMills = showMills;
	}

	public void setShowSpreadSign(boolean showSpreadSign) {
		this.showSpreadSign = showSpreadSign;
	}

	public void setShowCountDownTime(boolean showCountDownTime) {
		this.showCountDownTime= showCountDownTime;
	}

	/**
	 * The runnable is built only once, and each call posts it again. Example with showMills 3: the
	 * text shows 3, then 2 after one second, then 1, and after the third second showMills is 0 and
	 * onEndAdImpression fires.
	 */
	public void startCountDown(){
		if(countDownRunnable==null){
			countDownRunnable=new Runnable() {
				public void run() {
					showMills -= 1; 
					if (showMills > 0) {
						if(countDownText != null) {
							countDownText.setText(String.valueOf(showMills));
						}
							handler.postDelayed(this, 1000);
						} else {
							// notify ad end to listener.
							if (listener != null && !adEnded) {
								adEnded = true;
								listener.onEndAdImpression();
							}
						}  
					}
			};
			if(countDownText != null) {
				countDownText.setText(String.valueOf(showMills));
			}
		}
		handler.postDelayed(countDownRunnable, 1000);
	}

	/**
	 * Clearing the runnable means the next startCountDown builds a new one and refreshes the text.
	 */
	private void stopCountDown() {
		if(handler != null && countDownRunnable != null) {
			handler.removeCallbacks(countDownRunnable);
			countDownRunnable = null;
		}
	}

	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			if (!adEnded) {
				startCountDown();
				if (listener != null) {
					listener.onAdImpression();
				}
			}
		} else {    
			if (listener != null && !adEnded) {
				adEnded = true;
				listener.onEndAdImpression();
			}
			stopCountDown();
		}
	}
}
