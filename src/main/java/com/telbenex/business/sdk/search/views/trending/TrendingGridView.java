/*
 * Shows up to six trending or history search words in a grid that grows to fit all its rows, and
 * swaps each cell's text with a staggered slide-and-fade when the words change. setData stores the
 * list, optional hot-word keys and, in trending mode, a start offset, then notifies the inner
 * adapter. The adapter maps grid positions through getRealPosition and binds each item into a
 * ViewSwitcher of TrendingTextView cells. Gestures that SearchPageGestureListener recognises are
 * taken from the children and ask the controller to show the keyboard.
 */
package com.telbenex.business.sdk.search.views.trending;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.android.volley.RequestQueue;
import com.telbenex.business.sdk.R;
import com.telbenex.business.sdk.search.SearchTheme;
import com.telbenex.business.sdk.search.model.TrendingSearchData;
import com.telbenex.business.sdk.search.views.SearchController;
import com.telbenex.business.sdk.search.views.SearchPageGestureListener;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.business.sdk.utils.PackageUtils;
import com.telbenex.business.sdk.wrapper.SdkHolder;
import com.telbenex.business.sdk.wrapper.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

public class TrendingGridView extends GridView {

    private TrendingGridViewAdapter adapter;
    private List<TrendingSearchData> data;
    private RequestQueue imageLoader;
    private SearchController controller;
    private GestureDetector gestureDetector;
    private ArrayList<String> hotWordKeys;
    /**
     * False right after setData, which makes getView inflate new cells instead of reusing
     * convertView.
     */
    private boolean viewsStale = true;
    /**
     * Trending mode always shows six cells, rotated by startOffset and wrapping around the data;
     * otherwise cells map straight to the data.
     */
    private boolean isTrending = true;
    private int startOffset = 0;
    private boolean isHistory;

    public TrendingGridView(Context context) {
        super(context);
        initViews(context);
    }

    public TrendingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    
    public void setIsHistory(){
        isHistory = true;
    }

    private void initViews(Context context) {
        adapter = new TrendingGridViewAdapter();
        setAdapter(adapter);
        // A recognised gesture asks the controller to show the keyboard; nothing happens while no
        // controller is set.
        gestureDetector = new GestureDetector(getContext(), new SearchPageGestureListener(new Runnable() {

            @Override
            public void run() {
                if (controller != null) {
                    controller.showKeyboard();
                }
            }
        }));

        imageLoader = VolleyHelper.getRequestQueue(PackageUtils.getInstance().getContext());
    }

