/*
 * Full-screen portrait activity that shows one native ad as an interstitial. launch() stores the
 * ad and its listener in static fields before it starts the activity, and onCreate reads them.
 * onCreate either reuses a static cached view, or binds the icon, the cover (a GIF stream or a
 * bitmap, chosen by the URL extension), the title, the body and the button text through the SDK's
 * image download listener; it then registers the body layout for impressions. Taps on the ad parts
 * go to ClickListener, which notifies the listener and passes the click to the ad. Pause and
 * resume are forwarded to the ad, and destroy reports a dismissal and drops the cached view.
 */
package com.cmcm.orion.picks.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.orion.adsdk.BitmapListener;
import com.cmcm.orion.adsdk.Const;
import com.cmcm.orion.adsdk.GifStreamListener;
import com.cmcm.orion.adsdk.OrionSdk;
import com.cmcm.orion.adsdk.R;
import com.cmcm.orion.picks.api.InterstitialAdListener;
import com.cmcm.orion.picks.api.OrionNativeAd;
import com.cmcm.launcher.utils.logging.Logger2;
import com.cmcm.orion.utils.UrlUtils;

import java.io.InputStream;

public class PicksInterstitialActivity extends Activity {


	ImageView iconView;
	GifImageView coverView;
	private ImageView closeView;
	private TextView titleView;
	private TextView bodyView;
	private View detailView;
	private View rootView;
	private LinearLayout bodyLayout;
	private RelativeLayout parentLayout;
	private Button ctaButton;
	/**
	 * These statics carry the ad from launch() to the new instance, so a later launch replaces
	 * them for any instance that is still open.
	 */
	private static OrionNativeAd nativeAd;
	private static View cachedView;
	private ClickListener clickListener = new ClickListener();
	/**
	 * Read only in onCreate, so it must be set before launch.
	 */
	private static boolean rootClickable;
	private static InterstitialAdListener adListener;

