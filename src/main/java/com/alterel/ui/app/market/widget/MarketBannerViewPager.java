/*
 * Runs an endlessly looping, auto-advancing banner carousel on top of ViewPager. Banner views live
 * in mBanners, and the adapter reports Integer.MAX_VALUE pages once there are two or more banners,
 * mapping each page to a list index by modulo. A Handler posts a delayed message every SWITCH_TIME
 * ms that advances one page; it runs only while attached, stops on touch-down and restarts on
 * touch-up or resumeAnim. Adding or removing banners strips the appended copies, edits the list,
 * re-adds the copies and installs a fresh adapter so every page is rebuilt. Clicks and dialog
 * events from each banner layout go to the onClickBannerItem listener.
 */
package com.alterel.ui.app.market.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import com.alterel.common.Commons;
import com.alterel.ui.app.market.Ad;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MarketBannerViewPager extends ViewPager {
    /**
     * Real banners come first, followed by two copies when exactly two real banners exist;
     * getBannerCount hides those copies.
     */
    private ArrayList<MarketBannerItem> mBanners=new ArrayList<MarketBannerItem>();
    private Context mContext;
    private MarketPageAdapter mMarketAdapter;
    private FixedSpeedScroller mScroller;
    private static final String LOG_TAG = "MarketBannerViewPagger";
    private static final int MSG_SEND_TO_SWITCH_BANNER = 101;
    private Handler mHanlder;
    private onClickBannerItem mOnClickBannerItem;
    private boolean mAttachedToWindow;
    /**
     * True while the two copies sit at the end of mBanners; getBannerCount and removeFakePageView
     * depend on it.
     */
    private boolean mIsAddFakeViewPagerItem = false;

    private static final int VIEWPAGER_ENDLESS_LIMIT = 1;
    /**
     * Static, so every construction overwrites it from UpgradeSettings and all instances share the
     * latest interval.
     */
    private static int SWITCH_TIME = 5000;
    
    public static interface onClickBannerItem{
        void onClick(String pos,Ad ad);
        void onOpenDialog();
        void onCloseDialog();
    }
    
    public MarketBannerViewPager(final Context context,
            final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        
        mMarketAdapter = new MarketPageAdapter();
        setAdapter(mMarketAdapter);
        SWITCH_TIME = UpgradeSettings.getInstance().getMarketBannerIntervalMs();
        
        Field mScrollerField;
        try {
            // Swaps ViewPager's private scroller for one with a fixed 300 ms duration; if
            // reflection fails, the trace is printed, mScroller stays null and the default
            // scroller remains.
            mScrollerField = ViewPager.class.getDeclaredField("mScroller");
            mScrollerField.setAccessible(true);
            mScroller = new FixedSpeedScroller(mContext,new LinearInterpolator());
            mScrollerField.set(this, mScroller);
            mScroller.setmDuration(300);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        mHanlder = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_SEND_TO_SWITCH_BANNER:
                    if (!mAttachedToWindow) {
                        return;
                    }
                    // Rescheduling happens before the empty check, so the loop keeps ticking and
                    // picks up banners added later; only detachment ends it.
                    removeMessages(MSG_SEND_TO_SWITCH_BANNER);
                    sendEmptyMessageDelayed(MSG_SEND_TO_SWITCH_BANNER, SWITCH_TIME);

                    if (mMarketAdapter != null && mMarketAdapter.getCount() == 0) {
                        return;
                    }

                    int nextitem = getNextShowItemMoreThan1();
                    // With one banner, getCount is 1, so the page is not moved.
                    if(getBannerCount() > 1) 
                    {
                        if (nextitem <= 0) {
                        	setCurrentItem(0, true);
                    	} else {
                    	    setCurrentItem(nextitem, true);
                    	}
                    }
                    break;
                }
            }
        };
    }
    
    public MarketBannerViewPager(Context context) {
        this(context, null);
    }
    
    public boolean isAutoFliping(){
        if(mHanlder != null) {
            return mHanlder.hasMessages(MSG_SEND_TO_SWITCH_BANNER);
        }
        return false;
    }

    public int getBannerCount() {
        int iBannerCount = mBanners.size();
        if(!mIsAddFakeViewPagerItem) {
            return iBannerCount;
        }
        // Example: two real banners plus two copies give size 4, so 2 is returned; an empty list
        // returns 0 even if the flag is still set.
        return (iBannerCount == 0) ? 0 : iBannerCount - 2;
    }


    public void  clearMe()
    {
        mBanners.clear();
        mMarketAdapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedToWindow = true;

        if (mHanlder != null) {
            mHanlder.sendEmptyMessageDelayed(MSG_SEND_TO_SWITCH_BANNER, SWITCH_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttachedToWindow = false;
        super.onDetachedFromWindow();
        if (mHanlder != null) {
            mHanlder.removeMessages(MSG_SEND_TO_SWITCH_BANNER);
        }
    }

    private int getNextShowItemMoreThan1() {
        int curpos = getCurrentItem();
        // At the last virtual page, it jumps back to a far-from-zero position instead of
        // overflowing.
        if (curpos == Integer.MAX_VALUE) {
            return getPrimePosition();
        }
        
        return ++curpos;
    }
    
    public int getPrimePosition() {
        // Example: 3 banners give 30000, and 30000 % 3 is 0, so the jump lands on the first banner
        // with many pages available on both sides.
        return getBannerCount() * 10000;
    }
    
    @Deprecated
    public void addImageView(final Ad ad) {
       // Ads without a picture URL are skipped; this path does not manage the appended copies.
       if (TextUtils.isEmpty(ad.getPicUrl())) {
            return;
        }

        MarketBannerItem item = new MarketBannerItem(mContext, ad);
        mBanners.add(item);
        mMarketAdapter.notifyDataSetChanged();
    }
    
    public void addMarketRecommendMainLayout(String posId, final List<Ad> result){
       if (result == null || result.isEmpty()) {
            return;
        }        
        
        List<MarketBannerItem> listTmp = new ArrayList<MarketBannerItem>();
        for (Ad ad : result) {
            MarketRecommendMainLayout item = getNewRecommendLayout(ad);
            item.setPosId(posId);
            listTmp.add(item);
            // Positions are 1-based: the first ad gets 1, since size is read after the add.
            ad.setPosision(listTmp.size());
        }
        
        // Copies are stripped before appending so they stay at the end, then rebuilt for the new
        // count.
        removeFakePageView();
        mBanners.addAll(listTmp);

         addFakePageView();

        // A new adapter makes ViewPager discard all current pages and instantiate them again from
        // the updated list.
        mMarketAdapter=new MarketPageAdapter();
        this.setAdapter(mMarketAdapter);
        mMarketAdapter.notifyDataSetChanged();
        

    }

    private MarketRecommendMainLayout getNewRecommendLayout(Ad ad) {
        MarketRecommendMainLayout item = new MarketRecommendMainLayout(mContext, ad);
        // The listener is read when each event fires, so setting it after the banners are built
        // still works; onDownload is reported as onClick.
        item.setOnRecommandOperListener(new MarketRecommendMainLayout.OnRecommandOperListener() {

            public void onOpenDialog() {
                if (mOnClickBannerItem != null) {
                    mOnClickBannerItem.onOpenDialog();
                }
            }

            public void onCloseDialog() {
                if (mOnClickBannerItem != null) {
                    mOnClickBannerItem.onCloseDialog();
                }
            }

            public void onDownload(String pos, Ad ad) {
                if (mOnClickBannerItem != null) {
                    mOnClickBannerItem.onClick(pos, ad);
                }
            }

        });
        
        return item;
    }


    public void setOnClickBannerItemListener(onClickBannerItem onClickBannerItem){
       this.mOnClickBannerItem=onClickBannerItem;
    }
    
    public Ad getAdById(int id){
       // Bounded by getBannerCount, so the appended copies can never be returned.
       if(mBanners == null || id < 0 || id >= getBannerCount()) {
           return null;
       }

       return mBanners.get(id).getAd();
    }
    


    public class FixedSpeedScroller extends Scroller {
        private int mDuration = 1000;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * Both overloads ignore the requested duration and use mDuration, so programmatic and
         * fling page changes animate for the same time.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setmDuration(int time) {
            mDuration = time;
        }

        public int getmDuration() {
            return mDuration;
        }
    }
    
    public void notifyDataSetChange(){
        if (mMarketAdapter != null) {
            mMarketAdapter.notifyDataSetChanged();
        }
    }
    
    public boolean removeByPackageName(String pkgName) {
        if(mBanners == null) {
            return false;
        }
        boolean ret = false;
        // Matches are collected first, because removing from mBanners while iterating it would
        // throw ConcurrentModificationException. The copies share the Ad of a real banner, so they
        // can match too.
        ArrayList<MarketBannerItem> needDel = new ArrayList<MarketBannerItem>();
        for(MarketBannerItem item : mBanners) {
            if(item == null) {
                continue;
            }
            Ad ad = item.getAd();
            if(ad == null) {
                continue;
            }
            if(pkgName.equals(ad.getPkg())) {
                ret = true;
                needDel.add(item);
            }
        }

        for(MarketBannerItem item : needDel) {
            // Each removal repeats the strip–remove–re-add cycle so the copies always mirror the
            // first two real entries.
            removeFakePageView();
            mBanners.remove(item);
            addFakePageView();

            mMarketAdapter = new MarketPageAdapter();
            setAdapter(mMarketAdapter);
            setCurrentItem(getCurrentItem());
            mMarketAdapter.notifyDataSetChanged();
        }

        needDel.clear();
        return ret;
    }

    private void addFakePageView() {

        boolean isOnlyFakeView = isOnlyFakeView();

        //如果只剩下两个
        if(mBanners.size() == VIEWPAGER_ENDLESS_LIMIT + 1 && !isOnlyFakeView){
            // With exactly two real banners, the positions on both sides of a page map to the same
            // index by modulo, so one view would be needed in two slots; copies of indexes 0 and 1
            // make four distinct views, and the set flag lets getBannerCount still report 2.
            mBanners.add(getNewRecommendLayout(mBanners.get(0).getAd()));
            mBanners.add(getNewRecommendLayout(mBanners.get(VIEWPAGER_ENDLESS_LIMIT).getAd()));
            
            mIsAddFakeViewPagerItem = true;
        } else {
            mIsAddFakeViewPagerItem = false;
        }
        
        if(isOnlyFakeView){
            mBanners.remove(VIEWPAGER_ENDLESS_LIMIT);
        }
    }
    
    private boolean isOnlyFakeView(){
        return false;
    }

    private void removeFakePageView() {
        // Removes the last two entries only when they are copies and at least four entries exist;
        // the flag is cleared in every case.
        if (mIsAddFakeViewPagerItem && mBanners.size() >= VIEWPAGER_ENDLESS_LIMIT + 3) {
            mBanners.subList(mBanners.size() - 2, mBanners.size()).clear();
        }
        mIsAddFakeViewPagerItem = false;
    }
    
    public class MarketPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Two or more banners give a practically endless page count; otherwise the count is 0
            // or 1.
            return getBannerCount() > 1 ? Integer.MAX_VALUE : getBannerCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged drop and re-create all pages
         * rather than keep the old ones.
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE
            return -2;
        }

        @Override
        public View instantiateItem(View container, int position) {
            int realsize = mBanners.size();
            // A negative position or an empty list yields a blank placeholder view instead of
            // indexing into mBanners.
            if (position < 0 || realsize <= 0) {
                return new ImageView(mContext);
            }
            
            int realposition = position;
            if (position != 0) {
                // Example: with 3 entries, page 30001 maps to index 1.
                realposition = position % realsize;
            }
            
            MarketBannerItem item = mBanners.get(realposition);
            if(item == null) {
                return new ImageView(mContext);
            }

            // A view can have only one parent, and the same banner is reused for many virtual
            // pages, so it is detached before being added again; destroyItem removes nothing.
            if (item.getParent() != null) {

                ((ViewPager) container).removeView(item);
                
            }
            
            if(item instanceof MarketRecommendMainLayout){
                MarketRecommendMainLayout recommendLayout = (MarketRecommendMainLayout)item;
                recommendLayout.load();
            }
            
            // The tag records the real list index for the page.
            item.setTag(realposition);
            ((ViewPager) container).addView(item, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            return item;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            int realSize = mBanners.size();
            // Reaching page 0 jumps to size×10000 so the user can keep swiping left. Example: 3
            // entries go to page 30000, which maps back to index 0, the same banner.
            if(realSize > 1 && position == 0){
                setCurrentItem(realSize*10000);
                requestLayout();
                invalidate();
            }else{
                super.setPrimaryItem(container, position, object);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        // A finger lift restarts the auto-advance timer that touch-down in onInterceptTouchEvent
        // cancelled.
        if (action == MotionEvent.ACTION_UP) {
            if (mHanlder != null) {
                mHanlder.sendEmptyMessageDelayed(MSG_SEND_TO_SWITCH_BANNER, SWITCH_TIME);
            }
            super.onTouchEvent(event);
        }
        
        return super.onTouchEvent(event);
    }
    
    /**
     * These fields accumulate how far the current gesture has moved on each axis since touch-down.
     */
    float xDistance = 0, yDistance = 0, xLast = 0, yLast = 0;
    
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // The DOWN event is also fed to the pager's own touch handling so it records the start
            // point, and the parent is asked not to steal the gesture for now.
            xDistance = yDistance = 0f;
            xLast = ev.getX();
            yLast = ev.getY();            
            if (mHanlder != null) {
                mHanlder.removeMessages(MSG_SEND_TO_SWITCH_BANNER);
            }

            getParent().requestDisallowInterceptTouchEvent(true);
            super.onTouchEvent(ev);
            
            return false;
        
        case MotionEvent.ACTION_UP:
            if (mHanlder != null) {
                mHanlder.sendEmptyMessageDelayed(MSG_SEND_TO_SWITCH_BANNER, SWITCH_TIME);
            }
            super.onTouchEvent(ev);
            
            return false;
        case MotionEvent.ACTION_MOVE:
            final float curX = ev.getX();
            final float curY = ev.getY();
                    
            // Distances accumulate as absolute per-event deltas, so back-and-forth motion still
            // counts.
            xDistance += Math.abs(curX - xLast);
            yDistance += Math.abs(curY - yLast);
            xLast = curX;
            yLast = curY;

            int touchslop = Commons.dip2px(getContext(), 5);
            // Example: slop 10 px (5 dp at density 2), x 30, y 5 gives 30 − 10 > 5, so the pager
            // claims the swipe. A clearly vertical drag hands interception back to the parent
            // instead.
            if(xDistance - touchslop  > yDistance){
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }else if(yDistance - touchslop > xDistance) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }

        return false;
	}
    
    public void pauseAnim() {
        if (mHanlder != null) {
            mHanlder.removeMessages(MSG_SEND_TO_SWITCH_BANNER);
        }
    }
    
    public void resumeAnim() {
        if (!mAttachedToWindow) {
            Log.w(LOG_TAG, "resumeAnim after view is detached");
            return;
        }
        if (mHanlder != null) {
            // Pending messages are removed first so repeated resumes never queue two timers.
            mHanlder.removeMessages(MSG_SEND_TO_SWITCH_BANNER);
            mHanlder.sendEmptyMessageDelayed(MSG_SEND_TO_SWITCH_BANNER, SWITCH_TIME);
        }
    }
}
