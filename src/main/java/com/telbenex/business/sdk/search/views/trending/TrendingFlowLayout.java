/*
 * Arranges its child text views into at most maxLines rows of up to three views each, stretches
 * each row's views to fill the width, and gives them coloured or white backgrounds. onMeasure
 * rebuilds the shared rows list from nothing, measuring each visible child and closing rows
 * through commitRowAndContinue. onLayout then walks that same list, so positions always follow the
 * last measure pass. The first onLayout also runs setBgColor, which takes paired normal and
 * pressed colours from two queues. Children left over once the row limit is reached stay out of
 * rows and are not positioned by onLayout.
 */
package com.telbenex.business.sdk.search.views.trending;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.search.model.TrendingSearchData;
import com.telbenex.business.sdk.utils.DebugLog;
import com.telbenex.business.sdk.utils.PackageUtils;
import com.cmcm.launcher.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * 文本排列布局
 */
public class TrendingFlowLayout extends ViewGroup {
    /**
     * Normal background colours. pressedColors holds the matching pressed shade at the same index,
     * and the two queues are only drained together, in setOtherBgAndTextColor, so each colour
     * stays paired with its pressed shade.
     */
    private static final String[] colors = {"#FF5B64", "#FFC411","#8074DD","#528EFA"};
    private static final String[] pressedColors = {"#CC4850", "#CC9C0D","#665CB0", "#4171C8"};
    private int horizontalSpacing = 3;
    private int verticalSpacing = 3;
    /**
     * Refilled from colors when empty and popped from the head, so successive coloured cells cycle
     * through the four colours in order, continuing across rows and across calls.
     */
    private LinkedList<String> colorQueue = new LinkedList<String>();
    private LinkedList<String> pressedColorQueue = new LinkedList<String>();
    /**
     * Cleared by the first onLayout whose bounds changed; until then, layouts with unchanged
     * bounds skip positioning.
     */
    boolean needsLayout = true;
    /**
     * 当前行宽度
     */
    private int currentRowWidth = 0;
    
    /**
     * 已排好的行
     */
    public final List<FlowRow> rows = new ArrayList<FlowRow>();
    /**
     * Row being filled by onMeasure; replaced with a fresh row whenever a row is committed below
     * the line limit.
     */
    public FlowRow currentRow = null;
    
    /**
     * 最大行数
     */
    private int maxLines = 3;
    
    /**
     * 是否需要背景色
     */
    public boolean needsBgColor = true;
    
    /**
     * Layout结果监听器
     */
    private LayoutResultListener layoutListener;

    public TrendingFlowLayout(Context context){
        super(context);
        currentRow = new FlowRow();
    }

    /**
     * 设置控件的横向间距
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        // Only a real change triggers a relayout.
        if (this.horizontalSpacing != horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            requestLayoutOnMain();
        }
    }

    /**
     * 设置控件的垂直方向间距
     */
    public void setVerticalSpacing(int verticalSpacing) {
        if (this.verticalSpacing != verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            requestLayoutOnMain();
        }
    }
    
    /**
     * 设置最大行数
     */
    public void setMaxLines(int maxLines){
        // Lowering the limit takes effect on the next measure, which rebuilds rows and drops the
        // children beyond the new last row.
        if(this.maxLines != maxLines){
            this.maxLines = maxLines;
            requestLayoutOnMain();
        }
    }
    
    /**
     * 请求主线程重新布局
     */
    private void requestLayoutOnMain() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Widths exclude padding; rows are filled against availableWidth.
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int childWidthSpec = 0;
        int childHeightSpec = 0;
        // Rows are rebuilt on every measure pass, so children added or removed since the last pass
        // are picked up.
        resetLayout();
        
        int childCount = getChildCount();
        
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            
            // An EXACTLY parent size becomes AT_MOST for children, so each child takes its natural
            // size up to the available space instead of being forced to fill it.
            int childWidthMode = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode;
            int childHeightMode = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode;
            childWidthSpec = MeasureSpec.makeMeasureSpec(availableWidth, childWidthMode);
            childHeightSpec = MeasureSpec.makeMeasureSpec(availableHeight, childHeightMode);
            child.measure(childWidthSpec, childHeightSpec);
            
            int width = child.getMeasuredWidth();
            
            // The child's width is added before the fit test, but the spacing after it is only
            // added once the child is accepted.
            currentRowWidth += width;
            