	public static void launch(Context context, OrionNativeAd nativeAd, InterstitialAdListener adListener) {
		if(context == null) {
			Logger2.debug("PicksInterstitialActivity", "context should not be null");
			return;
		}
		
		PicksInterstitialActivity.nativeAd = nativeAd;
		PicksInterstitialActivity.adListener = adListener;
		
		Intent intent = new Intent(context, PicksInterstitialActivity.class);
		// NEW_TASK is required because the caller's context need not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(R.style.cm_interstital);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.cm_activity_picks_interstitial);

		rootView = findViewById(R.id.root_view);
		iconView = (ImageView) findViewById(R.id.iv_icon);
		coverView = (GifImageView) findViewById(R.id.iv_coverimage);
		closeView = (ImageView) findViewById(R.id.iv_close);
		titleView = (TextView) findViewById(R.id.tv_title);
		detailView = findViewById(R.id.ll_ad_detail);
		bodyView = (TextView) findViewById(R.id.tv_des);
		ctaButton = (Button) findViewById(R.id.btn_calltoaction);
		bodyLayout = (LinearLayout) findViewById(R.id.ll_ad_body_inner);
		parentLayout = (RelativeLayout) findViewById(R.id.rl_parent);
		
		// Making the root clickable makes it consume taps on the background; those taps count as
		// ad clicks only when rootClickable is set.
		rootView.setClickable(true);

		iconView.setOnClickListener(clickListener);
		titleView.setOnClickListener(clickListener);
		bodyView.setOnClickListener(clickListener);
		bodyLayout.setOnClickListener(clickListener);
		ctaButton.setOnClickListener(clickListener);
	
		// Cover is 16dp narrower than the screen with a 1.9:1 ratio; e.g. a 1080 px screen at
		// density 3 gives width 1032 and height (int)(1032/1.9) = 543.
		int app_width=AdStatusTracker.AdStatusReporter.getScreenWidth(this)-AdStatusTracker.AdStatusReporter.dpToPx(16, this);
		int distance=AdStatusTracker.AdStatusReporter.dpToPx(10, this);
		LinearLayout.LayoutParams mFillParams = new LinearLayout.LayoutParams(app_width, (int) (app_width/1.9));
		mFillParams.setMargins(0,distance, 0, 0);
		coverView.setLayoutParams(mFillParams);
		detailView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					// A bad URI, or no activity to handle it, is swallowed, and the tap then does
					// nothing.
					Intent intent = Intent.parseUri(Const.CM_AD_DETAIL_URL, 0);
					startActivity(intent);
				} catch (Exception e) { }

			}
		});
		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();  
			}
		});

		if(rootClickable) {
			rootView.setOnClickListener(clickListener);
		}
		if(cachedView != null) {
			//show cache and do nothing else.
			parentLayout.removeAllViews();
			// The cached view is shown at a fixed 320×480 dp, and none of the ad fields are bound.
			parentLayout.addView(cachedView, new ViewGroup.LayoutParams(
					AdStatusTracker.AdStatusReporter.dpToPx(320, this), AdStatusTracker.AdStatusReporter.dpToPx(480, this)));
			registerImpression();
		} else {

			// With no ad or no downloader there is nothing to bind. Finishing here still leads to
			// onDestroy, which reports a dismissal.
			if(nativeAd == null || OrionSdk.getImageDownloadListener() == null) {
				finish();
				return;
			} 

			OrionSdk.getImageDownloadListener().getBitmap(nativeAd.getIconUrl(), new BitmapListener() {

				@Override
				public void onSuccessed(Bitmap bitmap) {
					iconView.setImageBitmap(bitmap);
					
				}

				@Override
				public void onFailed(String errorMsg) {
					
				}
			});
			 
			String url = nativeAd.getCoverImageUrl();
			String type = UrlUtils.getExtension(url);
	
			// Only a "gif" extension, in any case, takes the stream path.
			if ("gif".equalsIgnoreCase(type)) {
				OrionSdk.getImageDownloadListener().getGifStream(nativeAd.getCoverImageUrl(), new GifStreamListener() {

					@Override
					public void onSuccessed(InputStream inputStream) {
						Logger2.debug("PicksInterstitialActivity", "insterstitial coverimg load success ");
						// GifImageView decodes the stream and starts playing it when the animation
						// needs it.
						coverView.setSource(inputStream);
						
					}

					@Override
					public void onFailed(String errorMsg) {Logger2.debug("PicksInterstitialActivity", "insterstitial coverimg load error "+ errorMsg);
						
					}

				});
			} else {
				OrionSdk.getImageDownloadListener().getBitmap(nativeAd.getCoverImageUrl(), new BitmapListener() {

					@Override
					public void onSuccessed(Bitmap bitmap) {
						Logger2.debug("PicksInterstitialActivity", "insterstitial coverimg load success ");
						coverView.setImageBitmap(bitmap);
						
					}

					@Override
					public void onFailed(String errorMsg) {
						Logger2.debug("PicksInterstitialActivity", "insterstitial coverimg load error "+ errorMsg);
						
					}
				});

			}
			
			titleView.setText(nativeAd.getTitle());
			bodyView.setText(nativeAd.getAdBody());
			String calltoaction = nativeAd.getButtonTxt();
			// An empty call-to-action falls back to the default button string.
			ctaButton.setText(TextUtils.isEmpty(calltoaction) ? getString(R.string.interstitial_default_button_text) : calltoaction);
			
			registerImpression();
		}
	}

	/**
	 * Impression and click callbacks from the ad are forwarded to adListener as displayed and
	 * clicked.
	 */
	private void registerImpression() {
		if (nativeAd != null) {
			nativeAd.registerViewForInteraction(bodyLayout);
			nativeAd.setImpressionListener(new OrionNativeAd.OrionImpressionListener() {

				@Override
				public void onAdImpression() {
					if(adListener != null) {
						adListener.onAdDisplayed();
					}
				}

				@Override
				public void onAdClick() {
					if(adListener != null) {
						adListener.onAdClicked();
					}
				}

			});
		}
	}

	private final class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if(adListener != null) {
				adListener.onAdClicked();
			}
			
			if (nativeAd != null) {
				nativeAd.handleClick();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Portrait is enforced again on every resume.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		if (nativeAd != null) {
			nativeAd.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(nativeAd != null) {
			nativeAd.onPause();
		}
	}

	public static void setRootClickable(boolean clickable) {
		rootClickable = clickable;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(adListener != null) {
			adListener.onAdDismissed();
		}
		// Only the cached view is cleared; nativeAd and adListener keep their values until the
		// next launch.
		cachedView = null;
	}


}
