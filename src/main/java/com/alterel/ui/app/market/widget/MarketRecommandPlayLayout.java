/*
 * A vertical list header that wraps a banner pager and a dot indicator, expands or collapses
 * itself, and collects banner ads for reporting. Showing the layout, or selecting a page, caches
 * that banner's ad by package name in desMap. doBuinessDataReport(posId) sends the cached batch as
 * view reports and then clears it. Page scrolls and banner clicks OR flags 2 and 1 into a static
 * action mask that all instances share; the mask is reset on each view report. A banner click is
 * reported as a click and then forwarded to the registered listener.
 */
package com.alterel.ui.app.market.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.alterel.common.Commons;
import com.alterel.ui.app.market.Ad;
import com.alterel.ui.app.market.MarketUtils;
import com.telbenex.launcher.R;
import com.telbenex.launcher.business.ads.LauncherAd;
import com.telbenex.launcher.business.AdOpener;
import android.support.v4.view.ViewPager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class MarketRecommandPlayLayout extends LinearLayout{
	
	private Context mContext;
	private MarketBannerViewPager mPager;
	private BannerIndicatorView mIndicator;
	private onBannerItemListener mOnClickBannerItem;
	
	/**
	 * Keyed by package name, so each package appears once per batch; the first ad cached for a
	 * package is kept.
	 */
	private Map<String, Ad> desMap = new HashMap<String, Ad>();
	/**
	 * Static bit mask in which both flags can be set at once. For example, a swipe followed by a
	 * click gives 3.
	 */
	private static int mBannerAction = 0;//1 点击， 2 滑动
	
	public MarketRecommandPlayLayout(Context context) {
		this(context,null);
	}

	public MarketRecommandPlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		setPadding(0, Commons.dip2px(getContext(), 8f), 0, 0);
		// The layout is attached to this view. hide then collapses it until show is called.
		LayoutInflater.from(context).inflate(R.layout.market_recommand_play_layout, this, true);
		
		initView();
		hide();
	}
	
	
	/**
	 * 显示一个banner（显示自己）{非Viewpager}
	 */
	public void show(){
		// Acts only on a real change, so repeated calls do not re-cache the first banner or resume
		// the animation again.
		if(getVisibility() != View.VISIBLE){
			if(mPager != null){
				// Caches the first banner, so it is counted in the next view report even before
				// any page change.
				Ad ad = mPager.getAdById(0);
				if(ad != null){
					cacheReportAd(ad);
				}
			}
			// AbsListView params because this view sits in a list. WRAP_CONTENT restores the full
			// height that hide shrank to one pixel.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			setLayoutParams(lp);
			setVisibility(View.VISIBLE);
			resumeAnim();
		}
	}
	
	public boolean isShowing(){
		return getVisibility() == View.VISIBLE;
	}
	
	public boolean isGone(){
		return View.GONE == getVisibility();
	}
	
	/**
	 * 隐藏一个banner（隐藏自己）{非Viewpager}
	 */
	public void hide(){
		if(getVisibility() != View.GONE){
			// Collapses the row to one pixel and pauses the pager's animation while hidden.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,1);
			setLayoutParams(lp);
			setVisibility(View.GONE);
			pauseAnim();
		}
	}
	
	/**
	 * 设置ViewPager预加载的页数
	 * @param limit
	 */
	public void setOffscreenPageLimit(int limit){
		if(mPager != null){
			mPager.setOffscreenPageLimit(limit);
		}
	}
	
	/**
	 * Clears the pages and every indicator dot, but leaves this view's visibility as it is.
	 */
	public void removeDataOfMe(){
		mPager.clearMe();
		mIndicator.removeAllViews();
	}
	
	private void initView(){
		mPager = (MarketBannerViewPager)findViewById(R.id.view_flipper);
		mIndicator = (BannerIndicatorView)findViewById(R.id.indicator);
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int count = getBannerCount();
				if(count > 0){
					// Pager positions can exceed the banner count, and the modulo maps them back
					// to a banner index. For example, position 7 with 3 banners gives banner 1,
					// which is also the tag used to find its page.
					position = position % count;
					mIndicator.check(position);
					View mRootView = mPager.findViewWithTag(position);
					if(mRootView instanceof MarketRecommendMainLayout){
						((MarketRecommendMainLayout)mRootView).reBuild();
					}
					
					Ad ad = mPager.getAdById(position);
					if(ad != null){
						cacheReportAd(ad);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Fires many times while a page moves. ORing the flag makes the repeats harmless.
				addAction(2);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		

		mPager.setOnClickBannerItemListener(new MarketBannerViewPager.onClickBannerItem() {
			@Override
			public void onOpenDialog() {
				if( mOnClickBannerItem != null){
					mOnClickBannerItem.onOpenDialog();
				}
			}
			
			@Override
			public void onClick(String posId, Ad item) {
				// The click flag and click report come before forwarding, so they happen even when
				// no listener is set.
				addAction(1);
				doBuinessDataReport(posId, item);
				if( mOnClickBannerItem != null){
					mOnClickBannerItem.onClick(posId, item);
				}
			}

			@Override
			public void onCloseDialog() {
				if( mOnClickBannerItem != null){
					mOnClickBannerItem.onCloseDialog();
				}
			}
		});
	}
	
	public int getBannerCount(){
		if(mPager == null){
			return 0;
		}
		return mPager.getBannerCount();
	}
	
	public void setOnBannerItemListener(onBannerItemListener onClickBannerItem){
		mOnClickBannerItem = onClickBannerItem;
	}
	
	/**
	 * Adds one indicator dot per ad. A single ad hides the indicator. An empty list adds no dots
	 * but still shows it.
	 */
	public void addBannerView(String posId,List<Ad> mListData){
		//添加bannerView
		mPager.addMarketRecommendMainLayout(posId,mListData);
		//添加Indicator
		for (int i = 0; i < mListData.size(); i++) {
			mIndicator.addInicator();
		}
		
		if(1 == mListData.size()){
			mIndicator.hide();
		}else{
			mIndicator.show();
		}
	}
	
	public void notifyDataSetChange(){
		if(mPager != null){
			mPager.notifyDataSetChange();
		}
	}
	
	public void pauseAnim(){
		mPager.pauseAnim();
	}
	
	public void resumeAnim(){
		mPager.resumeAnim();
	}
	
	public void removeIfExist(String packageName){
		// Nothing to do while collapsed or empty.
		if(isGone() || getBannerCount() == 0){return;}
		// The animation stays paused during removal and resumes only if banners remain. Otherwise
		// the header hides itself.
		pauseAnim();
		if(mPager.removeByPackageName(packageName)){
			mIndicator.removeOne();
			
			// Re-syncs the dot to the current page. For example, current item 4 with 2 banners
			// left checks dot 0.
			int currentItem = mPager.getCurrentItem();
			int count = getBannerCount();
			if(count > 0){
				mIndicator.clearCheck();
				mIndicator.check(currentItem % count);
			}
		}
		
		if(1 == getBannerCount()){
			mIndicator.hide();
		}else{
			mIndicator.show();
		}
		
		if(getBannerCount() == 0){
			hide();
		}else{
			resumeAnim();
		}
	}
	
	private void cacheReportAd(Ad ad){
		// Skips null ads, ads with an empty package and packages already cached.
		if(ad != null && !TextUtils.isEmpty(ad.getPkg()) && !desMap.containsKey(ad.getPkg())){
		   desMap.put(ad.getPkg(), ad);
		}
	}
	
	/**
	 *  退出时上报
	 */
	private void doInfocExitReport(){
		// Resolves the type of each cached ad before the batch is reported.
		Iterator<Map.Entry<String, Ad>> iterator = desMap.entrySet().iterator();
		while(iterator.hasNext()){
			Entry<String, Ad> entry = iterator.next();
			if(entry.getValue() instanceof Ad){
				 LauncherAd.resolveAdType(entry.getValue());
			}
		}
		
		if(mBannerAction != 0){
			int type = mBannerAction;
		}
		// Resets the shared mask for every instance, so the next batch starts clean.
		mBannerAction = 0;
	}
	
	/**
	 * 上报广告展示
	 * @param posId
	 */
	public void doBuinessDataReport(String posId){
		// Order matters. Resolve the types and reset the mask first, then report the whole map,
		// then clear it so later views start a new batch.
		doInfocExitReport();
		AdOpener.doBuinessDataViewReport(desMap, posId , null);
		desMap.clear();
	}
	
	/**
	 * 上报广告点击
	 * @param posId
	 * @param item
	 */
	private void doBuinessDataReport(String posId, Ad item){
	    // Null items produce no click report.
	    if(item == null) return;
		MarketUtils.doBuinessDataClickReport(posId, item, null);
	}
	
	/**
	 * Static, so a call from any instance or caller changes the mask that all of them share.
	 */
	public static void addAction(int action){
		mBannerAction = mBannerAction | action;
	}

	private void infocReport(String tableName, int action, String allChannelId){
	}

	
	/**
	 * Callbacks forwarded from the pager's banner events.
	 */
	public interface onBannerItemListener{
		public void onClick(String posId ,Ad item);
		public void onOpenDialog();
		public void onCloseDialog();
	}
}