            // Example with availableWidth 300, spacing 3 and children 100 wide: the first gives
            // 100, fits and becomes 103; the second gives 203 and becomes 206; the third gives 306
            // and takes the overflow branch below.
            if (currentRowWidth <= availableWidth) {
                currentRow.addView(child);
                currentRowWidth += horizontalSpacing;
                // With children 90 wide the third child brings the total to 276, then 279, still
                // under 300, so it is the three-view rule below that closes that row.
                if(currentRowWidth >= availableWidth){
                    //如果当前行已经满了，则提交当前行
                    if(!commitRowAndContinue()){
                        //如果行数已经达到最大行数，则停止添加，退出
                        break;
                    }
                }else if(currentRow.getViewCount() == 3){
                    //一行最多3个控件，满3个也提交
                    if(!commitRowAndContinue()){
                        break;
                    }
                }
            } else {
                //如果有一个控件比当前行的总长度还长，那么本行就只显示这一个控件，不再显示其他的
                if (currentRow.getViewCount() == 0){
                    // A single child wider than the row gets a row of its own and is later placed
                    // at its full measured width.
                    currentRow.addView(child);
                    if(!commitRowAndContinue()){
                        break;
                    }
                }else if(commitRowAndContinue()){
                    //如果换行成功，则将控件继续添加进去
                    currentRow.addView(child);
                    //currentRowWidth需要加上当前这个控件的长度
                    currentRowWidth += (width + horizontalSpacing);
                }else{
                    //如果行数已经达到最大行数，则停止添加，退出
                    break;
                }
            }
        }

        // When the line limit stopped the loop, commitRowAndContinue has already added currentRow,
        // so the contains check keeps it from being added twice; an empty trailing row is not
        // kept.
        if(currentRow != null && currentRow.getViewCount() > 0 && !rows.contains(currentRow)) {
            rows.add(currentRow);
        }
        
        // The view takes the full width offered, whatever the rows use. Its height is the row
        // heights plus the gaps between rows plus vertical padding, resolved against the parent
        // spec: two rows of 40 with spacing 3 give 83 before padding.
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int totalHeight = 0;
        
        int listCount = rows.size();
        for (int i = 0; i < listCount; ++i) {
            FlowRow row = rows.get(i);
            totalHeight += row.height;
        }
        
        setMeasuredDimension(selfWidth,
                resolveSize(totalHeight + verticalSpacing * (listCount - 1) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Colours are applied once, on the first layout or after needsBgColor is set true again
        // from outside, using the rows from the last measure.
        if(needsBgColor){
            needsBgColor = false;
            setBgColor();
        }
        if (needsLayout && !changed) { // 首次排版前，布局没有变化时不排版
            return;
        }
        
        needsLayout = false;

        int offsetX = getPaddingLeft();
        int offsetY = getPaddingTop();

        int rowCount = rows.size();
        
        for (int i = 0; i < rowCount; ++i) {
            FlowRow row = rows.get(i);

            // Rows stack top to bottom, each advancing by its tallest child plus verticalSpacing.
            row.layoutViews(offsetX, offsetY);
            
            offsetY += row.height + verticalSpacing;
        }
        
        // The listener fires only after rows were actually positioned, not on the early return
        // above.
        if (layoutListener != null){
            layoutListener.onLayoutFinished();
        }
    }

    /**
     * Runs at the start of each measure so packing begins from an empty first row.
     */
    private void resetLayout() {
        rows.clear();
        currentRow = new FlowRow();
        currentRowWidth = 0;
    }
	
    /**
     * 提交当前行，并继续新行的排版
     * @return 返回是否成功换行；如果当前行数已经达到最大行数，则返回false
     */
    private boolean commitRowAndContinue() {
        // The row is kept even when the limit is reached. Returning false tells onMeasure to stop
        // taking children, and currentRow then still points at this committed row.
        rows.add(currentRow);
        
        if (rows.size() < maxLines) {
            currentRow = new FlowRow();
            currentRowWidth = 0;
            return true;
        }
        
        return false;
    }

	//获取当前布局中所有view的个数
	public int getShowTotalCount(){
		// Counts only views that made it into rows, so children cut off by maxLines are not
		// included.
		int totalcount = 0;
		
		for(int i = 0 ; i < rows.size(); i++){
			FlowRow flowrow = rows.get(i);
			int count = flowrow.getViewCount();
			totalcount += count;
		}	
		return totalcount;
	}

    /**
     * One line of the flow: width is the sum of its children's measured widths without spacing,
     * and height is that of its tallest child.
     */
    class FlowRow {
        int width = 0;
        int height = 0;

        List<View> views = new ArrayList<View>();

        public void addView(View child) {
            views.add(child);

            width += child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            height = height < childHeight ? childHeight : height;
        }

        public int getViewCount() {
            return views.size();
        }

        public List<View> getViews() {
            return views;
        }

        public void layoutViews(int offsetX, int offsetY) {
            int viewCount = getViewCount();
            // Leftover width is the content width minus the children and the gaps between them.
            // Example: width 300, no padding, three views totalling 270 and spacing 3 give 300 -
            // 270 - 6 = 24, so each view grows by 8.
            int remainingWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - width - horizontalSpacing
                    * (viewCount - 1);
            if (remainingWidth >= 0) {
                // remainingWidth / viewCount is integer division, so the +0.5 is dropped by the
                // cast: 25 over 3 gives 8 per view, and the leftover pixel stays at the right end.
                int spacePerView = (int) (remainingWidth / viewCount + 0.5);
                for (int i = 0; i < viewCount; ++i) {
                    View v = views.get(i);
                    int vw = v.getMeasuredWidth();
                    int vh = v.getMeasuredHeight();
                    // Centres shorter views vertically: a row height of 40 and a view height of 30
                    // give 5.5, truncated to 5.
                    int extraY = (int) ((height - vh) / 2.0 + 0.5);
                    extraY = extraY < 0 ? 0 : extraY;
                    vw += spacePerView;
                    // The widened width is written into the layout params, and when the view grew
                    // it is remeasured at that exact size so its content fills the wider box.
                    v.getLayoutParams().width = vw;
                    if (spacePerView > 0) {
                        v.measure(MeasureSpec.makeMeasureSpec(vw, MeasureSpec.EXACTLY), 
                                MeasureSpec.makeMeasureSpec(vh, MeasureSpec.EXACTLY));
                    }
                    
                    v.layout(offsetX, offsetY + extraY, offsetX + vw, offsetY + extraY + vh);
                    offsetX += vw + horizontalSpacing;
                }
            } else if (viewCount == 1) {
                // When the row does not fit, only a lone view is placed, at its full measured
                // width; rows of several views are positioned only when they fit.
                View v = views.get(0);
                v.layout(offsetX, offsetY, offsetX + v.getMeasuredWidth(),
                        offsetY + v.getMeasuredHeight());
            }
        }
    }
    
    /**
     * 设置背景色
     */
    public void setBgColor(){
    	if(rows == null || rows.size() == 0){
    		return;
    	}
    	for(int i = 0 ; i < rows.size(); i++){
    		FlowRow row = rows.get(i); 
    		List<View> list = row.getViews();
    		// Rows of one to three views are coloured, which covers every row onMeasure can build.
    		if(list.size()> 0 && list.size() <= 3){
    		    //随机选一个位置设置彩色背景；如果本行有选中的词，则为-1
    		    int colorPosition = new Random().nextInt(list.size());
    		    // A selected word anywhere in the row cancels the random pick, so that row's
    		    // coloured cells are exactly its selected words.
    		    for(int k = 0; k < list.size(); k++){
    	            View view = list.get(k);
    	            if(view != null){
    	                if(view.getTag() instanceof TrendingSearchData){
    	                    TrendingSearchData tsd = (TrendingSearchData)view.getTag();
    	                    if(tsd.isSelected()){
    	                        colorPosition = -1;
    	                        break;
    	                    }
    	                }
    	            }
    	        }
    	        for(int k = 0; k < list.size(); k++){
    	            View view = list.get(k);
    	            if(view != null){
    	                TextView ttv = (TextView)view;
    	                TrendingSearchData tsd = (TrendingSearchData)view.getTag();
                        // A cell is coloured if it is the random pick or its data is selected;
                        // every other cell gets the white style.
                        if(k == colorPosition || tsd.isSelected()){
                            //选中的词则设置成其他大色块
                            setOtherBgAndTextColor(ttv);
                        }else{
                            setWhiteBgAndTextColor(ttv);
                        }
    	            }
    	        }
    		}
    	}
    }
    
    /**
     * 设置其他背景颜色 
     */
    private void setOtherBgAndTextColor(TextView view){
        if(BusinessSdkManager.testMode){
            DebugLog.getLogger("search_trending_log").debug("other textColor : " + Color.parseColor("#FFFFFF") + ",,-->#FFFFFF");
        }
        // Each call takes the next colour pair from the queues, so consecutive coloured cells
        // never share a colour.
        PackageUtils.setBackgroundAndTextColor(view, getColor(),getPressedColor(),Color.parseColor("#FFFFFF"));
    }
    
    /**
     * 设置白背景
     */
    private void setWhiteBgAndTextColor(TextView view){
        if(BusinessSdkManager.testMode){
            DebugLog.getLogger("search_trending_log").debug("white textColor : " + Color.parseColor("#60656A") + ",,-->#60656A");
        }
        // Fixed light background with a grey pressed state and dark grey text.
        PackageUtils.setBackgroundAndTextColor(view, "#E9EFF7", "#C3C3C3",Color.parseColor("#60656A"));
    }
    
    private void fillColorQueue() {
        for (String color : colors) {
            colorQueue.add(color);
        }
    }
    
    private void fillPressedColorQueue() {
        for (String color : pressedColors) {
            pressedColorQueue.add(color);
        }
    }
    
    /**
     * 返回保存背景颜色的队列的头一个
     */
    private String getColor() {
        // Refills only when empty, so after the fourth colour the cycle starts again at the first.
        if (colorQueue == null || colorQueue.size() == 0) {
            fillColorQueue();
        }
        return colorQueue.removeFirst();
    }
    
    private String getPressedColor(){
        if(pressedColorQueue == null || pressedColorQueue.size() == 0){
            fillPressedColorQueue();
        }
        return pressedColorQueue.removeFirst();
    }
    
    /**
     * Layout结果回调接口
     */
    public static interface LayoutResultListener {
        public void onLayoutFinished();
    }
    
    /**
     * 设置Layout结果回调接口
     */
    public void setLayoutResultListener(LayoutResultListener layoutListener) {
        this.layoutListener = layoutListener;
    }
}
