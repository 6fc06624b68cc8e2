/*
 * One banner page that shows an ad's large background image and, for show type 1001, two suggested
 * apps that are not yet installed. load filters the ad's suggested apps into list, fills the two
 * slots and sends a view report built from desMap. A click on either slot or on the whole card
 * calls OnRecommandOperListener.onDownload with the current position id. When built from a
 * LauncherAd, its native ad is registered for interaction with this view. reBuild reloads the
 * images that load set.
 */
package com.alterel.ui.app.market.widget;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.ui.app.market.Ad;
import com.alterel.util.InmobiReporter;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.global.GlobalAppContext;
import com.telbenex.business.sdk.bitmapcache.AppIconImageView;
import com.telbenex.business.sdk.bitmapcache.ViewIdGenerator;
import com.telbenex.launcher.R;
import com.telbenex.launcher.business.ads.LauncherAd;
import com.telbenex.launcher.business.AdOpener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarketRecommendMainLayout extends MarketBannerItem {
	private Context mContext;
	private AppIconImageView mAppBigView;	//广告图片
	private LinearLayout app_layout = null;	//推荐两个应用的layout
	private LinearLayout app_layout_1 = null;
	private LinearLayout app_layout_2 = null;
	private AppIconImageView app_1 = null;
	private AppIconImageView app_2 = null;
	private TextView app_tv_1 = null;
	private TextView app_tv_2 = null;
	/**
	 * Position id used in reports and click callbacks until setPosId replaces it.
	 */
	private String mPosId = "301112";
	public OnRecommandOperListener mOnRecommandOperListener;
	private int viewId = ViewIdGenerator.generateViewId();//生成一个viewId
	/**
	 * Keyed by package name and never cleared here. Each package is added, and its Inmobi show
	 * reported, at most once per instance. Every load that fills the slots reports the whole map.
	 */
	private Map<String,Ad> desMap = new ArrayMap<String, Ad>();
	private Ad mCurrentAd;
	/**
	 * The suggested apps that passed the not-installed filter at the last load. The slot clicks
	 * read from it.
	 */
	List<Ad> list = new ArrayList<Ad> ();
	public MarketRecommendMainLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.market_recommand_main_layout, this);
		initView();
	}

	public MarketRecommendMainLayout(Context context,Ad item) {
		super(context,item);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.market_recommand_main_layout, this);
		initView();
		mCurrentAd = item;
		// Only LauncherAd instances carry a native ad. A null native ad is skipped.
		if(item instanceof LauncherAd){
			NativeAd2 ad = ((LauncherAd)item).getNativeAd();
			if(ad != null) ad.registerViewForInteraction(this);
		}
	}
	
	public void setPosId(String posId){
		this.mPosId = posId;
	}
	
	public void setOnRecommandOperListener(OnRecommandOperListener listener){
		this.mOnRecommandOperListener = listener;
	}
	
	private void initView(){
		mAppBigView = (AppIconImageView) findViewById(R.id.image_big);
		app_layout = (LinearLayout) findViewById(R.id.app_layout);
		app_layout_1 = (LinearLayout) findViewById(R.id.app_layout_1);
		app_1 = (AppIconImageView) findViewById(R.id.app_1);
		app_tv_1 = (TextView) findViewById(R.id.app_tv_1);
		app_layout_2 = (LinearLayout) findViewById(R.id.app_layout_2);
		app_2 = (AppIconImageView) findViewById(R.id.app_2);
		app_tv_2 = (TextView) findViewById(R.id.app_tv_2);
		
		mAppBigView.setDefaultImageResId(R.drawable.market_default_icon);
		app_layout_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both slots need at least two apps, the same threshold load uses to show them.
				// With fewer apps, a click does nothing.
				if(mOnRecommandOperListener != null && list.size() >= 2){
					mOnRecommandOperListener.onDownload(mPosId, list.get(0));
				}
			}
		});
		
		app_layout_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnRecommandOperListener != null && list.size() >= 2){
					mOnRecommandOperListener.onDownload(mPosId, list.get(1));
				}
			}
		});
		
		//点击整个大卡片也触发下载
		findViewById(R.id.recommand_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole card reports mCurrentAd, which stays null when this view was built
				// from attributes and setAd was never called.
				if(mOnRecommandOperListener != null){
					mOnRecommandOperListener.onDownload(mPosId,mCurrentAd);
				}
			}
		});
	}
	
	public void setAd(Ad ad){
		this.mCurrentAd = ad;
	}
	
	public void load() {
		// Nothing is bound until an ad has been set.
		if (mCurrentAd == null) {
			return;
		}
		mAppBigView.setDefaultImageResId(R.drawable.market_default_icon);
		mAppBigView.loadImage(mCurrentAd.getBackground(), true);
		List<Ad> temp = mCurrentAd.getSugApps();
		// Cleared before refilling, so repeated loads do not duplicate entries.
		list.clear();
		if (temp != null) {
			for (Ad item : temp) {
				if(item.isNotInstalled()){
					list.add(item);
				}
			}
		}
		
		// Example: show type 1001 with suggestions A (installed), B and C gives list [B, C]. The
		// slots show B and C, and only those two are cached and reported. Other show types hide
		// the slots but still fill list.
		if (mCurrentAd.getAppShowType() == 1001) {
			if(list.size() >= 2){	
				app_layout.setVisibility(View.VISIBLE);
				Ad ad = list.get(0);
				app_1.loadImage(ad.getPicUrl(), true);
				app_tv_1.setText(ad.getTitle());
				Ad ad2 = list.get(1);
				app_2.loadImage(ad2.getPicUrl(), true);
				app_tv_2.setText(ad2.getTitle());
				// The slot ads take the parent ad's position before they are cached and reported.
				ad.setPosision(mCurrentAd.getPosision());
				ad2.setPosision(mCurrentAd.getPosision());
				cacheReportAd(ad);
				cacheReportAd(ad2);
				AdOpener.doBuinessDataViewReport(desMap, String.valueOf(mPosId), null);
			}else{
				app_layout.setVisibility(View.GONE);
			}
		}else{
			app_layout.setVisibility(View.GONE);
		}
	}
	
	public void reBuild(){
		// Reloads the slot icons only when load filled them, using the same two-app threshold.
		if(list.size() >= 2){
			app_1.reload();
			app_2.reload();
		}
		mAppBigView.reload();
	}
	
	public boolean isGone(){
		return View.GONE == getVisibility();
	}
	
	
	public void show(){
		if(getVisibility() != View.VISIBLE){
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			setLayoutParams(lp);
			setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * 
	 * 隐藏View
	 */
	public void hide(){
		if(getVisibility() != View.GONE){
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,1);
			setLayoutParams(lp);
			setVisibility(View.GONE);
		}
	}
	
	public void setViewId(int id){
		this.viewId = id;
	}

	/**
	 * A package enters the map only the first time it is seen. An Inmobi show report is sent only
	 * for resource type 1001 with a context code and a namespace.
	 */
	protected void cacheReportAd(Ad ad){
		if(ad != null && !TextUtils.isEmpty(ad.getPkg()) && !desMap.containsKey(ad.getPkg())){
		   desMap.put(ad.getPkg(), ad);
		   if(ad.getResType() == 1001 && !TextUtils.isEmpty(ad.getContextCode()) && !TextUtils.isEmpty(ad.getNameSpace())){
			   //上报Inmobi广告展示
			   new InmobiReporter(GlobalAppContext.getInstance().getContext(), ad.getContextCode(), ad.getNameSpace()).reportShow();
		   }
		}
	}
	
	public static interface OnRecommandOperListener{
		public void onDownload(String posId, Ad item);
		public void onOpenDialog();
		public void onCloseDialog();
	}
}