    public void setController(SearchController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 会拦截子list的事件
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Calculate entire height by providing a very large height hint.
        // But do not use the highest 2 bits of this integer; those are
        // reserved for the MeasureSpec mode.
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // With AT_MOST and this very large limit, GridView measures all rows, so the view's height
        // covers its whole content.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() > 0) {
            if (data == null || data.size() == 0) {
                return;
            }
        }
    }

    public void setData(List<TrendingSearchData> source, ArrayList<String> keys, boolean isSetOffset) {
        // In trending mode an empty list hides the grid and clears earlier hot keys without
        // replacing data; history mode accepts an empty list and just shows no cells.
        if (isTrending) {
            if (source == null || source.size() == 0) {
                if (hotWordKeys != null) {
                    hotWordKeys.clear();
                }
                setVisibility(GONE);
                return;
            }
        }
        viewsStale = false;
        hotWordKeys = keys;
        data = source;
        // Rotation resumes from the SDK's last trending index. An index past the new list falls
        // back to 0: 8 items and a saved index of 8 give 0.
        if (isTrending) {
            startOffset = 0;
            if (isSetOffset) {
                startOffset = SdkHolder.getInstance().getSdk().getSearchLastTrendIndex();
                if (startOffset >= data.size()) {
                    startOffset = 0;
                }
            }
        }
        adapter.notifyDataSetChanged();
        setVisibility(VISIBLE);
    }

    /**
     * Example: 10 items, startOffset 7 and position 4 give 11, then 1. With only 4 items and
     * offset 0, positions 4 and 5 show items 0 and 1 again.
     */
    public int getRealPosition(int position) {
        if (!isTrending) {
            return position;
        }
        int offset = startOffset + position;
        return offset >= data.size() ? offset % data.size() : offset;
    }

    public void setIsTrending(boolean isTrending) {
        this.isTrending = isTrending;
    }

    /**
     * GridView 适配器
     */
    public class TrendingGridViewAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getDataItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            if (data == null || data.isEmpty()) {
                return 0;
            }
            // Trending mode reports six cells even for shorter lists and relies on getRealPosition
            // to repeat items; history mode stops at the list size.
            return isTrending ? 2 * 3 : Math.min(2 * 3, data.size());
        }

        public TrendingSearchData getDataItem(int position) {
            return data == null || data.isEmpty() ? null : data.get(getRealPosition(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewSwitcher viewSwitcher;
            final TrendingSearchData trendingSearchData = getDataItem(position);

            boolean needMarginLeft = position % 2 == 1;

            // Fresh cells start with a null tag, so their first bind below takes the no-animation
            // branch.
            if (view == null || !viewsStale) {
                view = (LinearLayout) View.inflate(getContext(), R.layout.item_trending_search, null);
                SearchTheme.getInstance().applyThemeAttr(view, R.styleable.SearchThemeAttr_search_history_item_press);
                viewSwitcher = (ViewSwitcher) view.findViewById(R.id.hotword_text_layout);
                setupAnimations(viewSwitcher, position);

                // Position 5 is the last of the six cells, so once it is built, later passes reuse
                // convertView again.
                if (position == 2 * 3 - 1) {
                    viewsStale = true;
                }
            } else {
                viewSwitcher = (ViewSwitcher) view.findViewById(R.id.hotword_text_layout);
            }
            // Odd positions get 10dp of left padding, even positions 7.5dp.
            if (needMarginLeft) {
                viewSwitcher.setPadding(DimenUtils.dpToPx(10.0f), 0, 0, 0);
            } else {
                viewSwitcher.setPadding(DimenUtils.dpToPx(7.5f), 0, 0, 0);
            }

            // 当前的数据与上一条的数据是否一致
            TrendingSearchData tag = (TrendingSearchData) view.getTag();
            // The tag holds the item last bound to this cell. A different or empty previous text
            // swaps in the switcher's other view with the animations; a null tag or equal text
            // updates the visible view in place.
            if (tag != null && (tag == null || TextUtils.isEmpty(tag.getText()) || !tag.getText().equals(trendingSearchData.getText()))) {
                // 当前的和上一条不一致
                TrendingTextView textView = (TrendingTextView) viewSwitcher.getNextView();
                // The incoming view starts hidden, and the fade-in end listener from
                // setupAnimations makes its text visible, so the new word appears only after the
                // swap.
                textView.hideText();
                textView.stopMarquee();
                textView.setText(trendingSearchData.getText());
                boolean isHot = trendingSearchData.getType() == 1;
                // A type 1 item is hot unless its real position, as a string, is in hotWordKeys:
                // with keys containing "3", the item at real position 3 is not marked hot. Without
                // keys, the type alone decides.
                textView.setIsHot(isHot && hotWordKeys != null ? !hotWordKeys.contains(String.valueOf(getRealPosition(position))) : isHot);
                // Overflowing text waits 10.4 seconds after the draw that finds it too wide before
                // it starts scrolling.
                textView.setMarqueeDelay(10400L);
                textView.startMarquee();
                viewSwitcher.showNext();
            } else {
                // 与上一条一致
                TrendingTextView textView = (TrendingTextView) viewSwitcher.getCurrentView();
                textView.setText(trendingSearchData.getText());
                boolean isHot = trendingSearchData.getType() == 1;
                textView.setIsHot(isHot && hotWordKeys != null ? !hotWordKeys.contains(String.valueOf(getRealPosition(position))) : isHot);
                textView.setMarqueeDelay(10400L);
                textView.startMarquee();
            }

            // Kept so the next bind of this cell can compare against it.
            view.setTag(trendingSearchData);
            return view;
        }

        /**
         * 为变化的文字设置动画
         */
        public void setupAnimations(final ViewSwitcher switcher, final int position) {
            // The out animation slides the old text 40 pixels to the left while fading it out over
            // 200 ms.
            TranslateAnimation slideInRightAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, 
                    Animation.ABSOLUTE, -40f, 
                    Animation.RELATIVE_TO_SELF, 0.0f, 
                    Animation.RELATIVE_TO_SELF, 0.0f);

            AlphaAnimation fadeOutLeftAnim = new AlphaAnimation(1.0f, 0.0f);
            
            final AlphaAnimation fadeInAnim = new AlphaAnimation(0.0f, 1.0f);

            fadeInAnim.setDuration(200);
            // The new text fades in over 200 ms after a 200 ms delay.
            fadeInAnim.setStartOffset(200);
            fadeInAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    TrendingTextView next = (TrendingTextView) switcher.getCurrentView();
                    // 淡入动画完成后才把文字显示出来，这样让动画连起来
                    next.setTextAlpha(1);
                }
            });
            AnimationSet animationSetRight = new AnimationSet(true);
            animationSetRight.addAnimation(slideInRightAnim);
            animationSetRight.addAnimation(fadeOutLeftAnim);
            animationSetRight.setDuration(200);
            // Staggers cells in pairs: positions 0 and 1 start at once, 2 and 3 after 100 ms, and
            // 4 and 5 after 200 ms.
            animationSetRight.setStartOffset((position / 2) * 100);
            
            switcher.setInAnimation(fadeInAnim);
            switcher.setOutAnimation(animationSetRight);
        }
    }
}
