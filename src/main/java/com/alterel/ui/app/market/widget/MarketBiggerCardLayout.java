/*
 * Shows one market ad as a large card with an icon, title, size-and-genre line, optional
 * description and background image, using the same layout as the Bao card but with no animation.
 * The base constructor calls initView, which inflates the layout and caches its views. The base
 * class's four-argument load then fills those views and sets up clicks.
 */
package com.alterel.ui.app.market.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.ui.app.market.Ad;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.telbenex.business.sdk.bitmapcache.AppIconImageView;
import com.telbenex.launcher.business.ads.LauncherAd;
import com.welrovan.dialer.R;

public class MarketBiggerCardLayout extends MarketBaseCardLayout {
	public MarketBiggerCardLayout(Context context) {
		this(context, null);
	}
	public MarketBiggerCardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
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
	
	@Override
	protected void initView(Context context) {
		initView(context, this);
	}
	
	public void initView(Context context, ViewGroup root) {
		// Because root is non-null, the two-argument inflate attaches the layout to it, so
		// findViewById on this card finds the new views.
		LayoutInflater.from(context).inflate(com.telbenex.launcher.R.layout.market_bao_card_layout, root);
		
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
	
	// Set from the super constructor via initView, so it must not be re-initialized here
	private ViewHolder mViewHolder;
	private Ad mCurrentAd = null; // 当前广告对象

	public void setRootLayoutPadding(int left, int top, int right, int bottom) {
		findViewById(com.telbenex.launcher.R.id.root_layout).setPadding(left, top, right, bottom);
	}

	public boolean hasAd() {
		return mCurrentAd != null;
	}

	@Override
	public void load(final Ad item, int posId, boolean delayLoadImage, boolean isCacheAdfromLocal) {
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
		mViewHolder.appIcon.setDefaultImageResId(R.drawable.search_default_app_icon);
		mViewHolder.appIcon.loadImage(item.getPicUrl(), delayLoadImage);

		mViewHolder.bao_image.setDefaultImageResId(R.drawable.search_bigger_card_bg);
		mViewHolder.bao_image.loadImage(item.getBackground(), delayLoadImage);
		
		// An SDK ad without a native ad has its click listener cleared, so a card reused from an
		// earlier ad stops reporting clicks for that ad; other ads report mPosId and the item to
		// mOnItemOperListener.
		if(item instanceof LauncherAd){
			NativeAd2 nativeAd = ((LauncherAd) item).getNativeAd();
			if(nativeAd != null)
				nativeAd.registerViewForInteraction(MarketBiggerCardLayout.this);
			else
				setOnClickListener(null);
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
}
