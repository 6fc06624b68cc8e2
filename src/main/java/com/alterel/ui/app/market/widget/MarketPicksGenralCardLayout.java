/*
 * Binds one Ad into a list card inflated from a layout. The card's child views are looked up once
 * into a ViewHolder that both load and setTopNum read, so initView must run before either is
 * called. load fills the title, the size and genre line, the description, the icon and a new or
 * hot badge, and it sets the click listeners. setTopNum then adds a gold, silver or copper rank
 * image for the first three positions. Clicks on the card (when enabled) and on the download
 * button both go to the inherited item listener with the inherited position id.
 */
package com.alterel.ui.app.market.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.ui.app.market.Ad;
import com.telbenex.business.sdk.bitmapcache.AppIconImageView;
import com.telbenex.launcher.business.ads.LauncherAd;
import com.telbenex.launcher.business.AdOpener;
import com.welrovan.dialer.R;

public class MarketPicksGenralCardLayout extends MarketBaseCardLayout{
	/**
	 * Read only when load runs, so a change takes effect at the next load. Setting it false does
	 * not remove a listener that an earlier load installed.
	 */
	private boolean mIsListenItemClick = true;
	private ViewHolder mViewHolder;

	public MarketPicksGenralCardLayout(Context context){
		super(context);
	}

	public MarketPicksGenralCardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initView(Context context) {
		initView(context, this);
	}
	
	/**
	 * Must run after inflation. findViewById searches only this view's own hierarchy, so a view
	 * inflated into another group is not found and its holder field stays null.
	 */
	public void initViewHolder(){
		mViewHolder = new ViewHolder();
		mViewHolder.appIcon = (AppIconImageView) findViewById(R.id.imageview_icon);
		mViewHolder.appName = (TextView) findViewById(R.id.app_name);
		mViewHolder.appTag = (ImageView) findViewById(com.telbenex.launcher.R.id.app_tag);
		mViewHolder.appDetail = (TextView) findViewById(com.telbenex.launcher.R.id.app_use_num);
		mViewHolder.appDesc = (TextView) findViewById(R.id.app_desc);
		mViewHolder.top = (TextView)findViewById(com.telbenex.launcher.R.id.top_num);
		mViewHolder.download = (Button)findViewById(R.id.btn_download);
		mViewHolder.imgTop = (ImageView)findViewById(com.telbenex.launcher.R.id.app_topimg_tag);
	}

	/**
	 * 将卡片布局加载到指定的父布局中并初始化ViewHolder
	 */
	public void initView(Context context, ViewGroup group) {
		// Passing group as the parent also attaches the inflated layout to it. With
		// initView(Context) that group is this card itself.
		LayoutInflater.from(context).inflate(com.telbenex.launcher.R.layout.market_adapter_pick_listadapter, group);
		initViewHolder();
	}

	/**
	 * 设置根布局的内边距
	 * @param padLeft 
	 * @param padTop 
	 * @param padRight 
	 * @param padBottom 
	 */
	public void setRootLayoutPadding(int padLeft, int padTop, int padRight, int padBottom){
		// The padding goes on the inner root_layout view, not on this card.
		View innerLayout = findViewById(com.telbenex.launcher.R.id.root_layout);
		innerLayout.setPadding(padLeft, padTop, padRight, padBottom);
	}

	/**
	 * 设置该卡片是否监听整个卡片的点击事件
	 * @param isListenItemClick true 监听点击，false 不监听点击
	 */
	public void setListenItemClick(boolean isListenItemClick) {
		this.mIsListenItemClick = isListenItemClick;
	}

