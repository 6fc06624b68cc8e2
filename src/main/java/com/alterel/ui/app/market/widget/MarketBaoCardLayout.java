/*
 * Shows one market ad as a card with an icon, title, size-and-genre line, optional description and
 * large background image, and runs the card's entrance animation. The constructor inflates the
 * layout into the card and caches its views in a ViewHolder. load then fills those views from an
 * Ad and sends clicks either to the ad SDK or to the shared OnItemOperListener. The entrance runs
 * in three stages: animListDownStepOne, then a detail slide-in, then playSecondAnim, with empty
 * hooks between stages for subclasses.
 */
package com.alterel.ui.app.market.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.common.Commons;
import com.alterel.ui.app.market.Ad;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.telbenex.business.sdk.bitmapcache.AppIconImageView;
import com.telbenex.business.sdk.market.MarketAppIconImageView;
import com.telbenex.business.sdk.market.MarketNearbyAppIconImageView;
import com.telbenex.launcher.business.ads.LauncherAd;
import com.welrovan.dialer.R;

public class MarketBaoCardLayout extends MarketBaseCardLayout {
	public MarketBaoCardLayout(Context context) {
		this(context, null);
	}
	public MarketBaoCardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Runs after the base constructor, whose initView(Context) hook is empty here, so the
		// views exist only from this point on.
		initView(context, this);
	}
	
	static class ViewHolder {
		public AppIconImageView appIcon = null;
		public AppIconImageView bao_image = null;
		public TextView appName = null;
		public TextView appDetail = null;
		public TextView appDesc = null;
		public RelativeLayout detailLayout = null;
		public FrameLayout bao_image_layout = null;
	}
	
	public void initView(Context context, ViewGroup root) {
		LayoutInflater.from(context).inflate(com.telbenex.launcher.R.layout.market_bao_card_layout, root, true);
		
		initViewHolder();
	}
	
	public void initViewHolder() {
		mViewHolder = new ViewHolder();
		mViewHolder.appIcon = (AppIconImageView)findViewById(R.id.imageview_icon);
		mViewHolder.appName = (TextView)findViewById(R.id.app_name);
		mViewHolder.appDetail = (TextView)findViewById(com.telbenex.launcher.R.id.app_use_num);
		mViewHolder.appDesc = (TextView)findViewById(R.id.app_desc);
		mViewHolder.bao_image = (AppIconImageView)findViewById(com.telbenex.launcher.R.id.bao_image);
		mViewHolder.detailLayout = (RelativeLayout)findViewById(com.telbenex.launcher.R.id.backgroud_layout);
		mViewHolder.bao_image_layout = (FrameLayout)findViewById(com.telbenex.launcher.R.id.bao_image_layout);
	}
	
	private ViewHolder mViewHolder = null;
	private Ad mCurrentAd = null; // 当前广告对象

	public void setRootLayoutPadding(int left, int top, int right, int bottom) {
		findViewById(com.telbenex.launcher.R.id.root_layout).setPadding(left, top, right, bottom);
	}

	public boolean hasAd() {
		return mCurrentAd != null;
	}

	/**
	 * Returns true only when the image area was visible and the card sits in an AbsListView, where
	 * fresh wrap-content params make the list measure the shorter card; a repeat call returns
	 * false.
	 */
	public boolean hideBaoImage() {
		if (mViewHolder.bao_image_layout.getVisibility() != View.GONE) {
			mViewHolder.bao_image_layout.setVisibility(View.GONE);
			if (getParent() instanceof AbsListView) {
				setLayoutParams(new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				return true;
			}
		}
		return false;
	}

	/**
	 * Overloads rather than overrides the base four-argument load, which stays a no-op for this
	 * card; the stored item lets buildIcon, buildImage, rebuildIcon and isThis reload or match it
	 * later.
	 */
	public void load(final Ad item) {
		mCurrentAd = item;
		
		// 标题
		String appName = item.getTitle();
		if (!TextUtils.isEmpty(appName)) {
			mViewHolder.appName.setText(appName);
		} else {
			mViewHolder.appName.setText("");
		}

		// 详情
		String pkg_size = item.getpkg_size();
		if (!TextUtils.isEmpty(pkg_size.trim())) {
			pkg_size = pkg_size + " ";
		}
		pkg_size = pkg_size + item.getGenre();
		if (TextUtils.isEmpty(pkg_size.trim())) {
			mViewHolder.appDetail.setVisibility(View.GONE);
		} else {
			mViewHolder.appDetail.setVisibility(View.VISIBLE);
		}
		mViewHolder.appDetail.setText(pkg_size);

		// 介绍
		String desc = getDesc(item.getDesc());
		if (item.isOperationOrCollectionAd()
				&& !TextUtils.isEmpty(desc)) {
			mViewHolder.appDesc.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.appDesc.setVisibility(View.GONE);
		}
		mViewHolder.appDesc.setText(desc);

		// 图标
		mViewHolder.appIcon.loadImageWithListener(item.getPicUrl(), true, new AppIconImageView.LoadStateListener() {

			@Override
			public void onLoadState(int state) {
				if (state == 1) {
					onLoadIconSuccess();
				}
			}
		}, 10);

		mViewHolder.bao_image.setDefaultImageResId(R.drawable.search_bigger_card_bg);
		// bao_image must be a MarketAppIconImageView or this cast throws; the reference is kept so
		// destroy can drop the callback.
		mMarketAppIconImageView = (MarketAppIconImageView)mViewHolder.bao_image;
		mMarketAppIconImageView.setCB(new MarketNearbyAppIconImageView.LoadStateListener() {
			
			@Override
			public void onLoadState(int flag) {
				onLoadIcon(flag);
			}
		});
		mViewHolder.bao_image.loadImage(item.getBackground(), true);
		
		// SDK-backed ads hand click handling to their native ad, while every other ad forwards
		// mPosId and the item to mOnItemOperListener when one is set.
		if(item instanceof LauncherAd){
			NativeAd2 nativeAd = ((LauncherAd) item).getNativeAd();
			if(nativeAd != null)
				nativeAd.registerViewForInteraction(MarketBaoCardLayout.this);
		} else {
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnItemOperListener != null) {
						mOnItemOperListener.onClick(mPosId, item);
					}
				}
			});
		}
	}
	
	protected void onLoadIcon(int flag) {}
	protected void onInAnimFinish() {}
	protected void onStartSecondAnim() {}

	protected void onLoadIconSuccess() {
	}

	/**
	 * animPercent runs from 0 to 1 over the 5000 ms span. The animators are scrubbed with
	 * setCurrentPlayTime rather than started, which applies their values to the image area at
	 * once; for example, 0.5 sets alpha, y and scale to their 2500 ms values.
	 */
	public void playAnim(float animPercent) {
		ObjectAnimator alpha = ObjectAnimator.ofFloat(mViewHolder.bao_image_layout, "alpha", 1f,
				0.09f);
		alpha.setDuration(ANIM_DURATION);
		alpha.setCurrentPlayTime((long) (animPercent * ANIM_DURATION));

		ObjectAnimator translateY = ObjectAnimator.ofFloat(mViewHolder.bao_image_layout, "y",
				mViewHolder.bao_image_layout.getTop(), mViewHolder.bao_image_layout.getTop()
				+ Commons.dip2px(getContext(), 50));
		translateY.setDuration(ANIM_DURATION);
		translateY.setCurrentPlayTime((long) (animPercent * ANIM_DURATION));

		ObjectAnimator scalerX = ObjectAnimator.ofFloat(mViewHolder.bao_image_layout, "scaleX", 1f, 1.12f);
		scalerX.setDuration(ANIM_DURATION);
		scalerX.setCurrentPlayTime((long) (animPercent * ANIM_DURATION));
		
		ObjectAnimator scalerY = ObjectAnimator.ofFloat(mViewHolder.bao_image_layout, "scaleY", 1f, 1.12f);
		scalerY.setDuration(ANIM_DURATION);
		scalerY.setCurrentPlayTime((long) (animPercent * ANIM_DURATION));
	}

	/**
	 * Each reload helper does nothing until load has set mCurrentAd.
	 */
	public void buildIcon() {
		if (mCurrentAd != null) {
			if (mViewHolder != null && mViewHolder.appIcon != null) {
				mViewHolder.appIcon.loadImage(mCurrentAd.getPicUrl(), true);
			}
		}
	}
	
	public void buildImage() {
		if (mCurrentAd != null) {
			if (mViewHolder != null && mViewHolder.bao_image != null) {
				mViewHolder.bao_image.loadImage(mCurrentAd.getBackground(), true);
			}
		}
	}

	public void rebuildIcon() {
		if (mCurrentAd != null) {
			if (mViewHolder != null && mViewHolder.appIcon != null) {
				mViewHolder.appIcon.reloadImage();
			}
		}
	}

	/**
	 * The ternary binds after the &&, so the result is false when no ad is loaded or pkg is empty;
	 * otherwise it reports whether pkg equals the ad's package.
	 */
	public boolean isThis(String pkg) {
		return mCurrentAd != null
				&& !TextUtils.isEmpty(pkg) ? pkg
						.equals(mCurrentAd.getPkg()) : false;
	}
	
	/**
	 * The extra 7 dp is the same gap playSecondAnim adds below the image.
	 */
	public int getDetailHeight() {
		return mViewHolder.detailLayout.getHeight() + Commons.dip2px(getContext(), 7);
	}
	
	public int getBaoImageHeight() {
		return mViewHolder.bao_image_layout.getHeight();
	}

	private static final int ANIM_DURATION = 5000;
	private static final int FIRST_STEP_ANIM_DURATION = 300;
	private static final int SECOND_STEP_ANIM_DURATION = 800;
	private static final String TAG = "MarketBaoCardLayout";
	
	private MarketAppIconImageView mMarketAppIconImageView;
	
	/**
	 * Does nothing if load never ran, since the reference is then null.
	 */
	public void destroy() {
		if(mMarketAppIconImageView != null) {
			mMarketAppIconImageView.setCB(null);
		}
	}

	/**
	 * Over 800 ms at a linear rate, the image area fades in from 0.09 and unfolds from almost no
	 * height, while cache moves further down by the image height plus 7 dp from where step one
	 * left it; onInAnimFinish fires at the end.
	 */
	private void playSecondAnim(ImageView cache) {
		// Alpha 渐现
		ObjectAnimator alpha = ObjectAnimator.ofFloat(mViewHolder.bao_image_layout, "alpha", 0.09f, 1f);
		alpha.setDuration(SECOND_STEP_ANIM_DURATION);

		// ScaleY 纵向展开
		ObjectAnimator scalerY = ObjectAnimator.ofFloat(mViewHolder.bao_image_layout, "scaleY", 0.0001f, 1f);
		scalerY.setDuration(SECOND_STEP_ANIM_DURATION);

		// Translate 向下移动
		ObjectAnimator translateY = ObjectAnimator.ofFloat(cache, "y",
				cache.getTop() + getDetailHeight(),
				cache.getTop() + getDetailHeight()
						+ getBaoImageHeight() + Commons.dip2px(getContext(), 7));
		translateY.setDuration(SECOND_STEP_ANIM_DURATION);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new LinearInterpolator());

		animatorSet.playTogether(alpha, scalerY, translateY);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				onInAnimFinish();
			}
		});

		animatorSet.start();
	}
	
	/**
	 * Collapses the image area in 1 ms to the scaleY from which playSecondAnim later expands it.
	 */
	public void animHideBaoImageLayout() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(mViewHolder.bao_image_layout, "scaleY", 1f, 0.0001f);
		animator.setDuration(1);
		animator.start();
	}

	/**
	 * cache slides down by getDetailHeight over 300 ms. When that ends, the detail layout slides
	 * in from one card width to the right with an overshoot, and its end calls onStartSecondAnim
	 * and then playSecondAnim.
	 */
	public void animListDownStepOne(final ImageView cache) {

		// Slide the detail layout in from the right
		ObjectAnimator translate = ObjectAnimator.ofFloat(mViewHolder.detailLayout, "x",
				mViewHolder.detailLayout.getLeft() + getWidth(),
				mViewHolder.detailLayout.getLeft());
		translate.setDuration(FIRST_STEP_ANIM_DURATION);
		// Play time 0 puts the detail layout off to the right immediately, so it stays out of view
		// while cache slides before the set starts.
		translate.setCurrentPlayTime(0);

		final AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(translate);
		animatorSet.setInterpolator(new OvershootInterpolator(1f));
		
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				onStartSecondAnim();
				playSecondAnim(cache);
			}
		});
		
		ObjectAnimator translateY = ObjectAnimator.ofFloat(cache, "y", cache.getTop(),
				cache.getTop() + getDetailHeight());
		translateY.setDuration(FIRST_STEP_ANIM_DURATION);
		translateY.start();

		// The listener is attached after start(), yet still fires, because the end is reported on
		// a later animation frame.
		translateY.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animatorSet.start();
			}
		});
	}
}