	/**
	 * 
	 * @param item 源Ad
	 * @param isLoadPic 是否加载图标
	 * @param isShowGenre 是否在大小后显示分类，e.g: picks，games等
	 */
	@Override
	public void load(final Ad item, int sizeStr, boolean isLoadPic, boolean isShowGenre) {
		//设置标题
		String title = item.getTitle();
		if (!TextUtils.isEmpty(title)) {
			mViewHolder.appName.setText(title);
		} else {
			mViewHolder.appName.setText("");
		}
		
		// Example: size "5MB", genre "games" and isShowGenre true give "5MB    games". A blank
		// size gives just "games", with no leading gap.
		String pkg_size = item.getpkg_size();
		
		if (isShowGenre) {
			if (!TextUtils.isEmpty(pkg_size.trim())) {
				pkg_size = pkg_size + "    ";
			}
			pkg_size = pkg_size + item.getGenre();
		}
		
		// The detail line is hidden when the combined text is blank, for example when there is no
		// size and the genre is not shown. The text is still set.
		if (TextUtils.isEmpty(pkg_size.trim())) {
			AdOpener.setViewVisibility(mViewHolder.appDetail, View.GONE);
		} else {
			AdOpener.setViewVisibility(mViewHolder.appDetail, View.VISIBLE);
		}
		mViewHolder.appDetail.setText(pkg_size);
		
		String desc = getDesc(item.getDesc());
		// The description is shown only when the ad passes the resource-type check and the text
		// from getDesc is non-empty. The text is set either way.
		if(LauncherAd.isValidResType(item) && !TextUtils.isEmpty(desc)){
			AdOpener.setViewVisibility(mViewHolder.appDesc, View.VISIBLE);
		}else{
			AdOpener.setViewVisibility(mViewHolder.appDesc, View.GONE);
		}
		mViewHolder.appDesc.setText(desc);
		// The rank number is always hidden here, so a recycled card does not keep an old rank.
		mViewHolder.top.setVisibility(View.GONE);
		//设置图标
		mViewHolder.appIcon.setDefaultImageResId(R.drawable.search_default_app_icon);
		mViewHolder.appIcon.loadImage(item.getPicUrl(), isLoadPic);
		// Tag code 1 shows the new badge and 2 shows the hot badge. Code 0 and any other value
		// hide it.
		switch(item.getAppTag()){
		case 0:
			AdOpener.setViewVisibility(mViewHolder.appTag, View.GONE);
			break;
		case 1:
			AdOpener.setViewVisibility(mViewHolder.appTag, View.VISIBLE);
			mViewHolder.appTag.setImageResource(com.telbenex.launcher.R.drawable.market_app_new);
			break;
		case 2:
			AdOpener.setViewVisibility(mViewHolder.appTag, View.VISIBLE);
			mViewHolder.appTag.setImageResource(com.telbenex.launcher.R.drawable.market_app_hot);
			break;
		default:
			AdOpener.setViewVisibility(mViewHolder.appTag, View.GONE);
			break;
		}
		//整个卡片的点击事件
		if(mIsListenItemClick){
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemOperListener != null) {
						mOnItemOperListener.onClick(mPosId, item);
					}
				}
			});
		}
		AdOpener.bindDownload(mViewHolder.download,item);
		
		// The download button reports the same item and position as a card click, whatever
		// mIsListenItemClick says.
		mViewHolder.download.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnItemOperListener != null)
					mOnItemOperListener.onClick(mPosId, item);
			}
		});
		
	}

	/**
	 * 设置排名及其背景图
	 * 
	 */
	@Override
	public void setTopNum(int position) {
		// position is zero-based. Example: position 0 gives pos 1, a gold image and a hidden
		// badge. Position 5 gives pos 6, which hides imgTop and leaves the badge as load set it.
		int pos = position + 1;
		// 前三名隐藏排名数字和标签
		if(pos<=3){
			mViewHolder.top.setVisibility(View.GONE);
			// The number is written even though the view stays hidden.
			mViewHolder.top.setText(String.valueOf(pos));
			AdOpener.setViewVisibility(mViewHolder.appTag, View.GONE);
		}
		switch(pos){
		case 1:
			mViewHolder.imgTop.setVisibility(View.VISIBLE);
			mViewHolder.imgTop.setBackgroundResource(com.telbenex.launcher.R.drawable.market_top_gold);
			break;
		case 2:
			mViewHolder.imgTop.setVisibility(View.VISIBLE);
			mViewHolder.imgTop.setBackgroundResource(com.telbenex.launcher.R.drawable.market_top_silver);
			break;
		case 3:
			mViewHolder.imgTop.setVisibility(View.VISIBLE);
			mViewHolder.imgTop.setBackgroundResource(com.telbenex.launcher.R.drawable.market_top_copper);
			break;
		default:
			mViewHolder.imgTop.setVisibility(View.GONE);
			break;
		
		}
	}

	/**
	 * Holds the child views found once per card, so load does not repeat findViewById for each
	 * item.
	 */
	static class ViewHolder {
		// 图标
		public AppIconImageView appIcon = null;
		// 应用名
		public TextView appName = null;
		// 大小及分类
		public TextView appDetail = null;
		public TextView appDesc = null;
		// 标签(e.g. hot, new)
		public ImageView appTag = null;
		public Button download = null;
		public TextView top = null;
		public ImageView imgTop = null;
	}

}
